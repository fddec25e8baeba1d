/*
 * Collects a medical record form and posts it to Patient/addCaseBook. onCreate resolves the target
 * patient id and wires the back and save buttons. save builds a map of that id plus each form
 * field, sends it as JSON data with a token computed from the same map, and on status "0"
 * broadcasts ACTION_ADD_SUCCESS and closes.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加病历: one record for the patient given as extra patientId, userid or visitid (else the
 * logged-in patient). On success it broadcasts ACTION_ADD_SUCCESS with that patientId.
 */
public class AddActivity extends Activity {
	/**
	 * Receivers filter on this action string; the broadcast carries the patientId the record was
	 * saved under.
	 */
	public static String ACTION_ADD_SUCCESS = "com.fenvora.ophthalmology.ADD_SUCCESS";

	/** Server field names, in the order of the form's EditTexts. */
	private static final String[] FIELDS = {"Title", "DoctorName", "DiagnoseHospital", "CheckDate",
			"Prescription", "LSight", "RSight", "LEyePress", "REyePress", "miaoshu"};
	/**
	 * Must keep the same length and order as FIELDS: save pairs FIELDS[i] with IDS[i], so index 3
	 * sends the text of add_date_et as CheckDate.
	 */
	private static final int[] IDS = {R.id.add_title_et, R.id.add_doctor_et, R.id.add_hospital_et,
			R.id.add_date_et, R.id.add_prescription_et, R.id.add_lsight_et, R.id.add_rsight_et,
			R.id.add_leyepress_et, R.id.add_reyepress_et, R.id.add_miaoshu_et};
	private String patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_add_record);
		Intent intent = getIntent();
		// The fallbacks are tried in this order, so a caller passing both patientId and visitid
		// gets patientId.
		patientId = intent.getStringExtra("patientId");
		if (patientId == null) {
			patientId = intent.getStringExtra("userid");
		}
		if (patientId == null) {
			patientId = intent.getStringExtra("visitid");
		}
		if (patientId == null) {
			patientId = UserHelper.getInstance().getPatientId();
		}
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(Constant.paitentUrl + "/Patient/addCaseBook");
			}
		});
	}

	private void save(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientId", patientId);
		for (int i = 0; i < FIELDS.length; i++) {
			// Blank fields are sent as empty strings, not left out.
			map.put(FIELDS[i], ((EditText) findViewById(IDS[i])).getText().toString());
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", new JSONObject(map));
		// The token is derived from the same map placed in data, plus the key string and the
		// method name addCaseBook.
		params.put("token", MD5Util.getToken(map, "YOUR_TOKEN_KEY", "addCaseBook"));
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// optString yields an empty string when status is missing, so such a reply takes
				// the error branch and shows statusInfo, which may also be empty.
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(AddActivity.this, R.string.acts_add_success, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ACTION_ADD_SUCCESS);
					intent.putExtra("patientId", patientId);
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(AddActivity.this, response.optString("statusInfo"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
