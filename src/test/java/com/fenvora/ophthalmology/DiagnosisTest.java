/*
 * Robolectric tests of requesting a reading. They cover choosing common or expert reading in the
 * diagnosis room, filling AddDiagosisActivity with photos from the camera and the album, deleting
 * photos in the preview, and the toast for each missing field. They also cover paying through
 * WXPayEntryActivity and picking one check of an earlier case in DrawPaintActivity. Picked photos
 * live in the static Bimp.tempSelectBitmap, which restart clears before each test, and the
 * drop-downs are driven through the app's latest PopupWindow. Results from other screens are
 * delivered by hand with receiveResult, and what was sent is read from server.db(), whose consults
 * array starts with six seeded entries.
 */
package com.fenvora.ophthalmology;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.AddDiagosisActivity;
import com.fenvora.ophthalmology.activity.DiagosisAlbumActivity;
import com.fenvora.ophthalmology.activity.DiagosisGalleryActivity;
import com.fenvora.ophthalmology.activity.DiagosisRoomActivity;
import com.fenvora.ophthalmology.activity.DrawPaintActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.SuccessActivity;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.fragment.CommonFragment;
import com.fenvora.ophthalmology.fragment.ExpertFragment;
import com.fenvora.ophthalmology.util.Bimp;
import com.fenvora.ophthalmology.view.CheckItemModelAndView;
import com.fenvora.ophthalmology.view.DiagosisHeadView;
import com.fenvora.ophthalmology.wxapi.PayForTest;
import com.fenvora.ophthalmology.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiagnosisTest extends AppTest {
	/**
	 * The application whose shadow records the activities and popup windows that the app starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private DiagosisRoomActivity room(MainActivity main) {
		// From the 个人档案 tab, host_iv is expected to start the diagnosis room.
		click(main, R.id.btn_paint);
		click(main, R.id.host_iv);
		return next(DiagosisRoomActivity.class);
	}

	private ActivityController<AddDiagosisActivity> form(MainActivity main) {
		// The common reading's agree button starts the request form.
		click(room(main), R.id.common_agree_btn);
		return form(shadowOf(app).getNextStartedActivity());
	}

	private ActivityController<AddDiagosisActivity> form(Intent intent) {
		ActivityController<AddDiagosisActivity> add = Robolectric.buildActivity(AddDiagosisActivity.class, intent).setup();
		// Polls until the check item drop-down opens a popup holding a list, which means the check
		// items have loaded from the server. Each poll clicks the drop-down again.
		await(() -> add.get().findViewById(R.id.check_project_sp).performClick()
				&& popup() != null && popup().isShowing() && popup().getContentView() instanceof ListView);
		return add;
	}

	/**
	 * Like the inherited click, but searches any view, such as a title button, and then idles the
	 * main looper.
	 */
	private void click(View parent, int id) {
		parent.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Opens a drop-down and picks a row of its list. */
	private void pick(Activity activity, int id, int position) {
		// The drop-down's list is the latest popup's content, and the position is passed as the
		// row id too. The looper is not idled here.
		activity.findViewById(id).performClick();
		((ListView) popup().getContentView()).performItemClick(null, position, position);
	}

	private void addFromCamera(AddDiagosisActivity add) {
		((GridView) add.findViewById(R.id.picture_gv)).performItemClick(null, Bimp.tempSelectBitmap.size(), 0);
		popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(app).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Delivers a 40 by 30 bitmap in the data extra, the way a camera returns a thumbnail.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // photos are named by the time
	}

	/** Pictures put into the device's media store, as a camera app would. */
	private void albumHolds(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "eye" + i + ".png");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// Reads back the file path the media store recorded for the new row and writes a 20 by
			// 20 PNG there, so the album can list and decode it.
			Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Cursor cursor = app.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			cursor.moveToFirst();
			File file = new File(cursor.getString(0));
			// The folders of the recorded path may not exist yet.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			cursor.close();
		}
	}

	private DiagosisAlbumActivity openAlbum(AddDiagosisActivity add) {
		// Granting storage permission first lets the photo choice go straight to the album.
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		((GridView) add.findViewById(R.id.picture_gv)).performItemClick(null, Bimp.tempSelectBitmap.size(), 0);
		popup().getContentView().findViewById(R.id.item_popupwindows_photo).performClick();
		return next(DiagosisAlbumActivity.class);
	}

	/** Deletes the grid's picture at the position in the preview, then comes back to the form. */
	private void deleteInPreview(ActivityController<AddDiagosisActivity> add, int position) {
		((GridView) add.get().findViewById(R.id.picture_gv)).performItemClick(null, position, position);
		// The form is paused and stopped while the gallery covers it, then restarted and resumed,
		// so its return to the front runs as it would on a device.
		add.pause().stop();
		click(next(DiagosisGalleryActivity.class), R.id.gallery_delete_btn);
		add.restart().resume();
	}

	private void albumPick(DiagosisAlbumActivity album, int position) {
		((GridView) album.findViewById(R.id.album_gv)).performItemClick(null, position, position);
	}

	private void fillAndSubmit(AddDiagosisActivity add) {
		// Check row 1 is sent as checkitemId 2. Sight rows 3 and 4 are sent as 0.4 for the left
		// eye and 0.5 for the right.
		pick(add, R.id.check_project_sp, 1);
		addFromCamera(add);
		click(add, R.id.month_rb);
		pick(add, R.id.drop_down_list_view, 3);
		pick(add, R.id.drop_down_list_view2, 4);
		type(add, R.id.add_diagosis_desc_et, "视物模糊");
		type(add, R.id.add_diagosis_history_et, "高度近视");
		click(add, R.id.add_diagosis_ok_btn);
	}

	private String payPopupPrice() {
		// Returns null while the latest popup is not the pay popup; otherwise returns the price
		// shown in its text view.
		View pop = popup().getContentView();
		return pop.findViewById(R.id.pay_item_popupwindows_btn) == null ? null
				: ((TextView) pop.findViewById(R.id.item_popupwindows_photo)).getText().toString();
	}

	private JsonObject lastConsult() {
		JsonArray consults = server.db().getAsJsonArray("consults");
		return consults.get(consults.size() - 1).getAsJsonObject();
	}

	/** Pays from the pay popup; the pay stand-in answers at once. */
	private void pay(AddDiagosisActivity add) {
		// Counts the charges before paying, so that exactly one new charge can be asserted.
		int charges = server.db().getAsJsonArray("charges").size();
		popup().getContentView().findViewById(R.id.pay_item_popupwindows_btn).performClick();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(charges + 1, server.db().getAsJsonArray("charges").size());
		WXPayEntryActivity pay = next(WXPayEntryActivity.class);
		// Hands the pay screen's result back to the form, as Android would on its return.
		shadowOf(add).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void roomSwitchesReadingsAndEachOpensTheRequest() {
		login();
		DiagosisRoomActivity room = room(launchMain());
		assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.diagosis_fragment) instanceof CommonFragment);
		// The grid title button switches the room to expert reading and the list button switches
		// it back. Each agree button opens the form with patient id 1.
		click(room.findViewById(R.id.title_schedule_grid_btn), R.id.btn_bg);
		click(room, R.id.expert_agree_btn);
		assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.diagosis_fragment) instanceof ExpertFragment);
		assertEquals("1", next(AddDiagosisActivity.class).getIntent().getStringExtra("patientId"));
		click(room.findViewById(R.id.title_schedule_list_btn), R.id.btn_bg);
		click(room, R.id.common_agree_btn);
		assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.diagosis_fragment) instanceof CommonFragment);
		assertEquals("1", next(AddDiagosisActivity.class).getIntent().getStringExtra("patientId"));
	}

	@Test
	public void filmReadingRequestWithCameraAndAlbumPhotosShowsItsPrice() throws Exception {
		login();
		ActivityController<AddDiagosisActivity> form = form(launchMain());
		AddDiagosisActivity add = form.get();
		albumHolds(3);
		// One album picture plus two camera photos, minus the one deleted at index 1, leave two;
		// fillAndSubmit then adds a third.
		DiagosisAlbumActivity album = openAlbum(add);
		albumPick(album, 2);
		click(album, R.id.album_finish_btn);
		shadowOf(add).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		addFromCamera(add);
		addFromCamera(add);
		deleteInPreview(form, 1);
		fillAndSubmit(add);
		assertEquals(3, Bimp.tempSelectBitmap.size());
		((GridView) add.findViewById(R.id.picture_gv)).performItemClick(null, 1, 1);
		// Gallery titles count from 1, so the photo at index 1 of 3 reads 2/3.
		assertEquals("2/3", text(next(DiagosisGalleryActivity.class), R.id.center_text));
		// The request is stored once the price popup shows. Its check, three photos, disease time
		// and sight values match the form.
		await(() -> "50.00元".equals(payPopupPrice()));
		JsonObject c = lastConsult();
		assertEquals("2", c.get("checkitemId").getAsString());
		assertEquals(3, c.getAsJsonArray("photo").size());
		assertEquals(text(add, R.id.month_rb), c.get("diseaseTime").getAsString());
		assertEquals("0.4", c.get("sLSight").getAsString());
		assertEquals("0.5", c.get("sRSight").getAsString());
		assertEquals("高度近视", c.get("sIllRecord").getAsString());
	}

	@Test
	public void reuploadWithCameraPhotosOnlySendsThoseLeftAfterADelete() {
		login();
		// A re-upload for consult 13, opened with the extras that its re-upload button sends.
		ActivityController<AddDiagosisActivity> add = form(new Intent(app, AddDiagosisActivity.class).putExtra("time", "1")
				.putExtra("readAuditId", "13").putExtra("patientId", "1").putExtra("name", "张三")); // as the consult's 重新上传 opens it
		addFromCamera(add.get());
		// One camera photo is deleted and fillAndSubmit adds one, so the consult ends with one
		// photo and status 301.
		deleteInPreview(add, 0);
		fillAndSubmit(add.get());
		await(() -> "重新上传成功".equals(toast()));
		assertEquals(1, consult("13").getAsJsonArray("photo").size());
		assertEquals("301", consult("13").get("status").getAsString());
	}

	@Test
	public void payingUnpaidShowsMessagePaidOpensSuccessAndConsultsList() {
		login();
		ActivityController<MainActivity> main = launchMainController();
		AddDiagosisActivity add = form(main.get()).get();
		fillAndSubmit(add);
		await(() -> "50.00元".equals(payPopupPrice()));
		pay(add);
		// Without PayForTest.setPaid, the payment is reported as unpaid in an alert and the form
		// stays open.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("未支付"));

		AddDiagosisActivity again = form(main.get()).get();
		fillAndSubmit(again);
		await(() -> "50.00元".equals(payPopupPrice()));
		// With the payment marked done, the form moves on to SuccessActivity, whose back button
		// returns to MainActivity.
		PayForTest.setPaid(true);
		pay(again);
		click(next(SuccessActivity.class), R.id.back_read_btn);
		returnTo(main);
		click(main.get(), R.id.btn_paint);
		ListView consults = main.get().findViewById(R.id.read_lv);
		await(() -> consults.getAdapter() != null && consults.getAdapter().getCount() == 8); // 6 seeded + 2 sent
	}

	/** DrawPaintActivity's case rows, once the stand-in's answer is laid out. */
	private ListView drawCases(DrawPaintActivity draw) {
		ListView cases = draw.findViewById(R.id.draw_lv);
		// At least two case rows must be laid out, because the tests read rows 0 and 1 by child
		// index.
		await(() -> cases.getChildCount() >= 2);
		return cases;
	}

	private static ViewGroup checksOf(ListView cases, int row) {
		// The container holding one view for each check of that case row.
		return cases.getChildAt(row).findViewById(R.id.draw_check_container);
	}

	@Test
	public void drawCaseRequestSendsThePickedCheckOfACase() {
		login();
		ActivityController<AddDiagosisActivity> add = form(launchMain());
		// The third radio button opens DrawPaintActivity to pick a check from the patient's
		// earlier cases, and it starts no other activity.
		click(add.get(), R.id.third_rb);
		add.pause();
		DrawPaintActivity draw = next(DrawPaintActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		ListView cases = drawCases(draw);
		assertEquals("2024-02-02", ((TextView) cases.getChildAt(1).findViewById(R.id.draw_time_tv)).getText().toString());
		// The third check of the second case, OCT检查, is picked, and right_text confirms the choice
		// and closes the screen.
		checksOf(cases, 1).getChildAt(2).performClick();
		assertEquals("OCT检查", ((TextView) checksOf(cases, 1).getChildAt(2).findViewById(R.id.inner_name_tv)).getText().toString());
		click(draw, R.id.right_text);
		assertTrue(draw.isFinishing());
		add.resume();
		// The form shows the picked check in brackets and sends it with no photos added: type 0,
		// check 2 and the two photos of record 103.
		assertEquals("(OCT检查)", text(add.get(), R.id.down_linear_bracket));
		click(add.get(), R.id.add_diagosis_ok_btn);
		await(() -> "50.00元".equals(payPopupPrice()));
		JsonObject c = lastConsult();
		assertEquals("0", c.get("type").getAsString());
		assertEquals("2", c.get("checkitemId").getAsString());
		assertEquals(2, c.getAsJsonArray("photo").size()); // record 103's photos
	}

	@Test
	public void refusedAnswersAreShownAndLeaveTheScreensUsable() {
		login();
		AddDiagosisActivity add = form(launchMain()).get();
		server.db().getAsJsonArray("checkItems").remove(1); // withdrawn by the clinic meanwhile
		fillAndSubmit(add);
		// With the picked check item gone from the server, the submission is refused with a toast
		// and the progress dialog is closed.
		await(() -> "请选择检查项目".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// An id the server does not know gets an empty list with its notice shown.
		DrawPaintActivity draw = Robolectric.buildActivity(DrawPaintActivity.class,
				new Intent().putExtra("id", "99")).setup().get(); // a person the server doesn't know
		await(() -> ((ListView) draw.findViewById(R.id.draw_lv)).getAdapter() != null);
		assertEquals(View.VISIBLE, draw.findViewById(R.id.draw_notice_linear).getVisibility());
		// A DiagosisHeadView built in code shows its right layout after setRightLayoutVisibility.
		DiagosisHeadView head = new DiagosisHeadView(add);
		head.setCenterText(Constant.EXPERT);
		head.setRightLayoutVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, head.getRightView().getVisibility());
	}

	@Test
	public void eachMissingFieldShowsItsToast() {
		login();
		AddDiagosisActivity add = form(launchMain()).get();
		// Submitting an incomplete form names the missing fields in order: check item, picture,
		// description, history, then sight.
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.add_check), toast());
		pick(add, R.id.check_project_sp, 0);
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.choose_picture), toast());
		DiagosisAlbumActivity album = openAlbum(add); // 完成 with nothing picked
		click(album, R.id.album_finish_btn);
		shadowOf(add).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// Resets the toast record so that toast reads the new toast rather than an earlier one
		// with the same text.
		ShadowToast.reset();
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.choose_picture), toast());
		addFromCamera(add);
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.input_disease_desc), toast());
		type(add, R.id.add_diagosis_desc_et, "眼胀");
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.input_disease), toast());
		type(add, R.id.add_diagosis_history_et, "无");
		ShadowToast.reset();
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.choose_slight), toast());
		// Picking only the right eye's sight still fails the sight check.
		pick(add, R.id.drop_down_list_view2, 0);
		ShadowToast.reset();
		click(add, R.id.add_diagosis_ok_btn);
		assertEquals(add.getString(R.string.choose_slight), toast());
		assertEquals(6, server.db().getAsJsonArray("consults").size()); // nothing sent
	}

	@Test
	public void atMostEightPhotosFromCameraAndAlbum() throws Exception {
		login();
		ActivityController<AddDiagosisActivity> add = form(launchMain());
		// Six camera photos leave room for two more, so the album's third pick is refused with a
		// toast naming 2.
		for (int i = 0; i < 6; i++) {
			addFromCamera(add.get());
		}
		albumHolds(3);
		DiagosisAlbumActivity album = openAlbum(add.get());
		albumPick(album, 0);
		albumPick(album, 1);
		albumPick(album, 2);
		assertEquals(album.getString(R.string.acts_album_max, 2), toast());
		click(album, R.id.album_finish_btn);
		shadowOf(add.get()).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		add.pause().resume();
		assertEquals(8, Bimp.tempSelectBitmap.size());
		// At eight photos the grid shows exactly eight cells with no add cell, and a further
		// camera result is ignored.
		assertEquals(8, ((GridView) add.get().findViewById(R.id.picture_gv)).getAdapter().getCount());
		shadowOf(add.get()).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals(8, Bimp.tempSelectBitmap.size());
	}

	@Test
	public void onlyOneCheckIsPickedAcrossAllCases() {
		login();
		click(form(launchMain()).get(), R.id.third_rb);
		ListView cases = drawCases(next(DrawPaintActivity.class));
		// Picking a check in case 1 clears the check picked in case 0, so only one check is picked
		// across all cases. Its name, 眼底照相, is stored in CheckItemModelAndView.
		checksOf(cases, 0).getChildAt(0).performClick();
		checksOf(cases, 1).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cases.getChildAt(0).findViewById(R.id.outer_choose_unselected).getVisibility());
		assertEquals(View.VISIBLE, checksOf(cases, 0).getChildAt(0).findViewById(R.id.inner_choose_unselected).getVisibility());
		assertEquals(View.VISIBLE, cases.getChildAt(1).findViewById(R.id.outer_choose_selected).getVisibility());
		assertEquals(View.VISIBLE, checksOf(cases, 1).getChildAt(0).findViewById(R.id.inner_chooseed_selected).getVisibility());
		assertEquals("眼底照相", CheckItemModelAndView.checkNameStr);
	}
}
