// Stand-in for an unpublished module.

package com.liferay.gs.raylife.core.constants.enums;

public enum BusinessUserStatus {

	ACTIVE

}
