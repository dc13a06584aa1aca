// Stand-in for an unpublished module.

package com.liferay.self.provisioning.api;

import com.liferay.gs.raylife.core.constants.enums.BusinessUserStatus;
import com.liferay.portal.kernel.model.User;

import java.util.HashMap;
import java.util.Map;

public class SelfProvisioningBusinessService {

	public BusinessUserStatus getBusinessUserStatus(long groupId, long userId) {
		return _businessUserStatuses.get(groupId + "_" + userId);
	}

	public void setBusinessUserStatus(
		long groupId, User user, BusinessUserStatus businessUserStatus) {

		_businessUserStatuses.put(
			groupId + "_" + user.getUserId(), businessUserStatus);
	}

	private final Map<String, BusinessUserStatus> _businessUserStatuses =
		new HashMap<>();

}
