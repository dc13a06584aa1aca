// Stand-in for an unpublished module.

package com.liferay.gs.raylife.core.service;

import com.liferay.account.model.AccountEntry;
import com.liferay.account.service.AccountEntryLocalService;
import com.liferay.portal.kernel.dao.orm.QueryUtil;
import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.service.UserLocalService;

public class InsuranceCompanyService {

	public long getProducerOrganizationId(long userId) throws PortalException {
		return _userLocalService.getUser(
			userId
		).getOrganizationIds()[0];
	}

	public long getUserAccountEntryId(long userId) throws PortalException {
		for (AccountEntry accountEntry :
				_accountEntryLocalService.getAccountEntries(
					QueryUtil.ALL_POS, QueryUtil.ALL_POS)) {

			if (accountEntry.getUserId() == userId) {
				return accountEntry.getAccountEntryId();
			}
		}

		throw new NoSuchModelException();
	}

	private AccountEntryLocalService _accountEntryLocalService;
	private UserLocalService _userLocalService;

}
