/*
 * Opens each activity declared in the app package under Robolectric, logged in, with one intent
 * that carries every extra the screens read (patientId, visitId, id and a photo array). Every
 * RuntimeException is collected, so all failing screens show up in one assertion.
 */
package com.fenvora.ophthalmology;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

	/** Every activity the manifest declares opens, logged in, as its callers start it. */
	@Test
	@SuppressWarnings("unchecked")
	public void everyDeclaredActivityOpens() throws Exception {
		login();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.fenvora.ophthalmology", PackageManager.GET_ACTIVITIES).activities;
		// The count pins the manifest: adding or removing an activity fails this test until the
		// number is changed.
		assertEquals(38, activities.length);
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
					.putExtra("patientId", "1").putExtra("visitId", "2").putExtra("id", "101")
					.putExtra("photo", new String[] {"/Uploads/a.png"});
			try {
				Robolectric.buildActivity(type, intent).setup();
				for (int i = 0; i < 10; i++) { // answers of the screen's own requests
					// Sleeping lets answers from background threads arrive before each idle; ten
					// rounds of 30 ms give each screen about 300 ms.
					Thread.sleep(30);
					shadowOf(Looper.getMainLooper()).idle();
				}
			} catch (RuntimeException e) {
				failed.add(info.name + ": " + e);
			}
		}
		assertEquals(new ArrayList<String>(), failed);
	}
}
