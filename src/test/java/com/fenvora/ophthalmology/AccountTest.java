/*
 * Robolectric tests of the account flows reached from the My tab: logging in, refused logins,
 * registering a phone with a texted code, resetting a password and logging out. Each test drives
 * real activities through the AppTest helpers. These idle the main looper after clicks, build each
 * newly started activity from its intent, and poll with await for answers from the backend server,
 * which AppTest resets before every test. The demo patient 13800000000 with password 123456 exists
 * in the server's data, and server.lastCode reads the verification code issued to a phone.
 */
package com.fenvora.ophthalmology;

import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.ModifyActivity;
import com.fenvora.ophthalmology.activity.RegisterActivity;
import com.fenvora.ophthalmology.util.UserHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

	/**
	 * With nobody logged in, the My tab is expected to start LoginActivity. next fails the test if
	 * it started anything else or nothing at all.
	 */
	private static LoginActivity loginFromMyTab(MainActivity main) {
		click(main, R.id.btn_my);
		return next(LoginActivity.class);
	}

	private static void submitLogin(LoginActivity login, String name, String password) {
		type(login, R.id.login_user_et, name);
		type(login, R.id.login_password_et, password);
		click(login, R.id.login_btn);
	}

	@Test
	public void demoPatientLogsInFromMyTab() {
		ActivityController<MainActivity> main = launchMainController();
		click(main.get(), R.id.btn_paint);
		click(main.get(), R.id.btn_home);
		// The main activity is paused first, as Android pauses it when the login screen covers it.
		LoginActivity cancelled = loginFromMyTab(main.pause().get());
		// next has already taken the started login intent, so any further pending start here would
		// mean the click opened more than one screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // one login screen
		click(cancelled, R.id.cancel_btn);
		main.resume();
		// Cancelling must not relaunch MainActivity, and the selected tab falls back to the home
		// tab rather than staying on My.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("首页", MainActivity.mCurrFragTag);
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("首页").isVisible());
		LoginActivity login = loginFromMyTab(main.get());
		submitLogin(login, "13800000000", "123456");
		// The login answer arrives asynchronously, so the test polls until the screen closes
		// itself.
		await(login::isFinishing);
		assertTrue(UserHelper.getInstance().getIsLogedIn());
		assertEquals("1", UserHelper.getInstance().getPatientId());
		assertFalse(UserHelper.getInstance().getSp().getAll().containsValue("123456")); // the password is not kept
		// A successful login starts MainActivity again, and returnTo delivers that intent to the
		// running instance.
		returnTo(main);
		click(main.get(), R.id.btn_my);
		assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag("我的"));
		// The name is filled in only after the My fragment loads the profile, hence the poll.
		await(() -> "张三".equals(text(main.get(), R.id.name_my)));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = loginFromMyTab(launchMain());
		click(login, R.id.login_btn);
		// An empty form reports the user name first, so the name is checked before the password.
		assertEquals(login.getString(R.string.User_name_cannot_be_empty), toast());
		type(login, R.id.login_user_et, "13800000000");
		click(login, R.id.login_btn);
		assertEquals(login.getString(R.string.Password_cannot_be_empty), toast());
		submitLogin(login, "13800000000", "654321");
		// The server's refusal message is shown, and the screen stays open for another try.
		await(() -> toast() != null && toast().contains("密码"));
		assertFalse(UserHelper.getInstance().getIsLogedIn());
		assertFalse(login.isFinishing());
		server.setDown(true); // the request fails: the wait ends with a message
		submitLogin(login, "13800000000", "123456");
		// Only the prefix is checked, so any detail after the Login_failed text still passes. The
		// progress dialog must be closed afterwards.
		await(() -> toast().startsWith(login.getString(R.string.Login_failed)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void newPhoneRegistersWithCodeThenLogsIn() {
		LoginActivity login = loginFromMyTab(launchMain());
		click(login, R.id.login_register_tv);
		RegisterActivity register = next(RegisterActivity.class);
		// Ten digits are refused locally with no request sent, while the eleven-digit number below
		// is accepted.
		type(register, R.id.register_phone_et, "1390000001");
		click(register, R.id.register_gain_verify_btn);
		assertEquals(register.getString(R.string.mobile_Invalid), toast());
		type(register, R.id.register_phone_et, "13900000001");
		click(register, R.id.register_gain_verify_btn);
		// After a code is sent, the button is disabled and shows a countdown made only of digits.
		await(() -> !register.findViewById(R.id.register_gain_verify_btn).isEnabled());
		assertTrue(text(register, R.id.register_gain_verify_btn).matches("\\d+"));
		type(register, R.id.register_verify_et, server.lastCode("13900000001"));
		type(register, R.id.register_password_et, "abc123");
		type(register, R.id.register_repassword_et, "abc123");
		type(register, R.id.register_name_et, "王五");
		click(register, R.id.register_ok_btn);
		await(register::isFinishing);
		assertEquals(register.getString(R.string.register_success), toast());
		// Registration closes back to the same login screen it was opened from, where the new
		// account can then log in.
		submitLogin(login, "13900000001", "abc123");
		await(login::isFinishing);
		assertTrue(UserHelper.getInstance().getIsLogedIn());
	}

	@Test
	public void registerRefusesWrongCodeAndTakenPhone() {
		RegisterActivity register = org.robolectric.Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// This number already belongs to the demo patient, so asking for a code fails with a toast
		// and the button stays enabled without a countdown.
		type(register, R.id.register_phone_et, "13800000000");
		click(register, R.id.register_gain_verify_btn);
		await(() -> toast() != null);
		assertTrue(register.findViewById(R.id.register_gain_verify_btn).isEnabled());
		type(register, R.id.register_phone_et, "13900000002");
		click(register, R.id.register_gain_verify_btn);
		await(() -> server.lastCode("13900000002") != null);
		// Chooses a code sure to differ from the issued one: 000000, unless that was the one
		// issued, in which case 111111.
		String wrong = server.lastCode("13900000002").equals("000000") ? "111111" : "000000";
		type(register, R.id.register_verify_et, wrong);
		type(register, R.id.register_password_et, "abc123");
		type(register, R.id.register_repassword_et, "abc123");
		type(register, R.id.register_name_et, "王五");
		click(register, R.id.register_ok_btn);
		await(() -> toast() != null && toast().contains("验证码"));
		assertFalse(register.isFinishing());
	}

	@Test
	public void passwordResetWithCodeThenLoginWithNewOne() {
		LoginActivity login = loginFromMyTab(launchMain());
		click(login, R.id.login_check_psw_tv);
		ModifyActivity modify = next(ModifyActivity.class);
		type(modify, R.id.modify_phone_et, "13800000000");
		click(modify, R.id.modify_gain_verify_btn);
		await(() -> server.lastCode("13800000000") != null);
		type(modify, R.id.modify_verify_et, server.lastCode("13800000000"));
		type(modify, R.id.modify_password_et, "newpass1");
		type(modify, R.id.modify_repassword_et, "newpass1");
		click(modify, R.id.modify_ok_btn);
		await(modify::isFinishing);
		// After the reset, the old password is refused and only the new one logs in.
		submitLogin(login, "13800000000", "123456");
		await(() -> toast() != null && toast().contains("密码"));
		submitLogin(login, "13800000000", "newpass1");
		await(login::isFinishing);
		assertTrue(UserHelper.getInstance().getIsLogedIn());
	}

	@Test
	public void logoutFromMyTabSendsMyTabToLoginAgain() {
		ActivityController<MainActivity> main = launchMainController();
		submitLogin(loginFromMyTab(main.get()), "13800000000", "123456");
		await(() -> UserHelper.getInstance().getIsLogedIn());
		returnTo(main);
		click(main.get(), R.id.btn_my);
		click(main.get(), R.id.my_logout_btn);
		// Logout takes effect at once; it is checked straight after the click, without polling.
		assertFalse(UserHelper.getInstance().getIsLogedIn());
		// Logging out starts MainActivity again, which lands on the home tab. Pressing My after
		// that must start the login screen once more.
		returnTo(main);
		assertEquals("首页", text(main.get(), R.id.midle_title));
		click(main.get(), R.id.btn_my);
		next(LoginActivity.class);
	}
}
