/*
 * Robolectric tests of the 个人档案 tab in MainActivity. They cover the patient header and its tab
 * strip, the medical record list and record details, pull-to-refresh, the photo gallery, and the
 * consult list with its status buttons, reports, refunds, re-uploads and partner hospitals. Most
 * tests log the demo patient in, open the tab with archive, and wait with list until the server's
 * answer fills a list. Rows are bound through the adapter by row rather than read from the
 * laid-out list. Several tests edit server.db() directly to change what the server answers next;
 * consult rows 2 and 4 belong to consults 13 and 15.
 */
package com.fenvora.ophthalmology;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvora.ophthalmology.activity.AddDiagosisActivity;
import com.fenvora.ophthalmology.activity.HospitalpartnerActivity;
import com.fenvora.ophthalmology.activity.ImgGalleryActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.MedicalDetailActivity;
import com.fenvora.ophthalmology.activity.ReadDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArchiveTest extends AppTest {

	/** Logs the demo patient in, starts the app and opens the 个人档案 tab; gives the tab's view. */
	private static View archive() {
		// Login comes first so that MainActivity starts with a logged-in patient and the tab loads
		// that patient's data.
		login();
		MainActivity main = launchMain();
		click(main, R.id.btn_paint);
		// The fragment is looked up by its tag, and getView gives its root, where all of the tab's
		// widgets are found.
		return main.getSupportFragmentManager().findFragmentByTag("个人档案").getView();
	}

	/** The list once the stand-in's answer has filled it. */
	private static ListView list(View screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		// The adapter is set and filled asynchronously, so both conditions are polled.
		await(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	/** The row the list shows for the position. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate and bind a fresh row, whichever rows the
		// list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pull on the layout: it calls its refresh listener once its spinner animation ends, which
	 * Robolectric does not run, so the listener is called as the layout would. */
	private static void pull(View layout) throws Exception {
		// Reads SwipeRefreshLayout's private listener field by reflection. If the support library
		// names the field differently, getDeclaredField throws and the test fails.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		// Advances the main looper by three seconds so that delayed work queued by the refresh
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void headerShowsPatientInfoAndTabsFollowSwipes() {
		login();
		server.db().getAsJsonArray("visits").get(0).getAsJsonObject().addProperty("name", "张三丰"); // renamed elsewhere
		MainActivity main = launchMain();
		click(main, R.id.btn_paint);
		View tab = main.getSupportFragmentManager().findFragmentByTag("个人档案").getView();
		// The header shows the name changed on the server, so the name is fetched when the tab
		// opens rather than kept from login.
		await(() -> "张三丰".equals(((TextView) tab.findViewById(R.id.name_person_tv)).getText().toString()));
		await(() -> ((ImageView) tab.findViewById(R.id.picture)).getDrawable() != null);
		ViewPager pager = (ViewPager) tab.findViewById(R.id.personfile_vp);
		// The indicator's first child holds one TextView per tab, in pager order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.personfile_indictor)).getChildAt(0);
		assertEquals("专家阅片", ((TextView) tabs.getChildAt(1)).getText().toString());
		// A tab click moves the pager, and a pager move selects the matching tab and clears the
		// other, so both directions are checked.
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		pager.setCurrentItem(0);
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
	}

	@Test
	public void recordOpensItsDetailWithPhotos() {
		View tab = archive();
		ListView records = list(tab, R.id.medical_lv);
		// The seeded data has four records, and the one at position 2 is case 103.
		assertEquals(4, records.getCount());
		assertEquals("视疲劳", ((TextView) row(records, 1).findViewById(R.id.name2)).getText().toString()); // a record with a description
		records.performItemClick(null, 2, 2);
		MedicalDetailActivity detail = next(MedicalDetailActivity.class);
		await(() -> "陈国华".equals(text(detail, R.id.doctor_name_tv)));
		assertEquals("眼底检查", text(detail, R.id.detail_name));
		assertEquals("青光眼待排，定期随访", text(detail, R.id.diagnosis_context_tv));
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.detail_gv)).getCount());
		assertEquals("103", server.db().getAsJsonArray("records").remove(2).getAsJsonObject().get("caseId").getAsString()); // removed meanwhile
		// The detail is rebuilt with the same intent after the record is gone. The record name
		// still shows, while the doctor field stays empty.
		MedicalDetailActivity gone = Robolectric.buildActivity(MedicalDetailActivity.class, detail.getIntent()).setup().get();
		await(() -> "眼底检查".equals(text(gone, R.id.detail_name)));
		assertEquals("", text(gone, R.id.doctor_name_tv));
	}

	@Test
	public void photoRecordWithoutDoctorShowsNoneInARecycledRow() {
		JsonObject older = server.db().getAsJsonArray("records").get(3).getAsJsonObject().deepCopy(); // photos only, like 104
		older.addProperty("caseId", "106");
		older.addProperty("DoctorName", "陈国华");
		older.addProperty("dtCreate", "2023-12-20 08:40:00");
		// The copy, dated later, is listed fifth, at position 4.
		server.db().getAsJsonArray("records").add(older);
		ListView records = list(archive(), R.id.medical_lv);
		View row = row(records, 4);
		assertEquals("陈国华", ((TextView) row.findViewById(R.id.dname_tv4)).getText().toString());
		// Rebinding that same row view for position 3 must clear the doctor name left over from
		// position 4.
		records.getAdapter().getView(3, row, records); // 104, no doctor named
		assertEquals("", ((TextView) row.findViewById(R.id.dname_tv4)).getText().toString());
	}

	@Test
	public void pullToRefreshReloadsRecords() throws Exception {
		View tab = archive();
		ListView records = list(tab, R.id.medical_lv);
		JsonObject added = server.db().getAsJsonArray("records").get(0).getAsJsonObject().deepCopy();
		added.addProperty("caseId", "106");
		server.db().getAsJsonArray("records").add(added);
		pull(tab.findViewById(R.id.record_swipe_container));
		// The count rises from 4 to 5 only once the pull makes the tab fetch the records again.
		await(() -> records.getCount() == 5);
	}

	@Test
	public void photoOfRecordOpensGalleryAtThatPhoto() {
		View tab = archive();
		ListView records = list(tab, R.id.medical_lv);
		AdapterView<?> photos = (AdapterView<?>) row(records, 2).findViewById(R.id.item_gv3);
		// Tapping the second photo, index 1, of the record at position 2 opens the gallery on page
		// 1. Its title counts from 1, giving 2/2.
		photos.performItemClick(null, 1, 1);
		ImgGalleryActivity gallery = next(ImgGalleryActivity.class);
		assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_vp)).getCurrentItem());
		assertEquals("2/2", text(gallery, R.id.center_text));
	}

	@Test
	public void consultsShowTheButtonsOfTheirStatus() throws Exception {
		View tab = archive();
		ListView consults = list(tab, R.id.read_lv);
		List<String> shown = new ArrayList<>();
		// Each consult row shows either a single status button or a pair that includes a partner
		// hospital button. A row showing neither adds nothing.
		for (int i = 0; i < consults.getCount(); i++) {
			View row = row(consults, i);
			if (row.findViewById(R.id.default_state_rela).getVisibility() == View.VISIBLE) {
				shown.add(((TextView) row.findViewById(R.id.consult_status_tv)).getText().toString());
			} else if (row.findViewById(R.id.other_state_rela).getVisibility() == View.VISIBLE) {
				shown.add(((TextView) row.findViewById(R.id.consult_status2_tv)).getText() + "+"
						+ ((TextView) row.findViewById(R.id.consult_hosipal_status2_tv)).getText());
			}
		}
		assertEquals(Arrays.asList("审核中", "阅片中", "重新上传", "阅片完成", "合作医院+重新上传", "阅片中"), shown);
		// Replaces the consults array with an empty one, since Gson's add overwrites an existing
		// member. After a pull, the empty-list notice appears with its add button.
		server.db().add("consults", new JsonArray());
		pull(tab.findViewById(R.id.swipe_container));
		await(() -> tab.findViewById(R.id.read_notice_linear).getVisibility() == View.VISIBLE);
		tap(tab, R.id.read_add_btn);
		// The add button passes the logged-in patient's id, 1.
		assertEquals("1", next(AddDiagosisActivity.class).getIntent().getStringExtra("patientId"));
	}

	@Test
	public void consultOpensItsReport() {
		View tab = archive();
		// Position 3 is the finished reading, and its report has no refund button.
		tap(row(list(tab, R.id.read_lv), 3), R.id.result_rela);
		ReadDetailActivity report = next(ReadDetailActivity.class);
		await(() -> "陈国华".equals(text(report, R.id.read_detail_dname_tv)));
		assertEquals("眼底正常", text(report, R.id.read_detail_asset_content_tv));
		assertEquals("张三", text(report, R.id.read_detail_see_name_tv));
		assertEquals(View.GONE, report.findViewById(R.id.read_detail_refuse_btn).getVisibility());
	}

	@Test
	public void refundableConsultIsRefunded() {
		View tab = archive();
		// Consult 15's report offers a refund, and the button appears only once the report has
		// loaded.
		tap(row(list(tab, R.id.read_lv), 4), R.id.look_tv);
		ReadDetailActivity report = next(ReadDetailActivity.class);
		await(() -> report.findViewById(R.id.read_detail_refuse_btn).getVisibility() == View.VISIBLE);
		click(report, R.id.read_detail_refuse_btn);
		await(report::isFinishing);
		assertEquals(report.getString(R.string.refund), toast());
		// A granted refund is stored on the server as payStatus 202.
		assertEquals("202", consult("15").get("payStatus").getAsString());
	}

	@Test
	public void refusedRefundShowsTheReason() {
		View tab = archive();
		tap(row(list(tab, R.id.read_lv), 4), R.id.look_tv);
		ReadDetailActivity report = next(ReadDetailActivity.class);
		await(() -> report.findViewById(R.id.read_detail_refuse_btn).getVisibility() == View.VISIBLE);
		// Marking the consult refunded on the server after the screen has loaded keeps the button
		// shown. The click therefore reaches the server, and its refusal text is toasted.
		consult("15").addProperty("payStatus", "202");
		click(report, R.id.read_detail_refuse_btn);
		await(() -> "该订单不可退款".equals(toast()));
	}

	@Test
	public void reuploadOpensAddDiagnosisUntilThreeUploads() {
		View tab = archive();
		View row = row(list(tab, R.id.read_lv), 2);
		// Each of the first two taps toasts the upload count so far, 1 then 2, and starts
		// AddDiagosisActivity with consult 13's id and the patient's id and name.
		for (int upload = 1; upload <= 2; upload++) {
			tap(row, R.id.consult_status_tv);
			int n = upload;
			await(() -> ("最多上传3次,您已经上传" + n + "次").equals(toast()));
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(AddDiagosisActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("13", intent.getStringExtra("readAuditId"));
			assertEquals("1", intent.getStringExtra("patientId"));
			assertEquals("张三", intent.getStringExtra("name"));
			// Lets one second of looper time pass before the next tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The third tap is refused with a toast and starts no activity.
		tap(row, R.id.consult_status_tv);
		await(() -> "已经上传3次,不能再上传".equals(toast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void reuploadTakesTheTypeOfItsOwnRowAndLeavesWithIt() {
		ListView consults = list(archive(), R.id.read_lv);
		View row = row(consults, 2); // 重新上传 of consult 13
		row(consults, 4); // 合作医院+重新上传 of consult 15, bound after it
		// Binding consult 15's row after consult 13's must not change what consult 13's button
		// sends; its type extra is still 2.
		tap(row, R.id.consult_status_tv);
		await(() -> "最多上传3次,您已经上传1次".equals(toast()));
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("type", 0));
		consults.getAdapter().getView(0, row, consults); // 审核中 of consult 11 in that row's view
		// performClick returns false when no click listener is set. Rebinding the view for a
		// status without that button must therefore remove the listener left by the re-upload row.
		assertFalse(row.findViewById(R.id.consult_status_tv).performClick());
	}

	@Test
	public void partnerHospitalButtonListsHospitals() {
		View tab = archive();
		// Consult 15's partner hospital button opens the hospital list. list is given the decor
		// view because it searches within a View.
		tap(row(list(tab, R.id.read_lv), 4), R.id.consult_status2_tv);
		HospitalpartnerActivity hospitals = next(HospitalpartnerActivity.class);
		ListView list = list(hospitals.getWindow().getDecorView(), R.id.hosiptal_list);
		// The server holds three partner hospitals, and the first is 北京同仁医院.
		assertEquals(3, list.getCount());
		assertEquals("北京同仁医院", ((TextView) row(list, 0).findViewById(R.id.hospital_name_tv)).getText().toString());
	}
}
