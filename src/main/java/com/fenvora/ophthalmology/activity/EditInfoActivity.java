/*
 * Edits the logged-in patient's profile. onCreate fills the fields from the caller's extras and
 * picks the sex button by comparing against the localized female label. save posts the edited
 * values to Patient/editPatientInfo with a token over the same map. On status "0" it sends a
 * broadcast with the new values under different extra names, then closes.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
 * 编辑个人信息, filled from MyInfoActivity's extras. After saving it broadcasts "editBroadCast"
 * with name, sex, age, idcode and ephone, which MyInfoActivity shows.
 */
public class EditInfoActivity extends Activity {
	private EditText edit_name_et;
	private EditText edit_age_et;
	private EditText edit_phone_et;
	private EditText edit_idcode_et;
	private RadioButton edit_female_rb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_edit_info);
		Intent intent = getIntent();
		edit_name_et = (EditText) findViewById(R.id.edit_name_et);
		edit_age_et = (EditText) findViewById(R.id.edit_age_et);
		edit_phone_et = (EditText) findViewById(R.id.edit_phone_et);
		edit_idcode_et = (EditText) findViewById(R.id.edit_idcode_et);
		edit_female_rb = (RadioButton) findViewById(R.id.edit_female_rb);
		edit_name_et.setText(intent.getStringExtra("mName"));
		edit_age_et.setText(intent.getStringExtra("mage"));
		edit_phone_et.setText(intent.getStringExtra("mphone"));
		edit_idcode_et.setText(intent.getStringExtra("mIDCase"));
		// Any sex value other than the exact female label, including a missing extra, leaves the
		// female button unchecked.
		edit_female_rb.setChecked(getString(R.string.acts_female).equals(intent.getStringExtra("mSex")));
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.edit_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(Constant.paitentUrl + "/Patient/editPatientInfo");
			}
		});
	}

	private void save(String url) {
		// Final so the response callback can read the same values it sent when it builds the
		// broadcast.
		final Map<String, Object> map = new HashMap<String, Object>();
		// The patient id comes from UserHelper, not from the extras, so this screen edits only the
		// logged-in patient.
		map.put("patientId", UserHelper.getInstance().getPatientId());
		map.put("mName", edit_name_et.getText().toString());
		// Sex goes out as the localized label, the same form that onCreate compares against.
		map.put("mSex", getString(edit_female_rb.isChecked() ? R.string.acts_female : R.string.acts_male));
		map.put("mage", edit_age_et.getText().toString());
		map.put("mphone", edit_phone_et.getText().toString());
		map.put("mIDCase", edit_idcode_et.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", new JSONObject(map));
		// The token is built from the same six-entry map sent as data, plus the method name
		// editPatientInfo.
		params.put("token", MD5Util.getToken(map, "YOUR_TOKEN_KEY", "editPatientInfo"));
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A reply without status gives an empty string here and takes the error branch.
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(EditInfoActivity.this, R.string.acts_save_success, Toast.LENGTH_SHORT).show();
					// The extra names differ from the request keys: mName becomes name, mSex sex,
					// mage age, mIDCase idcode and mphone ephone, so receivers must read the
					// broadcast names.
					Intent intent = new Intent("editBroadCast");
					intent.putExtra("name", (String) map.get("mName"));
					intent.putExtra("sex", (String) map.get("mSex"));
					intent.putExtra("age", (String) map.get("mage"));
					intent.putExtra("idcode", (String) map.get("mIDCase"));
					intent.putExtra("ephone", (String) map.get("mphone"));
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(EditInfoActivity.this, response.optString("statusInfo"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
