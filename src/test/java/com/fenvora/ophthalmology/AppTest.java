package com.fenvora.ophthalmology;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.CityActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.fragment.DoctorFragment;
import com.fenvora.ophthalmology.fragment.LeftMenuFragment;
import com.fenvora.ophthalmology.util.Bimp;
import com.fenvora.ophthalmology.util.UserHelper;
import com.fenvora.ophthalmology.view.CheckItemModelAndView;
import com.fenvora.ophthalmology.wxapi.PayForTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against one backend stand-in, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer server;

	@Before
	public void resetState() throws Exception {
		if (server == null) {
			server = BackendServer.start(0);
			System.setProperty("clinic.server", server.getUrl());
		}
		server.reset();
		restart();
	}

	/** What a new start of the app begins with: its statics as loaded, its saved settings kept. */
	protected static void restart() throws Exception {
		Field me = UserHelper.class.getDeclaredField("me");
		me.setAccessible(true);
		me.set(null, null);
		UserHelper.logout = false;
		MainActivity.mCurrFragTag = null;
		MainActivity.patientId = null;
		LoginActivity.MySuccessLogin = false;
		DoctorFragment.isdoctorPage = false;
		LeftMenuFragment.isSwitch = false;
		LeftMenuFragment.visitId = null;
		CityActivity.cityid = null;
		Bimp.tempSelectBitmap.clear();
		CheckItemModelAndView.checkIdStr = CheckItemModelAndView.checkNameStr = null;
		PayForTest.setPaid(false);
	}

	/** The stand-in's record of a consult. */
	protected static JsonObject consult(String nID) {
		for (com.google.gson.JsonElement e : server.db().getAsJsonArray("consults")) {
			if (e.getAsJsonObject().get("nID").getAsString().equals(nID)) return e.getAsJsonObject();
		}
		throw new AssertionError(nID);
	}

	/** Idles the main looper until the condition holds (answers from the stand-in arrive on it). */
	protected static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Starts the launcher activity from the manifest's launch intent, as Android does. */
	protected static ActivityController<MainActivity> launchMainController() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenvora.ophthalmology");
		assertNotNull(launch);
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	protected static MainActivity launchMain() {
		return launchMainController().get();
	}

	/** MainActivity is singleTask: a start of it while it runs comes back to the running one. */
	protected static void returnTo(ActivityController<MainActivity> main) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("MainActivity was not started", intent);
		main.pause().newIntent(intent).resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that the app has just started, from the intent it used. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs the demo patient in through the login screen. */
	protected static void login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_user_et, "13800000000");
		type(login, R.id.login_password_et, "123456");
		click(login, R.id.login_btn);
		await(() -> UserHelper.getInstance().getIsLogedIn() && login.isFinishing());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
