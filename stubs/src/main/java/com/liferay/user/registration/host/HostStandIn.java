// Stand-in for the Liferay Portal host, and the module's start.

package com.liferay.user.registration.host;

import com.liferay.account.model.AccountEntry;
import com.liferay.gs.raylife.core.service.InsuranceCompanyService;
import com.liferay.petra.function.UnsafeFunction;
import com.liferay.portal.kernel.exception.NoSuchModelException;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.model.Contact;
import com.liferay.portal.kernel.model.ListType;
import com.liferay.portal.kernel.model.ListTypeConstants;
import com.liferay.portal.kernel.model.Organization;
import com.liferay.portal.kernel.model.User;
import com.liferay.portal.kernel.transaction.TransactionInvoker;
import com.liferay.portal.kernel.transaction.TransactionInvokerUtil;
import com.liferay.portal.kernel.util.Props;
import com.liferay.portal.kernel.util.PropsUtil;
import com.liferay.self.provisioning.api.SelfProvisioningBusinessService;
import com.liferay.user.registration.converter.UserRegistrationConverter;
import com.liferay.user.registration.dto.UserRegistration;
import com.liferay.user.registration.service.UserRegistrationService;
import com.liferay.user.registration.service.impl.UserRegistrationServiceImpl;
import com.liferay.user.registration.service.impl.UserUpdateHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import java.text.MessageFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;

import org.springframework.mock.web.MockHttpServletRequest;

public class HostStandIn implements InvocationHandler {

	public static void main(String[] args) throws Exception {
		SelfProvisioningBusinessService selfProvisioningBusinessService =
			new SelfProvisioningBusinessService();

		UserRegistrationService userRegistrationService =
			new HostStandIn().start(selfProvisioningBusinessService);

		userRegistrationService.getSuffixes(
		).forEach(
			suffix -> System.out.println(
				"Suffix " + suffix.getId() + " " + suffix.getName())
		);

		_print(userRegistrationService.getUserByUuid("u9", 1L));

		UserRegistration userRegistration = new UserRegistration(
			1L, "ann@liferay.com", "Anna", "Leigh", "secret", null, "anna");

		userRegistration.setBirthday(new Date(1));
		userRegistration.setSuffix("2");

		MockHttpServletRequest request = new MockHttpServletRequest();

		try {
			userRegistrationService.authenticateUser(
				request, null, userRegistration);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}

		userRegistrationService.updateUser(userRegistration);

		_print(userRegistrationService.getUserByUuid("u9", 1L));

		System.out.println(
			selfProvisioningBusinessService.getBusinessUserStatus(8L, 9L));

		userRegistrationService.authenticateUser(
			request, null, userRegistration);

		System.out.println(
			"USER_ID " + request.getSession().getAttribute("USER_ID"));
	}

	public HostStandIn() {
		_functions.put(
			"fetchUserByEmailAddress",
			o -> {
				List<User> users = _list(
					User.class, "CompanyId", o[0], "EmailAddress", o[1]);

				return users.isEmpty() ? null : users.get(0);
			});
		// Ignores the request or locale in the first argument and always reads content.Language,
		// unlike Liferay's Language, which picks the bundle for that locale.
		_functions.put(
			"format",
			o -> MessageFormat.format(
				_resourceBundle.getString((String)o[1]), o[2]));
		_functions.put("getAccountEntries", o -> _list(AccountEntry.class));
		_functions.put(
			"getListTypes", o -> _list(ListType.class, "Type", o[0]));
		_functions.put(
			"getUserByUuidAndCompanyId",
			o -> _get(User.class, "Uuid", o[0], "CompanyId", o[1]));
		// Calls the Callable directly with no transaction around it, unlike TransactionInvoker,
		// which runs it within the given transaction configuration.
		_functions.put("invoke", o -> ((Callable<?>)o[1]).call());
		_functions.put(
			"login",
			o -> {
				User user = _get(
					User.class, "EmailAddress", o[2], "Password", o[3]);

				((HttpServletRequest)o[0]).getSession(
				).setAttribute(
					"USER_ID", user.getUserId()
				);

				return null;
			});
		_functions.put("updateContact", o -> o[0]);
		// Stores the first password as given and ignores the second one and the reset flag,
		// whereas UserLocalService.updatePassword checks that the two match, applies the password
		// policy and encrypts.
		_functions.put(
			"updatePassword",
			o -> {
				User user = _get(User.class, "UserId", o[0]);

				user.setPassword((String)o[1]);

				return user;
			});
		// Returns the model without persisting it, unlike UserLocalService.updateUser; here the
		// model's setters already write into the shared property map.
		_functions.put("updateUser", o -> o[0]);

		PropsUtil.setProps(_model(Props.class, new HashMap<>()));

		new LanguageUtil().setLanguage((Language)_service(Language.class));
		new TransactionInvokerUtil().setTransactionInvoker(
			(TransactionInvoker)_service(TransactionInvoker.class));
	}

