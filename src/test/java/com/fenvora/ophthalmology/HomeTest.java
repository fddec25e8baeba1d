/*
 * Robolectric tests for the home tab, the full article list, the self-test page and the experts
 * tab with its city filter. count idles the main looper before reading an adapter, so every await
 * that polls it also delivers pending answers. drag builds a touch gesture, and pullUp and
 * pullToEnd use it to trigger load-more on the refresh layouts. settle gives a late answer time to
 * arrive, so tests can show that none changes a count. Tests edit the server's db first, then
 * check list sizes and the screens reached through next.
 */
package com.fenvora.ophthalmology;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.AddActivity;
import com.fenvora.ophthalmology.activity.CityActivity;
import com.fenvora.ophthalmology.activity.ClinicDetailActivity;
import com.fenvora.ophthalmology.activity.DoctorDetailActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.SelfDiagnosisActivity;
import com.fenvora.ophthalmology.activity.Self_First_Activity;
import com.fenvora.ophthalmology.bean.ClinicBean;
import com.fenvora.ophthalmology.bean.Doctor;
import com.fenvora.ophthalmology.fragment.ClinicFragment;
import com.fenvora.ophthalmology.fragment.DoctorFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

	private static int count(AdapterView<?> list) {
		// Running queued main-thread work first lets answers reach the adapter. A null adapter
		// counts as 0, so await can poll before the list is set.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Leaves time for answers that should not come. */
	private static void settle() {
		// Ten rounds of 30 ms of real time each, about 300 ms, with the looper idled after each
		// round.
		for (int i = 0; i < 10; i++) {
			SystemClock.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A finger dragged on the layout from y0 to y1. */
	private static void drag(View layout, int y0, int y1) {
		// Every event shares down time t; event times run from t to t + 11.
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// The y position moves in ten even steps with integer division. For 400 to 200 that
			// gives 380, 360, and so on down to 200.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Scrolls the list to its last row and pulls it up (RefreshLayout's load-more). */
	private static void pullUp(View layout, ListView list) {
		// Moving to the last row is the precondition for load-more. count idles the looper so the
		// selection takes effect before the drag.
		list.setSelection(list.getCount() - 1);
		count(list);
		drag(layout, 400, 200);
	}

	/** Loads the next page with a pull, then pulls once more at the end, which brings nothing. */
	private static void pullToEnd(View layout, ListView list, int... pages) {
		// Each value is the expected total after one more page. For example, 9 means a pull from 6
		// rows must reach 9.
		for (int total : pages) {
			pullUp(layout, list);
			await(() -> count(list) == total);
		}
		// The last pull gets an empty page. Its loading row must go away, and after settle the
		// count must still equal the last total.
		pullUp(layout, list);
		await(() -> list.getFooterViewsCount() == 0); // the loading row stays until the answer
		settle();
		assertEquals(pages[pages.length - 1], count(list));
	}

	private static void tapGrid(MainActivity main, int position) {
		((AdapterView<?>) main.findViewById(R.id.home_gv)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity expertsTab() {
		MainActivity main = launchMain();
		click(main, R.id.btn_doctor);
		return main;
	}

	private static ListView doctors(MainActivity main, int rows) {
		ListView list = (ListView) main.findViewById(R.id.listview_message);
		await(() -> count(list) == rows);
		return list;
	}

	private static void pickCity(MainActivity main, int position) {
		click(main, R.id.location_rela);
		CityActivity city = next(CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.city_lv);
		await(() -> count(cities) == 5);
		// While the server is held, the picker closes on the tap, and a drag that does not move
		// (y0 = y1) touches the doctor list before the city's doctors arrive.
		synchronized (server) { // a tap on the list before the city's doctors come
			cities.performItemClick(null, position, position);
			assertTrue(city.isFinishing());
			shadowOf(Looper.getMainLooper()).idle();
			drag(main.findViewById(R.id.doctor_swipe_container), 50, 50);
		}
	}

	@Test
	public void homeShowsBannersAndArticlesThatOpen() {
		MainActivity main = launchMain();
		ListView list = (ListView) main.findViewById(R.id.home_list);
		ViewPager banners = (ViewPager) main.findViewById(R.id.home_vp);
		// The home list shows 5 articles and the banner pager gets an adapter.
		await(() -> count(list) == 5 && banners.getAdapter() != null);
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.right_title).getVisibility()); // setRightImage(View.GONE)
		// Article row 1 and banner 1 each open the detail screen, whose WebView loads the article
		// page for that item's id.
		list.performItemClick(null, 1, 1);
		WebView page = (WebView) next(ClinicDetailActivity.class).findViewById(R.id.clinic_detail_wv);
		assertEquals(server.getUrl() + "/Article/page?id=2", shadowOf(page).getLastLoadedUrl());
		((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
		page = (WebView) next(ClinicDetailActivity.class).findViewById(R.id.clinic_detail_wv);
		assertEquals(server.getUrl() + "/Article/page?id=4", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void articleWithAnotherImageFlagIsListedWithoutImage() {
		// An isImages value of "" is a flag other than the image one, and the row must still show
		// its title.
		server.db().getAsJsonArray("articles").get(1).getAsJsonObject().addProperty("isImages", "");
		ListView list = (ListView) launchMain().findViewById(R.id.home_list);
		await(() -> count(list) == 5);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("干眼症的自我护理", ((TextView) row.findViewById(R.id.name_clinic_tv)).getText().toString());
	}

	@Test
	public void articleListLoadsMoreToTheEndAndRefreshEnds() {
		click(launchMain(), R.id.home_more_tv);
		ClinicFragment articles = next(ClinicFragment.class);
		ListView list = (ListView) articles.findViewById(R.id.listview_clinic);
		SwipeRefreshLayout layout = (SwipeRefreshLayout) articles.findViewById(R.id.clinic_swipe_container);
		await(() -> count(list) == 6);
		// While page 2 is pending, its loading row stays. A second pull adds no second footer, so
		// only one footer is counted.
		synchronized (server) { // page 2 on its way: its loading row stays, so a pull asks for no other page
			pullUp(layout, list);
			pullUp(layout, list);
			assertEquals(1, list.getFooterViewsCount());
		}
		await(() -> count(list) >= 12 && list.getFooterViewsCount() == 0);
		// After the second page, the list reaches 14 and the next pull brings nothing.
		pullToEnd(layout, list, 14);
		list.setSelection(0);
		count(list);
		// Dragging down from the top row starts the refresh spinner.
		drag(layout, 100, 700);
		assertTrue(layout.isRefreshing());
		server.db().getAsJsonArray("articles").get(0).getAsJsonObject().addProperty("title", "新文章");
		articles.onRefresh(); // what the spinner's animation delivers when drawn; Robolectric draws nothing
		// The refresh resets the list to its first page of 6 and shows the changed title.
		assertFalse(layout.isRefreshing());
		await(() -> count(list) == 6 && "新文章".equals(((ClinicBean.ClinicData) list.getItemAtPosition(0)).title));
	}

	@Test
	public void gridSwitchesToArchiveAndExperts() {
		// Logging in is needed because the grid's archive cell leads to the account's archive.
		login();
		MainActivity main = launchMain();
		tapGrid(main, 2);
		// Grid cell 2 selects the experts tab and cell 0 the archive. mCurrFragTag is static, so
		// it is read from the class.
		assertEquals("专家", MainActivity.mCurrFragTag);
		assertEquals("专家", text(main, R.id.midle_title));
		click(main, R.id.btn_home);
		tapGrid(main, 0);
		assertEquals("个人档案", MainActivity.mCurrFragTag);
		assertEquals("个人档案", text(main, R.id.midle_title));
		// Only the archive shows the title bar's add button, and tapping it opens AddActivity.
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_title).getVisibility());
		click(main, R.id.right_title);
		next(AddActivity.class);
	}

	@Test
	public void selfTestLoadsItsPageWhoseImagesOpenTheTest() throws Exception {
		MainActivity main = launchMain();
		tapGrid(main, 1);
		SelfDiagnosisActivity self = next(SelfDiagnosisActivity.class);
		WebView web = (WebView) self.findViewById(R.id.webview);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(server.getUrl() + "/Diagnosis/page", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("imagelistner"); // the page's script calls this name
		// Calling openImage through reflection does what the page's script does when an image is
		// tapped. It must open the picture screen with that URL loaded and its loading indicator
		// hidden.
		bridge.getClass().getMethod("openImage", String.class).invoke(bridge, server.getUrl() + "/Uploads/selftest_far.png");
		Self_First_Activity picture = next(Self_First_Activity.class);
		assertEquals(server.getUrl() + "/Uploads/selftest_far.png", shadowOf((WebView) picture.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.GONE, picture.findViewById(R.id.pd_loading).getVisibility());
		click(self, R.id.rela_back);
		assertTrue(self.isFinishing());
	}

	@Test
	public void doctorsLoadMoreToTheEndAndDetailExpands() {
		MainActivity main = expertsTab();
		// The first page holds 6 doctors, and one more page makes 9.
		ListView list = doctors(main, 6);
		pullToEnd(main.findViewById(R.id.doctor_swipe_container), list, 9);
		JsonObject doctor = new JsonObject();
		doctor.addProperty("doctorId", "10");
		doctor.addProperty("doctorName", "新医生");
		// Doctor 5 is replaced on the server. onRefresh must bring the list back to 6 rows with
		// the new name.
		server.db().getAsJsonArray("doctors").set(5, doctor);
		((DoctorFragment) main.getSupportFragmentManager().findFragmentByTag("专家")).onRefresh();
		await(() -> count(list) == 6 && "新医生".equals(((Doctor.DoctorCh) list.getItemAtPosition(5)).doctorName));
		list.performItemClick(null, 0, 0);
		DoctorDetailActivity detail = next(DoctorDetailActivity.class);
		await(() -> "王立新".equals(text(detail, R.id.center_text)));
		// The speciality text starts collapsed. down expands it beyond 4 lines and up sets it back
		// to 4, each button showing the other.
		TextView major = (TextView) detail.findViewById(R.id.goodat_tv);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.down).getVisibility());
		click(detail, R.id.down);
		assertTrue(major.getMaxLines() > 4);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.up).getVisibility());
		click(detail, R.id.up);
		assertEquals(4, major.getMaxLines());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.down).getVisibility());
	}

	@Test
	public void pickedCityShowsInHeaderAndFiltersDoctors() {
		MainActivity main = expertsTab();
		doctors(main, 6);
		assertEquals("全国", text(main, R.id.right_city));
		// City row 2 sets the header and keeps 2 doctors. Row 0 brings back all 6.
		pickCity(main, 2);
		assertEquals("上海", text(main, R.id.right_city));
		ListView list = doctors(main, 2);
		assertEquals("孙伟", ((Doctor.DoctorCh) list.getAdapter().getItem(0)).doctorName); // cityId 2 in seed.json
		assertEquals("周敏", ((Doctor.DoctorCh) list.getAdapter().getItem(1)).doctorName);
		pickCity(main, 0);
		assertEquals("全国", text(main, R.id.right_city));
		doctors(main, 6);
	}

	@Test
	public void cityFilterHoldsAcrossTabsAndShortListsDoNotPage() {
		MainActivity main = expertsTab();
		doctors(main, 6);
		click(main, R.id.btn_home);
		// Leaving and reopening the tab rebuilds its list, which must load again.
		click(main, R.id.btn_doctor); // the tab's list is built again
		doctors(main, 6);
		pickCity(main, 3);
		ListView list = doctors(main, 2);
		settle();
		// After settle the count stays at 2, which shows that picking a city reloads the list
		// once.
		assertEquals(2, count(list)); // one reload, not one per visit of the tab
		// A list shorter than a page gets nothing from a pull.
		pullToEnd(main.findViewById(R.id.doctor_swipe_container), list, 2);
		click(main, R.id.btn_home);
		click(main, R.id.btn_doctor);
		// The picked city is kept when the tab is opened again, and the list shows 2 doctors.
		assertEquals("广州", text(main, R.id.right_city));
		doctors(main, 2);
	}
}
