/*
 * Carries one user's registration data between callers and UserRegistrationService. The
 * constructor fixes company, email, names, password and screen name. Birthday, middle name and
 * suffix are filled in afterwards through their setters, and only those three fields can change
 * after construction.
 */
package com.liferay.user.registration.dto;

import java.util.Date;

public class UserRegistration {

	public UserRegistration(
		long companyId, String email, String firstName, String lastName,
		String password1, String password2, String screenName) {

		_companyId = companyId;
		_email = email;
		_firstName = firstName;
		_lastName = lastName;
		_password1 = password1;
		_screenName = screenName;
	}

	public Date getBirthday() {
		return _birthday;
	}

	/**
	 * Boxes the primitive field, so the result is never null, even where no company was meant.
	 */
	public Long getCompanyId() {
		return _companyId;
	}

	public String getEmail() {
		return _email;
	}

	public String getFirstName() {
		return _firstName;
	}

	public String getLastName() {
		return _lastName;
	}

	public String getMiddleName() {
		return _middleName;
	}

	public String getPassword1() {
		return _password1;
	}

	public String getScreenName() {
		return _screenName;
	}

	public String getSuffix() {
		return _suffix;
	}

	public void setBirthday(Date birthday) {
		_birthday = birthday;
	}

	public void setMiddleName(String middleName) {
		_middleName = middleName;
	}

	public void setSuffix(String suffix) {
		_suffix = suffix;
	}

	/**
	 * Birthday, middle name and suffix stay null until their setters are called.
	 */
	private Date _birthday;
	private long _companyId;
	private String _email;
	private String _firstName;
	private String _lastName;
	private String _middleName;
	private String _password1;
	private String _screenName;
	private String _suffix;

}
