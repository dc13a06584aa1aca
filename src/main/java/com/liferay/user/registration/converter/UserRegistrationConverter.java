/*
 * Builds a UserRegistration from an existing portal User by copying its company, email, names and
 * screen name, plus the contact's birthday and suffix. The public method only turns a
 * PortalException into a UserRegistrationException, and the private one does the reading.
 */
package com.liferay.user.registration.converter;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.Contact;
import com.liferay.portal.kernel.model.ListType;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.service.ListTypeLocalService;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.user.registration.dto.UserRegistration;
import com.liferay.user.registration.exception.UserRegistrationException;

import java.util.Date;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(immediate = true, service = UserRegistrationConverter.class)
public class UserRegistrationConverter {

	public UserRegistration toUserRegistration(User user)
		throws UserRegistrationException {

		try {
			return _toUserRegistration(user);
		}
		catch (PortalException pe) {
			throw new UserRegistrationException(pe);
		}
	}

	private UserRegistration _toUserRegistration(User user)
		throws PortalException {

		long companyId = user.getCompanyId();
		String email = user.getEmailAddress();
		String firstName = user.getFirstName();
		String lastName = user.getLastName();
		String middleName = user.getMiddleName();
		String screenName = user.getScreenName();

		// The two null constructor arguments stay empty because nothing read from the User fills
		// them.
		UserRegistration userRegistration = new UserRegistration(
			companyId, email, firstName, lastName, null, null, screenName);

		userRegistration.setMiddleName(middleName);

		Date birthday = user.getBirthday();

		Contact contact = user.getContact();

		long suffixId = contact.getSuffixId();

		// The suffix is set only when Validator treats the contact's suffix id as present.
		if (Validator.isNotNull(suffixId)) {
			ListType suffixListType = _listTypeLocalService.fetchListType(
				suffixId);

			// The suffix is stored as the list-type id in decimal text, so an id of 11 becomes
			// "11". This is the form the service's contact update parses back with Long.parseLong.
			String suffix = String.valueOf(suffixListType.getListTypeId());

			userRegistration.setSuffix(suffix);
		}

		userRegistration.setBirthday(birthday);

		return userRegistration;
	}

	@Reference
	private ListTypeLocalService _listTypeLocalService;

}