	public <T> T activate(T component) throws IllegalAccessException {
		for (Field field : component.getClass().getDeclaredFields()) {
			// Fills only fields whose modifiers are exactly private, so private final state is
			// skipped. Unlike OSGi, only components activated earlier are injected as themselves,
			// every other type gets a proxy, and no activate method runs.
			if (field.getModifiers() == Modifier.PRIVATE) {
				field.setAccessible(true);
				field.set(component, _service(field.getType()));
			}
		}

		_services.put(component.getClass(), component);

		return component;
	}

	public void add(Class<?> type, Object... keysAndValues) {
		Map<String, Object> properties = _properties(type, keysAndValues);

		// The Contact reads and writes the model's own map, whereas in the portal a user's Contact
		// is a separate record.
		properties.put("Contact", _model(Contact.class, properties));

		_models.add(properties);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] arguments)
		throws Exception {

		Class<?> type = method.getReturnType();

		return _functions.getOrDefault(
			method.getName(), o -> _get(type, type.getSimpleName() + "Id", o[0])
		).apply(
			arguments
		);
	}

	public UserRegistrationService start(
			SelfProvisioningBusinessService selfProvisioningBusinessService)
		throws IllegalAccessException {

		add(
			ListType.class, "ListTypeId", 1L, "Name", "Jr", "Type",
			ListTypeConstants.CONTACT_SUFFIX);
		add(
			ListType.class, "ListTypeId", 2L, "Name", "Sr", "Type",
			ListTypeConstants.CONTACT_SUFFIX);
		add(Organization.class, "OrganizationId", 7L, "GroupId", 8L);
		add(
			User.class, "UserId", 9L, "Uuid", "u9", "CompanyId", 1L,
			"EmailAddress", "ann@liferay.com", "FirstName", "Ann", "LastName",
			"Lee", "ScreenName", "ann", "Birthday", new Date(0), "SuffixId", 1L,
			"OrganizationIds", new long[] {7L});

		activate(new InsuranceCompanyService());
		activate(selfProvisioningBusinessService);
		activate(new UserRegistrationConverter());
		activate(new UserUpdateHelper());

		return activate(new UserRegistrationServiceImpl());
	}

	private static <T> T _model(Class<T> type, Map<String, Object> properties) {
		return type.cast(
			Proxy.newProxyInstance(
				type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, arguments) -> {
					String name = method.getName();

					if (name.startsWith("set")) {
						return properties.put(name.substring(3), arguments[0]);
					}

					return properties.get(name.substring(3));
				}));
	}

	private static void _print(UserRegistration userRegistration) {
		System.out.println(
			userRegistration.getFirstName() + " " +
				userRegistration.getLastName() + " " +
				userRegistration.getScreenName() + " " +
				userRegistration.getBirthday().getTime() + " " +
				userRegistration.getSuffix());
	}

	private <T> T _get(Class<T> type, Object... keysAndValues)
		throws NoSuchModelException {

		for (T model : _list(type, keysAndValues)) {
			return model;
		}

		throw new NoSuchModelException();
	}

	private <T> List<T> _list(Class<T> type, Object... keysAndValues) {
		Map<String, Object> criteria = _properties(type, keysAndValues);

		List<T> models = new ArrayList<>();

		for (Map<String, Object> properties : _models) {
			if (properties.entrySet().containsAll(criteria.entrySet())) {
				models.add(_model(type, properties));
			}
		}

		return models;
	}

	private Map<String, Object> _properties(
		Class<?> type, Object... keysAndValues) {

		Map<String, Object> properties = new HashMap<>();

		properties.put("class", type);

		for (int i = 0; i < keysAndValues.length; i += 2) {
			properties.put((String)keysAndValues[i], keysAndValues[i + 1]);
		}

		return properties;
	}

	private Object _service(Class<?> type) {
		return _services.computeIfAbsent(
			type,
			key -> Proxy.newProxyInstance(
				key.getClassLoader(), new Class<?>[] {key}, this));
	}

	private final Map<String, UnsafeFunction<Object[], Object, Exception>>
		_functions = new HashMap<>();
	private final List<Map<String, Object>> _models = new ArrayList<>();
	private final ResourceBundle _resourceBundle = ResourceBundle.getBundle(
		"content.Language");
	private final Map<Class<?>, Object> _services = new HashMap<>();

}
