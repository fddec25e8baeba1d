/*
 * Launches MainActivity through AppTest's helpers and checks the home title, the fragment
 * registered under the tag 首页 and the labels of the four tab buttons. It also checks that a
 * destroyed MainActivity leaves no broadcast receiver for the "city_name" action whose class
 * belongs to HeadControlPanel.
 */
package com.fenvora.ophthalmology;

import android.content.Intent;

import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.view.HeadControlPanel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

	@Test
	public void launcherShowsHomeWithFourTabs() {
		MainActivity main = launchMain();
		assertEquals("首页", text(main, R.id.midle_title));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("首页"));
		assertEquals("首页", text(main.findViewById(R.id.btn_home), R.id.text_imagetext));
		assertEquals("专家", text(main.findViewById(R.id.btn_doctor), R.id.text_imagetext));
		assertEquals("档案", text(main.findViewById(R.id.btn_paint), R.id.text_imagetext));
		assertEquals("我的", text(main.findViewById(R.id.btn_my), R.id.text_imagetext));
		// A second launch must still create its own home fragment, so the home fragment's setup
		// must not depend on a first launch in the process.
		MainActivity again = launchMain(); // a new instance in the same process
		assertNotNull(again.getSupportFragmentManager().findFragmentByTag("首页"));
	}

	@Test
	public void destroyedLauncherLeavesNoHeaderReceiver() {
		ActivityController<MainActivity> main = launchMainController();
		assertEquals(1, headerReceivers());
		// The count must fall from one to zero across teardown, so whatever registered the
		// receiver must also unregister it by destroy.
		main.pause().stop().destroy();
		assertEquals(0, headerReceivers());
	}

	private static long headerReceivers() {
		// Matching on a class-name prefix also counts nested or anonymous receiver classes
		// declared inside HeadControlPanel, whose names start with its name followed by '$'.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("city_name")).stream()
				.filter(r -> r.getClass().getName().startsWith(HeadControlPanel.class.getName())).count();
	}

	private static String text(android.view.View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}
}
