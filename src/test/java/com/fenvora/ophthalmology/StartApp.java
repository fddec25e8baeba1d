package com.fenvora.ophthalmology;

import android.widget.ListView;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.MainActivity;

import org.junit.Test;

/**
 * The start command (see README): starts the backend stand-in and the launcher activity under
 * Robolectric, then prints what the home screen shows.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		MainActivity main = launchMain();
		ListView articles = (ListView) main.findViewById(R.id.home_list);
		await(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > 0);
		System.out.println("== " + text(main, R.id.midle_title) + " (backend stand-in " + server.getUrl() + ")");
		for (int i = 0; i < articles.getAdapter().getCount(); i++) {
			TextView title = (TextView) articles.getAdapter().getView(i, null, articles).findViewById(R.id.name_clinic_tv);
			System.out.println("  文章: " + title.getText());
		}
		for (int id : new int[] {R.id.btn_home, R.id.btn_doctor, R.id.btn_paint, R.id.btn_my}) {
			System.out.println("  [" + ((TextView) main.findViewById(id).findViewById(R.id.text_imagetext)).getText() + "]");
		}
	}
}
