/*
 * Declares the registration operations: list the suffix choices, load a user's registration data
 * by uuid within a company, save edited data back, and log the registered user into the current
 * request. Failures surface as UserRegistrationException.
 */
package com.liferay.user.registration.service;

import com.liferay.user.registration.dto.UserRegistration;
import com.liferay.user.registration.dto.UserRegistrationSuffix;
import com.liferay.user.registration.exception.UserRegistrationException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface UserRegistrationService {

	public void authenticateUser(
			HttpServletRequest request, HttpServletResponse response,
			UserRegistration userRegistration)
		throws UserRegistrationException;

	public List<UserRegistrationSuffix> getSuffixes();

	public UserRegistration getUserByUuid(String uuid, Long companyId)
		throws UserRegistrationException;

	public void updateUser(UserRegistration userRegistration)
		throws UserRegistrationException;

}
