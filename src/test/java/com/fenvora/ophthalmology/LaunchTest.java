package com.fenvora.ophthalmology;

import com.fenvora.ophthalmology.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
	}

	private static String text(android.view.View parent, int id) {
		return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
	}
}
