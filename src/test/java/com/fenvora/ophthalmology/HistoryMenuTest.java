/*
 * Robolectric tests for the archive tab of the main screen. They cover its side menu of family
 * members and the member whose name, records and consults the archive shows. They also cover
 * adding members and records and editing chronic and eye disease lists. Each test edits the
 * server's JSON db before launching, drives views with AppTest's click and type helpers, and polls
 * with await for asynchronous answers. A screen started by a click is taken from the application's
 * started-activity queue by open, which checks its class and builds it from the same intent. Steps
 * inside blocks synchronized on server are meant, as their comments say, to happen before an
 * answer comes.
 */
package com.fenvora.ophthalmology;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.AddActivity;
import com.fenvora.ophthalmology.activity.AddSeeDoctorActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.PersonalChronicActivity;
import com.fenvora.ophthalmology.activity.PersonalEyeActivity;
import com.fenvora.ophthalmology.activity.PersonalHistoryActivity;
import com.fenvora.ophthalmology.bean.SdManagerBean;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryMenuTest extends AppTest {

	/**
	 * Logs in before launching so the archive tab (btn_paint) shows the account's data. Returns
	 * the controller rather than the activity so tests can pause, resume or destroy it.
	 */
	private static ActivityController<MainActivity> archiveTab() {
		login();
		ActivityController<MainActivity> main = launchMainController();
		click(main.get(), R.id.btn_paint);
		return main;
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// The next started intent is consumed, so successive open calls match started screens in
		// order and a click that started nothing fails here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the captured intent hands the screen its extras, such as patientId. setup
		// runs it through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the side menu and waits for its family members. */
	private static ListView menu(MainActivity main) {
		click(main, R.id.left_menu_ib);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// The menu's adapter is set only once the family members have been loaded, so it is
		// awaited before the list is returned.
		await(() -> menuList(main).getAdapter() != null);
		return menuList(main);
	}

	private static ListView menuList(MainActivity main) {
		// The list is looked up from the left-menu fragment's own view because the records tab's
		// list uses the same id, medical_lv.
		return (ListView) main.getSupportFragmentManager()
				.findFragmentByTag(MainActivity.LEFT_MENUT_TAG).getView().findViewById(R.id.medical_lv);
	}

	private static String name(ListView menu, int position) {
		// The position must be a person row: the menu's count also includes the footer that adds a
		// member.
		return ((SdManagerBean.ManagerBean) menu.getItemAtPosition(position)).name;
	}

	private static View archive(MainActivity main) {
		// The archive fragment is found by its tag, which is the same text HomeTest asserts as the
		// tab title.
		return main.getSupportFragmentManager().findFragmentByTag("个人档案").getView();
	}

	/** The list of the archive's records tab (0) or consults tab (1). */
	private static ListView tab(MainActivity main, int page) {
		ViewPager pager = (ViewPager) archive(main).findViewById(R.id.personfile_vp);
		// The pager's child index is taken as the page index, so both pages must already be
		// attached. Page 0 holds medical_lv and page 1 holds read_lv.
		return (ListView) pager.getChildAt(page).findViewById(page == 0 ? R.id.medical_lv : R.id.read_lv);
	}

	private static void showMember(MainActivity main, int position, String name) {
		ListView menu = menu(main);
		assertEquals(name, name(menu, position));
		// The clicked child view is passed along with the position, which also serves as the id.
		// Picking a member must close the menu.
		menu.performItemClick(menu.getChildAt(position), position, position);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// The header's name changes only after the picked member's data arrives.
		await(() -> name.equals(text(main, R.id.name_person_tv)));
	}

	/** Waits for the grid's items (the add cell not counted) and clicks its add cell. */
	private static void addCell(GridView grid, int items) {
		// The grid shows one add cell after its items, so it waits for items + 1 entries and
		// laid-out children. For example, items = 1 waits for 2 cells and clicks child 1.
		await(() -> grid.getAdapter() != null && grid.getCount() == items + 1 && grid.getChildCount() == items + 1);
		grid.getChildAt(items).findViewById(R.id.item_btn2).performClick();
	}

	private static ListView ticks(Activity screen, int listId) {
		ListView lv = (ListView) screen.findViewById(listId);
		// At least one laid-out row is required because ticked and tick read checkboxes from child
		// views, not from the adapter.
		await(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		return lv;
	}

	private static boolean ticked(ListView lv, int position) {
		// This reads the row's child view, so the position must be a row that is laid out.
		return ((CheckBox) lv.getChildAt(position).findViewById(R.id.checkbox_item)).isChecked();
	}

	private static void tick(ListView lv, int position) {
		lv.getChildAt(position).findViewById(R.id.checkbox_item).performClick();
	}

	private static String grid(Activity screen, int id, int position) {
		// String.valueOf turns whatever the adapter holds into text, so it can be compared with
		// disease names.
		return String.valueOf(((GridView) screen.findViewById(id)).getItemAtPosition(position));
	}

	@Test
	public void chronicDiseasesAreTickedAsSavedAndSavedAnew() {
		MainActivity main = archiveTab().get();
		click(main, R.id.history_person_text);
		ActivityController<PersonalHistoryActivity> history = open(PersonalHistoryActivity.class);
		await(() -> "张三".equals(text(history.get(), R.id.person_history_name)));
		addCell((GridView) history.get().findViewById(R.id.person_history_gv), 1);
		// The history screen is paused while the chronic screen is on top and resumed after it
		// finishes, as happens when a user returns to it.
		history.pause();
		PersonalChronicActivity chronic;
		// Tapping the finish button (right_text) before the list has loaded must leave the screen
		// open, which the assertion below checks.
		synchronized (server) { // 完成 before the list has come
			chronic = open(PersonalChronicActivity.class).get();
			chronic.findViewById(R.id.right_text).performClick();
		}
		assertFalse(chronic.isFinishing());
		ListView list = ticks(chronic, R.id.chronometer_lv);
		assertTrue(ticked(list, 0)); // 高血压
		assertFalse(ticked(list, 1));
		// Unticking row 0 and ticking row 1 swaps the saved disease for another, so after saving
		// the history grid's first cell must show the new one only.
		tick(list, 0);
		tick(list, 1); // 糖尿病
		click(chronic, R.id.right_text);
		await(chronic::isFinishing);
		history.resume();
		await(() -> "糖尿病".equals(grid(history.get(), R.id.person_history_gv, 0))); // 高血压 gone
	}

	@Test
	public void menuSwitchesTheArchiveAndItsFooterAddsAMember() throws Exception {
		// The copy gives the member with patientId 2 a consult of their own, with a new nID,
		// without altering the first consult.
		JsonObject consult = server.db().getAsJsonArray("consults").get(0).getAsJsonObject().deepCopy();
		consult.addProperty("nID", "17");
		consult.addProperty("patientId", "2");
		server.db().getAsJsonArray("consults").add(consult);
		// Visit 1's photo is what the archive header must load after the restart at the end of
		// this test.
		server.db().getAsJsonArray("visits").get(1).getAsJsonObject().addProperty("photo", "/Uploads/avatar_2.png");
		ActivityController<MainActivity> main = archiveTab();
		showMember(main.get(), 1, "张建国");
		await(() -> tab(main.get(), 0).getCount() == 1 && tab(main.get(), 1).getCount() == 1); // record 105, consult 17
		// menu() opens the side menu again. Four people plus the footer give 5 rows.
		assertEquals(5, menu(main.get()).getCount()); // 4 people and the footer
		main.get().findViewById(R.id.addfile_btn).performClick();
		// Main is paused while the add form is in front and resumed after it finishes, which
		// triggers the menu reload that is awaited below.
		main.pause();
		AddSeeDoctorActivity add = open(AddSeeDoctorActivity.class).get();
		type(add, R.id.sd_name_et, "张小红");
		type(add, R.id.sd_phone_et, "13900000005");
		type(add, R.id.sd_idcode_et, "110101201801010025");
		click(add, R.id.sd_save_btn);
		await(add::isFinishing);
		main.resume();
		// The new member is listed as row 4, right before the footer, so the count goes from 5 to
		// 6.
		await(() -> menuList(main.get()).getCount() == 6 && "张小红".equals(name(menuList(main.get()), 4)));

		click(main.get(), R.id.btn_my); // a logout and login: the account holder again
		click(main.get(), R.id.my_logout_btn);
		returnTo(main);
		main.pause(); // under the login screen
		login();
		main.resume();
		click(main.get(), R.id.btn_paint);
		// After logging in again, the header must show the account holder with 4 records and 6
		// consults, not the member picked before logging out.
		shows(main.get(), "张三", 4, 6);
		await(() -> menuList(main.get()).getCount() == 6);
		showMember(main.get(), 1, "张建国");
		// The activity is fully destroyed and the app restarted so the new controller must restore
		// the last picked member on its own.
		main.pause().stop().destroy(); // a restart: the member picked before
		restart();
		ActivityController<MainActivity> again = launchMainController();
		synchronized (server) { // before the stand-in answers: the member's photo, not the account's
			click(again.get(), R.id.btn_paint);
			// The photo URI ImageLoader was asked to load is read while the server is held. It
			// must therefore name visit 1's photo before any new answer arrives. startsWith allows
			// anything appended after the path.
			String photo = ImageLoader.getInstance().getLoadingUriForView((ImageView) archive(again.get()).findViewById(R.id.picture));
			assertTrue(photo, photo.startsWith(server.getUrl() + "/Uploads/avatar_2.png"));
		}
		shows(again.get(), "张建国", 1, 1);
	}

	/** The archive's header (the name beside a photo or an icon of the relation, else beside a blank), records and consults. */
	private static void shows(MainActivity main, String name, int records, int consults) {
		// The name is read from name_person_tv when it is visible, otherwise from name_person_tv2.
		// The record and consult counts are awaited together with it.
		await(() -> name.equals(text(main, main.findViewById(R.id.name_person_tv).getVisibility() == View.VISIBLE ? R.id.name_person_tv : R.id.name_person_tv2))
				&& tab(main, 0).getCount() == records && tab(main, 1).getCount() == consults);
	}

	@Test
	public void recordIsAddedForTheMemberShown() {
		ActivityController<MainActivity> main = archiveTab();
		showMember(main.get(), 2, "李秀英");
		// The notice appears while the member's records tab is empty; one save below brings the
		// count to 1.
		await(() -> archive(main.get()).findViewById(R.id.record_notice_linear).isShown());
		click(main.get(), R.id.right_title);
		// The title bar's add button must pass the shown member's patientId, "3", not the
		// account's. That screen is only checked, and a second one is opened from the notice's
		// button.
		assertEquals("3", open(AddActivity.class).get().getIntent().getStringExtra("patientId"));
		click(main.get(), R.id.record_add_btn);
		AddActivity add = open(AddActivity.class).get();
		type(add, R.id.add_title_et, "复查");
		click(add, R.id.add_save_btn);
		await(add::isFinishing);
		await(() -> tab(main.get(), 0).getCount() == 1);
		// The class name is written out in full because Patient is not imported.
		assertEquals("复查", ((com.fenvora.ophthalmology.bean.Patient.MedicalData) tab(main.get(), 0).getItemAtPosition(0)).Title);
	}

	/** The name drawn in the row's icon, if any. */
	private static String label(View row) {
		TextView label = (TextView) row.findViewById(R.id.name_inner2);
		// A hidden label reads as "", the same as an empty one, so assertions of "" cover both.
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
	}

	@Test
	public void menuRowsDrawOnlyTheirOwnPersonsName() {
		JsonObject other = server.db().getAsJsonArray("visits").get(3).getAsJsonObject().deepCopy();
		other.addProperty("visitId", "5");
		other.addProperty("name", "王小红");
		// A fifth person is added so that row 4 draws a name in its icon; the label is expected to
		// read 小红 for 王小红.
		other.addProperty("relation", "其它"); // the blank icon with her name
		server.db().getAsJsonArray("visits").add(other);
		server.db().getAsJsonArray("visits").get(3).getAsJsonObject().addProperty("photo", "/Uploads/avatar_1.png");
		ActivityController<MainActivity> main = archiveTab();
		ListView menu = menu(main.get());
		View row = menu.getAdapter().getView(4, null, menu);
		assertEquals("小红", label(row));
		// Row 4 is drawn into the recycled row first, then the same view is reused for a person
		// with a photo. Their label must come out empty, not keep row 4's text.
		for (int person : new int[] {0, 3}) { // 张三 and 张小明, both with a photo
			menu.getAdapter().getView(4, row, menu);
			assertEquals("", label(menu.getAdapter().getView(person, row, menu)));
		}
		// After this person's photo is removed, a pause and resume reload the menu. The wait is
		// for a different adapter instance, which shows the reload has happened.
		server.db().getAsJsonArray("visits").get(0).getAsJsonObject().addProperty("photo", ""); // 张三 without one
		ListAdapter before = menu.getAdapter();
		main.pause().resume();
		await(() -> menuList(main.get()).getAdapter() != before);
		menu = menuList(main.get());
		menu.getAdapter().getView(4, row, menu);
		assertEquals("", label(menu.getAdapter().getView(0, row, menu)));
	}

	@Test
	public void menuFooterRefusesASeventhPerson() {
		JsonObject extra = server.db().getAsJsonArray("visits").get(3).getAsJsonObject().deepCopy();
		extra.addProperty("visitId", "5");
		server.db().getAsJsonArray("visits").add(extra);
		ActivityController<MainActivity> main = archiveTab();
		// Five people plus the footer make 6 rows, and at this size the footer still opens the add
		// form.
		assertEquals(6, menu(main.get()).getCount()); // five people: the footer still opens the form
		main.get().findViewById(R.id.addfile_btn).performClick();
		// open consumes this started intent, so the null check at the end sees only starts made
		// after it.
		open(AddSeeDoctorActivity.class);
		extra = extra.deepCopy();
		extra.addProperty("visitId", "6");
		server.db().getAsJsonArray("visits").add(extra);
		main.pause().resume();
		await(() -> menuList(main.get()).getCount() == 7);
		main.get().findViewById(R.id.addfile_btn).performClick();
		// With six people the footer shows the add_five toast and starts no screen.
		assertEquals(main.get().getString(R.string.add_five), toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void savedEyeDiseasesReplaceTheOldSet() {
		click(archiveTab().get(), R.id.history_person_text);
		ActivityController<PersonalHistoryActivity> history = open(PersonalHistoryActivity.class);
		GridView eyes = (GridView) history.get().findViewById(R.id.person_history_eye_gv);
		// The eye grid holds two diseases before the add cell.
		addCell(eyes, 2); // 近视, 干眼症
		history.pause();
		PersonalEyeActivity eye;
		synchronized (server) { // 完成 before the list has come
			eye = open(PersonalEyeActivity.class).get();
			eye.findViewById(R.id.right_text).performClick();
		}
		assertFalse(eye.isFinishing());
		ListView list = ticks(eye, R.id.eye_lv);
		// Rows 0 and 5 are the two saved eye diseases. Row 0 is unticked and row 3 ticked.
		assertTrue(ticked(list, 0) && ticked(list, 5));
		tick(list, 0);
		tick(list, 3); // 白内障
		click(eye, R.id.right_text);
		await(eye::isFinishing);
		// The server keeps the person's lists under category keys. The eye list under "2" now
		// holds just two ids, and the other list under "1" keeps its single entry, so saving one
		// category leaves the other as it was.
		JsonObject saved = server.db().getAsJsonObject("health").getAsJsonObject("1");
		assertEquals("[\"14\",\"16\"]", saved.get("2").toString());
		assertEquals("[\"1\"]", saved.get("1").toString());
		history.resume();
		// The history grid lists the new set after resuming, in that order.
		await(() -> "白内障".equals(grid(history.get(), R.id.person_history_eye_gv, 0)));
		assertEquals("干眼症", grid(history.get(), R.id.person_history_eye_gv, 1));
	}
}
