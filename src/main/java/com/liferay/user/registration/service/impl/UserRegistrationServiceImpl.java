/*
 * Backs user registration: it lists contact suffix choices, signs a user in, loads a registration
 * by UUID and applies a submitted registration to an existing user. updateUser runs three steps in
 * one transaction: it finds the user by company and email and updates names, screen name and
 * password, writes birthday and suffix to the contact, then marks the user ACTIVE in the group
 * tied to them. Each public method logs failures only at debug level and rethrows them as
 * UserRegistrationException with a message or language key.
 */
package com.liferay.user.registration.service.impl;

import com.liferay.account.model.AccountEntry;
import com.liferay.account.service.AccountEntryLocalService;
import com.liferay.gs.raylife.core.constants.enums.BusinessUserStatus;
import com.liferay.gs.raylife.core.service.InsuranceCompanyService;
import com.liferay.gs.raylife.core.util.RaylifeUserUtil;
import com.liferay.portal.kernel.exception.ContactBirthdayException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Contact;
import com.liferay.portal.kernel.model.ListType;
import com.liferay.portal.kernel.model.ListTypeConstants;
import com.liferay.portal.kernel.model.Organization;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.security.auth.session.AuthenticatedSessionManager;
import com.liferay.portal.kernel.service.ContactLocalService;
import com.liferay.portal.kernel.service.ListTypeLocalService;
import com.liferay.portal.kernel.service.OrganizationLocalService;
import com.liferay.portal.kernel.service.UserLocalService;
import com.liferay.portal.kernel.transaction.Propagation;
import com.liferay.portal.kernel.transaction.TransactionConfig;
import com.liferay.portal.kernel.transaction.TransactionInvokerUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.self.provisioning.api.SelfProvisioningBusinessService;
import com.liferay.user.registration.converter.UserRegistrationConverter;
import com.liferay.user.registration.dto.UserRegistration;
import com.liferay.user.registration.dto.UserRegistrationSuffix;
import com.liferay.user.registration.exception.UserRegistrationException;
import com.liferay.user.registration.service.UserRegistrationService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(immediate = true, service = UserRegistrationService.class)
public class UserRegistrationServiceImpl implements UserRegistrationService {

	public List<UserRegistrationSuffix> getSuffixes() {
		List<ListType> listTypes = _listTypeLocalService.getListTypes(
			ListTypeConstants.CONTACT_SUFFIX);

		// Each suffix list type becomes an id/name pair in list order, and no suffix types gives
		// an empty list.
		return listTypes.stream(
		).map(
			listType -> new UserRegistrationSuffix(
				listType.getListTypeId(), listType.getName())
		).collect(
			Collectors.toList()
		);
	}

	public void authenticateUser(
			HttpServletRequest request, HttpServletResponse response,
			UserRegistration userRegistration)
		throws UserRegistrationException {

		String email = userRegistration.getEmail();
		String password = userRegistration.getPassword1();

		try {
			// Logs in with the registration's email and first password field, with remember-me off
			// and no explicit auth type.
			_authenticatedSessionManager.login(
				request, response, email, password, false, null);
		}
		catch (Exception e) {
			if (_log.isDebugEnabled()) {
				_log.debug(e.getMessage(), e);
			}

			// Every login failure, whatever its kind, becomes one localized message naming the
			// email, and the real cause appears only in debug logs.
			throw new UserRegistrationException(
				LanguageUtil.format(
					request, "could-not-authenticate-user-with-email-x",
					email));
		}
	}

	public UserRegistration getUserByUuid(String uuid, Long companyId)
		throws UserRegistrationException {

		try {
			User user = _userLocalService.getUserByUuidAndCompanyId(
				uuid, companyId);

			return _userRegistrationConverter.toUserRegistration(user);
		}
		catch (PortalException pe) {
			if (_log.isDebugEnabled()) {
				_log.debug(pe.getMessage(), pe);
			}

			// Every lookup failure yields this same key, so callers cannot tell an unknown UUID
			// from other portal errors.
			throw new UserRegistrationException(
				"could-not-find-user-with-uuid");
		}
	}

