// Stand-in for an unpublished module.

package com.liferay.gs.raylife.core.util;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.model.User;

public class RaylifeUserUtil {

	public static boolean isInsured(User user) throws PortalException {
		return user.getOrganizationIds().length == 0;
	}

}
