/*
 * Checked portal exception that the registration service throws, built from either a message or a
 * wrapped cause.
 */
package com.liferay.user.registration.exception;

import com.liferay.portal.kernel.exception.PortalException;

public class UserRegistrationException extends PortalException {

	public UserRegistrationException(String msg) {
		super(msg);
	}

	public UserRegistrationException(Throwable throwable) {
		super(throwable);
	}

}