	public void updateUser(UserRegistration userRegistration)
		throws UserRegistrationException {

		try {
			// Order matters because the contact and status steps need the User returned by
			// _updateUser. Sharing one REQUIRED transaction lets a later failure undo earlier
			// writes for the rollback types in _transactionConfig.
			TransactionInvokerUtil.invoke(
				_transactionConfig,
				() -> {
					User user = _updateUser(userRegistration);

					_updateContact(userRegistration, user);

					_updateUserStatus(user);

					return user;
				});
		}
		catch (Throwable t) {
			if (_log.isDebugEnabled()) {
				_log.debug(t.getMessage(), t);
			}

			// The cause is checked so that a wrapped ContactBirthdayException can surface its own
			// message. A direct PortalException passes its message, such as
			// "could-not-find-user-with-email" from _updateUser, and anything else gets a generic
			// key.
			Throwable cause = t.getCause();

			if (cause instanceof ContactBirthdayException) {
				throw new UserRegistrationException(cause.getMessage());
			}

			if (t instanceof PortalException) {
				throw new UserRegistrationException(t.getMessage());
			}

			throw new UserRegistrationException(
				"your-request-failed-to-complete");
		}
	}

	/**
	 * For an insured user this returns the group of their account entry, and otherwise the group
	 * of their producer organization. Both ids come from the insurance company service, and a
	 * missing entity throws PortalException.
	 */
	private long _getRelatedGroupId(long userId, boolean isInsured)
		throws PortalException {

		if (!isInsured) {
			long organizationId =
				_insuranceCompanyService.getProducerOrganizationId(userId);

			Organization organization =
				_organizationLocalService.getOrganization(organizationId);

			return organization.getGroupId();
		}

		long accountEntryId =
			_insuranceCompanyService.getUserAccountEntryId(userId);

		AccountEntry accountEntry = _accountEntryLocalService.getAccountEntry(
			accountEntryId);

		return accountEntry.getAccountEntryGroupId();
	}

	private void _updateContact(UserRegistration userRegistration, User user)
		throws PortalException {

		Contact contact = user.getContact();

		Date birthday = userRegistration.getBirthday();

		// A null birthday or suffix leaves the stored value unchanged instead of clearing it, and
		// the contact is saved either way.
		if (Validator.isNotNull(birthday)) {
			contact.setBirthday(birthday);
		}

		String suffix = userRegistration.getSuffix();

		if (Validator.isNotNull(suffix)) {
			// The suffix is expected as a list-type id in decimal text, the form the converter
			// produces.
			contact.setSuffixId(Long.parseLong(suffix));
		}

		_contactLocalService.updateContact(contact);
	}

	private User _updateUser(UserRegistration userRegistration)
		throws PortalException {

		String email = userRegistration.getEmail();
		Long companyId = userRegistration.getCompanyId();

		// Email is the lookup key, so this update never changes it, and an unknown email in the
		// company ends the transaction with a PortalException.
		User user = _userLocalService.fetchUserByEmailAddress(companyId, email);

		if (user == null) {
			throw new PortalException("could-not-find-user-with-email");
		}

		user.setScreenName(userRegistration.getScreenName());
		user.setFirstName(userRegistration.getFirstName());
		user.setLastName(userRegistration.getLastName());
		user.setMiddleName(userRegistration.getMiddleName());
		// The first password field becomes the new plain password before the user is passed to
		// _userUpdateHelper.
		user.setPasswordUnencrypted(userRegistration.getPassword1());

		return _userUpdateHelper.updateUser(user);
	}

	/**
	 * Always sets ACTIVE, whatever the user's previous status.
	 */
	private void _updateUserStatus(User user) throws PortalException {
		boolean isInsured = RaylifeUserUtil.isInsured(user);

		long groupId = _getRelatedGroupId(user.getUserId(), isInsured);

		_selfProvisioningBusinessService.setBusinessUserStatus(
			groupId, user, BusinessUserStatus.ACTIVE);
	}

	private static final Log _log = LogFactoryUtil.getLog(
		UserRegistrationServiceImpl.class);

	/**
	 * REQUIRED joins an existing transaction or starts one, and PortalException and
	 * SystemException are listed as rollback causes.
	 */
	private static final TransactionConfig _transactionConfig =
		TransactionConfig.Factory.create(
			Propagation.REQUIRED,
			new Class<?>[] {PortalException.class, SystemException.class});

	@Reference
	private AccountEntryLocalService _accountEntryLocalService;

	@Reference
	private AuthenticatedSessionManager _authenticatedSessionManager;

	@Reference
	private ContactLocalService _contactLocalService;

	@Reference
	private InsuranceCompanyService _insuranceCompanyService;

	@Reference
	private ListTypeLocalService _listTypeLocalService;

	@Reference
	private OrganizationLocalService _organizationLocalService;

	@Reference
	private SelfProvisioningBusinessService _selfProvisioningBusinessService;

	@Reference
	private UserLocalService _userLocalService;

	@Reference
	private UserRegistrationConverter _userRegistrationConverter;

	@Reference
	private UserUpdateHelper _userUpdateHelper;

}
