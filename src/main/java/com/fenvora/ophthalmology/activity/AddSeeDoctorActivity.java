/*
 * Form for adding a person who visits the doctor, and the base of the edit screen. onCreate binds
 * the views to protected fields and resolves patientId. The save button calls save, which asks
 * fields() for the payload and method() for the endpoint name, so a subclass changes both by
 * overriding those two methods. The map goes out as JSON data to Appointment/ plus the method
 * name, with a token over the same map, and a "0" status ends the screen with RESULT_OK.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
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
 * 添加就诊人: name, sex, phone, ID number and relation for the patient of extra patientId (else the
 * logged-in one). The lists that open this screen reload in onResume; it finishes with RESULT_OK.
 */
public class AddSeeDoctorActivity extends Activity {
	/** Screen size in pixels, set by MyInfoActivity. */
	public static int WIN_WIDTH, WIN_HEIGHT;
	/**
	 * Protected so the subclass can read and fill them; they are assigned only in onCreate, so
	 * fields() must not run before it.
	 */
	protected String patientId;
	protected EditText sd_name_et;
	protected EditText sd_phone_et;
	protected EditText sd_idcode_et;
	protected RadioButton sd_female_rb;
	protected Spinner sd_relation_sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_doctor_form_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_add_see_doctor);
		patientId = getIntent().getStringExtra("patientId");
		if (patientId == null) {
			patientId = UserHelper.getInstance().getPatientId();
		}
		sd_name_et = (EditText) findViewById(R.id.sd_name_et);
		sd_phone_et = (EditText) findViewById(R.id.sd_phone_et);
		sd_idcode_et = (EditText) findViewById(R.id.sd_idcode_et);
		sd_female_rb = (RadioButton) findViewById(R.id.sd_female_rb);
		sd_relation_sp = (Spinner) findViewById(R.id.sd_relation_sp);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.sd_save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** The last path segment of the save call; the edit screen overrides it. */
	protected String method() {
		return "addPatientVisit";
	}

	/** The fields sent to the server; the edit screen adds visitId. */
	protected Map<String, Object> fields() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientId", patientId);
		map.put("name", sd_name_et.getText().toString());
		// Sex is sent as the localized female or male label, not as a code; the edit screen
		// matches on the same label when it loads.
		map.put("sex", getString(sd_female_rb.isChecked() ? R.string.acts_female : R.string.acts_male));
		map.put("phone", sd_phone_et.getText().toString());
		map.put("idCode", sd_idcode_et.getText().toString());
		// The server receives the spinner's text, not its index.
		map.put("relation", sd_relation_sp.getSelectedItem().toString());
		return map;
	}

	private void save() {
		Map<String, Object> map = fields();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", new JSONObject(map));
		// save uses method() for both the token and the URL path, so the two name the same call.
		params.put("token", MD5Util.getToken(map, "YOUR_TOKEN_KEY", method()));
		client.post(Constant.paitentUrl + "/Appointment/" + method(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only status "0" counts as success; any other value keeps the form open and shows
				// the server's statusInfo.
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(AddSeeDoctorActivity.this, R.string.acts_save_success, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(AddSeeDoctorActivity.this, response.optString("statusInfo"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
