/*
 * Immutable id and display name pair for one suffix choice, as returned by getSuffixes.
 */
package com.liferay.user.registration.dto;

public class UserRegistrationSuffix {

	public UserRegistrationSuffix(long id, String name) {
		_id = id;
		_name = name;
	}

	public long getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	private final long _id;
	private final String _name;

}
