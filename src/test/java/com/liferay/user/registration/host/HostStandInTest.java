package com.liferay.user.registration.host;

import com.liferay.account.model.AccountEntry;
import com.liferay.gs.raylife.core.constants.enums.BusinessUserStatus;
import com.liferay.portal.kernel.model.User;
import com.liferay.self.provisioning.api.SelfProvisioningBusinessService;
import com.liferay.user.registration.dto.UserRegistration;
import com.liferay.user.registration.service.UserRegistrationService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.hamcrest.CoreMatchers;

import org.junit.Assert;
import org.junit.Test;

public class HostStandInTest {

	@Test
	public void testMain() throws Exception {
		ByteArrayOutputStream byteArrayOutputStream =
			new ByteArrayOutputStream();

		// Keeps the original stdout so it can be put back once main's output has been captured.
		PrintStream printStream = System.out;

		System.setOut(new PrintStream(byteArrayOutputStream));

		HostStandIn.main(null);

		System.setOut(printStream);

		// Expected tail: suffixes Jr and Sr with ids 1 and 2, then the seeded user (Ann Lee ann,
		// birthday 0, suffix 1). The first login fails because the seeded user has no password
		// until updateUser stores one. Then come the updated values Anna Leigh anna 1 2, the
		// ACTIVE status for group 8 and user 9, and the session USER_ID 9.
		Assert.assertThat(
			byteArrayOutputStream.toString(),
			CoreMatchers.endsWith(
				"Suffix 1 Jr\nSuffix 2 Sr\nAnn Lee ann 0 1\nCould not log in" +
					" with email ann@liferay.com.\nAnna Leigh anna 1 2\n" +
					"ACTIVE\nUSER_ID 9\n"));
	}

	@Test
	public void testBranches() throws Exception {
		HostStandIn hostStandIn = new HostStandIn();
		SelfProvisioningBusinessService selfProvisioningBusinessService =
			new SelfProvisioningBusinessService();

		UserRegistrationService userRegistrationService = hostStandIn.start(
			selfProvisioningBusinessService);

		// An empty organization id array makes this user insured under RaylifeUserUtil. The
		// account entry's group id 4 is where the assertion below expects the status to be
		// recorded.
		hostStandIn.add(
			User.class, "UserId", 5L, "CompanyId", 1L, "EmailAddress", "i",
			"OrganizationIds", new long[0]);
		hostStandIn.add(
			AccountEntry.class, "AccountEntryId", 6L, "UserId", 5L,
			"AccountEntryGroupId", 4L);

		userRegistrationService.updateUser(
			new UserRegistration(1L, "i", null, null, null, null, null));

		Assert.assertEquals(
			BusinessUserStatus.ACTIVE,
			selfProvisioningBusinessService.getBusinessUserStatus(4L, 5L));
		// No seeded user has email "x" in company 1, so the update fails with this message key.
		Assert.assertEquals(
			"could-not-find-user-with-email",
			Assert.assertThrows(
				Exception.class,
				() -> userRegistrationService.updateUser(
					new UserRegistration(1L, "x", null, null, null, null, null))
			).getMessage());
		Assert.assertEquals(
			"could-not-find-user-with-uuid",
			Assert.assertThrows(
				Exception.class,
				() -> userRegistrationService.getUserByUuid("x", 1L)
			).getMessage());
	}

}
