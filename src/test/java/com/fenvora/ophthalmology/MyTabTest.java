package com.fenvora.ophthalmology;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.AboutActivity;
import com.fenvora.ophthalmology.activity.AddSeeDoctorActivity;
import com.fenvora.ophthalmology.activity.EditInfoActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.MyCollectActivity;
import com.fenvora.ophthalmology.activity.MyInfoActivity;
import com.fenvora.ophthalmology.activity.MyInquiryActivity;
import com.fenvora.ophthalmology.activity.MyMessageActivity;
import com.fenvora.ophthalmology.activity.SDManagerDetailActivity;
import com.fenvora.ophthalmology.activity.SDManagerEditActivity;
import com.fenvora.ophthalmology.activity.SeeDoctorManagerActivity;
import com.fenvora.ophthalmology.activity.SuggestionActivity;
import com.fenvora.ophthalmology.constant.Constant;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabTest extends AppTest {

	/** The demo patient logged in, MainActivity on its 我的 tab with the profile loaded. */
	private static ActivityController<MainActivity> myTab() {
		login();
		ActivityController<MainActivity> main = launchMainController();
		click(main.get(), R.id.btn_my);
		// The profile request has answered once the sex field reads 男, the demo patient's value;
		// later reads of name, age and avatar rely on this wait.
		await(() -> "男".equals(text(main.get(), R.id.sex_content_my)));
		return main;
	}

	private static Intent started() {
		// Each call removes one intent from the queue of started activities, so two calls see two
		// different starts, and null means nothing further was launched.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The child finished: its result reaches the 我的 tab, which resumes. */
	private static void backTo(ActivityController<MainActivity> main, Activity child) {
		assertTrue(child.isFinishing());
		// The result is delivered keyed by the child's own starting intent, as onActivityResult
		// would receive it; the following pause and resume runs whatever MainActivity reloads on
		// resume.
		shadowOf(main.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		main.pause().resume();
	}

	private static JsonObject row(String table, String key, String value) {
		for (JsonElement e : server.db().getAsJsonArray(table)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
		}
		return null;
	}

	private static int pixel(Activity activity, int id) {
		ImageView view = (ImageView) activity.findViewById(id);
		// Any drawable that is not a BitmapDrawable, or no drawable at all, gives 0, which tests
		// read as no picture yet; only a fully transparent pixel also reads 0, while Color.BLACK
		// does not.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) : 0;
	}

	private static int icon(Activity activity, int id) {
		// Robolectric records the resource id a drawable was inflated from, which tells which
		// mipmap icon an ImageView shows.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void writePng(File file, int color) throws Exception {
		// An 8x8 one-colour PNG stands for the file a camera or gallery would leave, and its
		// parent folders are created first.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The system crop screen answers with the cropped picture, of one color, in "data". */
	private static Intent crop(Activity activity, int color) {
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer is a 300x300 bitmap of its own colour, so a later pixel check can tell
		// the cropped picture from the source file.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The crop intent is returned so callers can check which picture was sent to be cropped.
		return crop;
	}

	private static ListView list(Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		// Waiting for the exact count, not just a set adapter, keeps tests from reading a list
		// that is still empty or not yet refreshed.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static void clickRow(ListView list, int position) {
		// The row view is built fresh by the adapter with no recycled view, and idling the main
		// looper runs the work the click posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longPressAndAnswer(ListView list, int position, int button) {
		// The listener is called directly with a null view, so this only works while the app's
		// listener reads the position and not the view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getContext().getString(R.string.sure_delete), shadowOf(dialog).getMessage().toString());
		// The tests press BUTTON_POSITIVE to confirm a delete and BUTTON_NEGATIVE to cancel one.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The media store: the gallery's rows (_id, _display_name, _data) and its scan_file call, through which a start converts file:// outputs. */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Absolute path of the picture that the next query describes; the test sets it before
		 * delivering the gallery result.
		 */
		static String picked;

		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor rows = new MatrixCursor(new String[] {"_id", "_display_name", "_data"});
			// Whatever the projection or selection, a query gives one row: the Uri's last segment
			// as _id (7 for .../media/7), the file name, and the path in _data.
			rows.addRow(new Object[] {uri.getLastPathSegment(), new File(picked).getName(), picked});
			return rows;
		}
		@Override public Bundle call(String method, String arg, Bundle extras) { // scan_file: the file keeps its own Uri
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Test
	public void myTabShowsNameSexAgeAvatarAndUnreadDot() throws Exception {
		MainActivity main = myTab().get();
		assertEquals("张三", text(main, R.id.name_my));
		assertTrue(text(main, R.id.age_tv).matches("\\d+"));
		await(() -> main.findViewById(R.id.notice_dot_iv).getVisibility() == View.VISIBLE);
		Bitmap served;
		try (InputStream in = new URL(Constant.imageUrl + "/Uploads/avatar_1.png").openStream()) {
			served = BitmapFactory.decodeStream(in);
		}
		await(() -> pixel(main, R.id.icon_my_civ) == served.getPixel(1, 1));
	}

	@Test
	public void avatarFromCameraAndFromGalleryIsUploadedAndShownOnMyTab() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ActivityController<MainActivity> main = myTab();
		click(main.get(), R.id.info_rela);
		MyInfoActivity info = next(MyInfoActivity.class);
		await(() -> "张三".equals(text(info, R.id.info_name_tv)));

		click(info, R.id.myinfo_icon_iv);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
		assertNull(started()); // the camera waits for the storage grant
		String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		// Robolectric does not call back by itself after a permission request, so the result is
		// fed in with the last request code and both grants.
		info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode, storage,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent camera = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is expected to write to the EXTRA_OUTPUT Uri, so a red picture is put at that
		// path and the camera's result carries no data.
		writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info, Color.BLACK);
		await(() -> info.getString(R.string.head_modify_success).equals(toast()));
		// The upload is expected to set visit 1's photo to a path under /Uploads/up_; the value is
		// kept so the gallery round can be seen to replace it.
		String shot = row("visits", "visitId", "1").get("photo").getAsString();
		assertTrue(shot.startsWith("/Uploads/up_"));

		click(info, R.id.myinfo_icon_iv);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_photo).performClick();
		Intent gallery = started();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(info.getCacheDir(), "DCIM/picked.png");
		writePng(picked, Color.BLUE);
		MediaStoreStandIn.picked = picked.getPath();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(Uri.fromFile(picked), crop(info, Color.WHITE).getData()); // the picked file goes to the crop
		await(() -> !shot.equals(row("visits", "visitId", "1").get("photo").getAsString()));

		click(info, R.id.rela_back);
		backTo(main, info);
		await(() -> pixel(main.get(), R.id.icon_my_civ) == Color.WHITE); // the cropped picture, not the picked one
	}

	@Test
	public void editedInfoIsStoredAndShownInProfileAndMyTab() {
		ActivityController<MainActivity> main = myTab();
		click(main.get(), R.id.info_rela);
		MyInfoActivity info = next(MyInfoActivity.class);
		await(() -> "张三".equals(text(info, R.id.info_name_tv)));
		click(info, R.id.right_text);
		EditInfoActivity edit = next(EditInfoActivity.class);
		assertEquals("13800000000", text(edit, R.id.edit_phone_et));
		type(edit, R.id.edit_idcode_et, "5101041972"); // the family list masks an ID number of 15 or 18
		click(edit, R.id.edit_save_btn);
		// A 10-digit ID number is refused with this toast, and the edit screen stays open.
		await(() -> "请输入正确的身份证号码".equals(toast()));
		assertFalse(edit.isFinishing());
		type(edit, R.id.edit_idcode_et, "110101199005123456");
		type(edit, R.id.edit_name_et, "张珊");
		type(edit, R.id.edit_age_et, "30");
		click(edit, R.id.edit_female_rb);
		click(edit, R.id.edit_save_btn);
		await(edit::isFinishing);
		assertEquals("张珊", row("visits", "visitId", "1").get("name").getAsString());
		// The test gives the profile screen no result and no resume here, yet it must already show
		// the new sex and age.
		assertEquals("女", text(info, R.id.info_sex_tv));
		assertEquals("30", text(info, R.id.info_age_tv));

		click(info, R.id.rela_back);
		backTo(main, info);
		await(() -> "张珊".equals(text(main.get(), R.id.name_my)) && "30".equals(text(main.get(), R.id.age_tv)));
		assertEquals("女", text(main.get(), R.id.sex_content_my));
	}

	@Test
	public void familyMembersListRefreshAndEditOneFromItsDetail() throws Exception {
		MainActivity main = myTab().get();
		click(main, R.id.seedoctor_rela);
		SeeDoctorManagerActivity members = next(SeeDoctorManagerActivity.class);
		// The demo patient's list holds four members, the user included.
		ListView list = list(members, R.id.see_manager_lv, 4);

		row("visits", "visitId", "2").addProperty("name", "张国强"); // changed elsewhere, then pulled in
		// SwipeRefreshLayout offers no public way to fire its refresh listener, so the private
		// mListener field is read by reflection and onRefresh is called as a pull would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(members.findViewById(R.id.record_swipe_container))).onRefresh();
		// Advancing the main looper's clock by three seconds runs any delayed work the refresh
		// scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> "张国强".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name2)).getText().toString()));

		clickRow(list, 3);
		// A controller is kept for the detail screen, built from the intent that the row click
		// started, so it can later be paused and resumed.
		ActivityController<SDManagerDetailActivity> detail = Robolectric.buildActivity(SDManagerDetailActivity.class, started()).setup();
		await(() -> "张小明".equals(text(detail.get(), R.id.info_name_tv)));
		click(detail.get(), R.id.right_text);
		SDManagerEditActivity edit = next(SDManagerEditActivity.class);
		assertEquals("张小明", text(edit, R.id.sd_name_et));
		type(edit, R.id.sd_name_et, "张小亮");
		((Spinner) edit.findViewById(R.id.sd_relation_sp)).setSelection(6); // 其它
		click(edit, R.id.sd_save_btn);
		await(edit::isFinishing);
		assertEquals("其它", row("visits", "visitId", "4").get("relation").getAsString());

		// A pause and resume stands for coming back from the edit screen; the detail must then
		// show the new name, the name without its first character (张小亮 gives 小亮), relation 其它 and
		// the blank icon.
		detail.pause().resume();
		await(() -> "张小亮".equals(text(detail.get(), R.id.info_name_tv)));
		assertEquals("其它", text(detail.get(), R.id.sd_relation_iv));
		assertEquals("小亮", text(detail.get(), R.id.name_inner2));
		assertEquals(R.mipmap.icon_blank, icon(detail.get(), R.id.picture2));
	}

	@Test
	public void memberDetailShowsTheAvatarOfItsRelation() {
		login();
		SeeDoctorManagerActivity members = Robolectric.buildActivity(SeeDoctorManagerActivity.class,
				new Intent().putExtra("patientId", "1")).setup().get();
		ListView list = list(members, R.id.see_manager_lv, 4);
		// Rows 1 to 3 expect the dad, mum and son icons; row 0 is the user, whose photo comes from
		// the server, so its slot holds 0 and is never read.
		int[] icons = {0, R.mipmap.icon_dad, R.mipmap.icon_mum, R.mipmap.icon_son};
		for (int i = 0; i < 4; i++) {
			clickRow(list, i);
			SDManagerDetailActivity detail = next(SDManagerDetailActivity.class);
			await(() -> !text(detail, R.id.info_name_tv).isEmpty());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.myinfo_icon_iv).getVisibility());
			assertEquals(View.GONE, detail.findViewById(R.id.rela_img).getVisibility());
			if (i > 0) {
				assertEquals(icons[i], icon(detail, R.id.myinfo_icon_iv));
			} else { // 本人 with a photo: the photo from the server
				await(() -> pixel(detail, R.id.myinfo_icon_iv) != 0);
			}
		}
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void familyRowsShowOnlyTheirOwnMember() {
		row("visits", "visitId", "1").addProperty("photo", ""); // the user, registered without photo and ID number
		row("visits", "visitId", "1").addProperty("idCode", "");
		// The fifth member copies visit 4 but gets its own visitId, name, relation 其它 and an empty
		// ID number.
		JsonObject other = row("visits", "visitId", "4").deepCopy();
		other.addProperty("visitId", "5");
		other.addProperty("name", "王小红");
		other.addProperty("relation", "其它");
		other.addProperty("idCode", ""); // entered without an ID number
		server.db().getAsJsonArray("visits").add(other);
		login();
		SeeDoctorManagerActivity members = Robolectric.buildActivity(SeeDoctorManagerActivity.class,
				new Intent().putExtra("patientId", "1")).setup().get();
		ListView list = list(members, R.id.see_manager_lv, 5);
		// One row view is recycled across positions to prove that values never carry over: 小红's
		// inner name must clear for 张建国, and the user's empty ID number must not take another
		// member's.
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("小红", shown(row, R.id.name_inner2));
		assertEquals("", shown(row, R.id.idcard2));
		list.getAdapter().getView(1, row, list); // 张建国, 爸爸
		assertEquals("", shown(row, R.id.name_inner2));
		list.getAdapter().getView(0, row, list);
		assertEquals("", shown(row, R.id.idcard2));
		list.getAdapter().getView(4, row, list);
		list.getAdapter().getView(0, row, list);
		assertEquals("", shown(row, R.id.name_inner2));
	}

	@Test
	public void plusOpensTheAddScreenWhileTheListHasNotCome() {
		server.setDown(true); // the list request fails
		SeeDoctorManagerActivity members = Robolectric.buildActivity(SeeDoctorManagerActivity.class,
				new Intent().putExtra("patientId", "1")).setup().get();
		// No login and a failing server leave no list to count, yet plus must still open the add
		// screen.
		click(members, R.id.right_iv);
		assertEquals(AddSeeDoctorActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void plusRefusesAnotherMemberOnceTheListHoldsMoreThanFive() {
		login();
		ActivityController<SeeDoctorManagerActivity> members = Robolectric.buildActivity(SeeDoctorManagerActivity.class,
				new Intent().putExtra("patientId", "1")).setup();
		// Two members are added, taking the list from 4 to 6 rows. Each round is first refused
		// with the 4-digit ID 1101, then saved with an 18-digit ID ending in the round's row
		// count, for example 110101201001010014 when the list has 4 rows.
		for (int rows = 4; rows < 6; rows++) {
			list(members.get(), R.id.see_manager_lv, rows);
			click(members.get(), R.id.right_iv);
			AddSeeDoctorActivity add = next(AddSeeDoctorActivity.class);
			type(add, R.id.sd_name_et, "成员" + rows);
			type(add, R.id.sd_phone_et, "1390000010" + rows);
			type(add, R.id.sd_idcode_et, "1101");
			click(add, R.id.sd_save_btn);
			await(() -> "请输入正确的身份证号码".equals(toast()));
			assertFalse(add.isFinishing());
			type(add, R.id.sd_idcode_et, "11010120100101001" + rows);
			click(add, R.id.sd_save_btn);
			await(add::isFinishing);
			// Pause and resume make the screen fetch its list again, so the next list() wait sees
			// one more row.
			members.pause().resume();
		}
		list(members.get(), R.id.see_manager_lv, 6);
		click(members.get(), R.id.right_iv);
		// Six rows is more than five, so plus shows every_user_five and starts nothing.
		assertEquals(members.get().getString(R.string.every_user_five), toast());
		assertNull(started());
	}

	@Test
	public void messagesListDeleteAndComingBackHidesTheDot() {
		ActivityController<MainActivity> main = myTab();
		await(() -> main.get().findViewById(R.id.notice_dot_iv).getVisibility() == View.VISIBLE);
		click(main.get(), R.id.message_rela);
		MyMessageActivity messages = next(MyMessageActivity.class);
		ListView list = list(messages, R.id.my_message_lv, 4);
		// Confirming on row 0 drops it from the adapter at once and, once the request is answered,
		// notice 1 from the server.
		longPressAndAnswer(list, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, list.getAdapter().getCount());
		await(() -> row("notices", "noticeId", "1") == null);

		click(messages, R.id.rela_back);
		backTo(main, messages);
		// This is checked right after backTo with no wait, so the dot must already be hidden when
		// the resume returns.
		assertEquals(View.GONE, main.get().findViewById(R.id.notice_dot_iv).getVisibility());
	}

	@Test
	public void messageIsDeletedOnlyOnConfirmAndOnlyThePressedOne() {
		login();
		MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class,
				new Intent().putExtra("patientId", "1")).setup().get();
		ListView list = list(messages, R.id.my_message_lv, 4);
		// After the cancel both the list and the server's four notices are unchanged; the
		// confirmed delete on the same row must then remove notice 2 only.
		longPressAndAnswer(list, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(4, server.db().getAsJsonArray("notices").size());
		longPressAndAnswer(list, 1, DialogInterface.BUTTON_POSITIVE);
		await(() -> server.db().getAsJsonArray("notices").size() == 3);
		assertNull(row("notices", "noticeId", "2"));
	}

	@Test
	public void phoneRowCallsItsNumberOnlyWithCallPermission() {
		MainActivity main = myTab().get();
		click(main, R.id.my_phone_tv);
		// Without CALL_PHONE the click starts nothing; once the permission is granted it starts
		// ACTION_CALL on "tel:" followed by the shown number.
		assertNull(started());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		click(main, R.id.my_phone_tv);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + text(main, R.id.my_phone_tv), call.getDataString());
	}

	@Test
	public void suggestionIsSentAndKept() {
		MainActivity main = myTab().get();
		click(main, R.id.suggestions_rela);
		SuggestionActivity suggestion = next(SuggestionActivity.class);
		type(suggestion, R.id.suggestion_et, "希望增加预约提醒");
		click(suggestion, R.id.suggestion_send_btn);
		await(suggestion::isFinishing);
		assertEquals(suggestion.getString(R.string.acts_suggestion_success), toast());
		JsonObject kept = row("suggestions", "content", "希望增加预约提醒");
		// The kept suggestion carries the logged-in patient's id, 1.
		assertEquals("1", kept.get("patientId").getAsString());
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		MainActivity main = myTab().get();
		click(main, R.id.about_rela);
		AboutActivity about = next(AboutActivity.class);
		assertEquals("版本号：1.0", text(about, R.id.about_version_tv));
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		about.getWindow().getDecorView().findViewsWithText(found, "眼科门诊", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void collectAndInquiryScreensListTheirRows() {
		login();
		// These two screens are built with no patientId extra, unlike the member and message
		// screens.
		MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView rows = list(collect, R.id.collection_list, 1);
		assertEquals("123", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_text_tv)).getText().toString());
		MyInquiryActivity inquiry = Robolectric.buildActivity(MyInquiryActivity.class).setup().get();
		rows = list(inquiry, R.id.inquiry_list, 1);
		assertEquals("1234", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_text_tv)).getText().toString());
	}
}
