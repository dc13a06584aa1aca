/*
 * OSGi component that saves a User and then sets its password from the unencrypted value held on
 * that same user. It returns the user from the password update.
 */
package com.liferay.user.registration.service.impl;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.service.UserLocalService;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(immediate = true, service = UserUpdateHelper.class)
public class UserUpdateHelper {

	public User updateUser(User user) throws PortalException {
		_userLocalService.updateUser(user);

		// The plain password is passed as both of updatePassword's values, so they always agree,
		// and false leaves the password-reset flag off.
		String password = user.getPasswordUnencrypted();

		return _userLocalService.updatePassword(
			user.getUserId(), password, password, false);
	}

	@Reference
	private UserLocalService _userLocalService;

}
