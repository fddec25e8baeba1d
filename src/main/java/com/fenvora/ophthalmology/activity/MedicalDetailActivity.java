/*
 * Displays one patient case record. init binds the views, reads the intent extras and calls asy,
 * which posts the case id to the case-detail endpoint as a JSON "data" parameter together with a
 * token from MD5Util. On an HTTP 200 reply, processData parses the body into PatientDetail with
 * Gson. It then fills the text views and gives the CheckImageOriginal array to the photo grid's
 * adapter.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.PaientDetailPhotoAdapter;
import com.fenvora.ophthalmology.bean.PatientDetail;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows one case record. The record body is fetched by the "id" extra, while the title and memo
 * shown come from the launching intent rather than the response.
 */
public class MedicalDetailActivity extends Activity {
	private RelativeLayout rela_back;
	private TextView prescription_tv;
	private TextView deal_tv;
	private TextView introduction_tv;
	private TextView eyepress_tv;
	private TextView lsight_tv;
	private GridView detail_gv;
	private TextView detail_name;
	private TextView detail_createtime_tv;
	private TextView doctor_name_tv;
	/**
	 * Set from the "id" extra and stays null if the extra is missing; it is both the request's
	 * "caseId" value and an input to the token.
	 */
	String caseId;
	private List<PatientDetail.Detail> mList;
	private TextView text_meno_content_tv;
	private String title;
	private String ms;
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_detail_activity);
		init();
	}

	private void init() {
		TextView center_tv = (TextView) findViewById(R.id.center_text);
		center_tv.setText(R.string.paitent_detail);
		TextView right_tv = (TextView) findViewById(R.id.right_text);
		right_tv.setVisibility(View.GONE);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setVisibility(View.GONE);
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The extras are read before asy runs, so caseId is already set when the request body and
		// token are built.
		caseId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("titleid");
		ms = getIntent().getStringExtra("ms");
		time = getIntent().getStringExtra("time");
		String url = Constant.paitentUrl + "/Patient/myCaseBookDetails";
		detail_name = (TextView) findViewById(R.id.detail_name);
		introduction_tv = (TextView) findViewById(R.id.intro_context_tv);
		deal_tv = (TextView) findViewById(R.id.diagnosis_context_tv);
		prescription_tv = (TextView) findViewById(R.id.prescription_context_tv);
		lsight_tv = (TextView) findViewById(R.id.lsight_tv);
		detail_gv = (GridView) findViewById(R.id.detail_gv);
		eyepress_tv = (TextView) findViewById(R.id.eyepress_tv);
		detail_createtime_tv = (TextView) findViewById(R.id.detail_createtime_tv);
		doctor_name_tv = (TextView) findViewById(R.id.doctor_name_tv);
		text_meno_content_tv = (TextView)findViewById(R.id.text_meno_content_tv);
		// The request goes out only after every view below has been found, because processData
		// writes to those fields when the reply arrives.
		asy(url);
	}

	private void asy(String url) {
		// obj and map get the same single pair: obj is sent as the "data" parameter, and map only
		// feeds the token calculation.
		JSONObject obj = new JSONObject();
		try {
			obj.put("caseId", caseId);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("caseId", caseId);
		// The token is computed by MD5Util.getToken from the parameter map, a key string and the
		// endpoint name, so a change to the sent fields must also be made in map.
		String token = MD5Util.getToken(map, "YOUR_TOKEN_SECRET", "myCaseBookDetails");
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
		RequestParams params = new RequestParams(); // 创建请求参数载体
		params.put("data", obj);
		params.put("token", token);
		// With loopj's default settings, this handler is called back on the thread that made the
		// request, here the UI thread, so processData can touch views directly.
		client.post(url, params, new JsonHttpResponseHandler() { // 编写请求处理方法
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// Only status 200 is processed; any other success code leaves the screen as the
				// layout defines it.
				if (statusCode == 200) {
					processData(response.toString());
				}
			}
		});
	}

	private void processData(String response) {
		Gson gson = new Gson();
		// The JSONObject is turned back into text and parsed by Gson, so fields missing from the
		// reply stay null in PatientDetail.
		PatientDetail pdlist = gson.fromJson(response, new TypeToken<PatientDetail>() {
		}.getType());
		// The title is set before the data check, so even an error reply shows either the passed
		// title or the not_available text.
		if(TextUtils.isEmpty(title)){
			detail_name.setText(R.string.not_available);
		}else {
		detail_name.setText(title);
		}
		if (pdlist.data == null) { // 病历不存在等错误回复不带data
			return;
		}
		introduction_tv.setText(pdlist.data.Introduction);
		deal_tv.setText(pdlist.data.DiagnoseDeal);
		prescription_tv.setText(pdlist.data.Prescription);
		// Example: LSight "1.0" and RSight "0.8" give the left-eye label + "1.0", four spaces,
		// then the right-eye label + "0.8"; a null field appears as the text "null".
		lsight_tv.setText(getString(R.string.left_eye)+pdlist.data.LSight + "    "+getString(R.string.right_eye) + pdlist.data.RSight);
		eyepress_tv.setText(getString(R.string.left_eye)+pdlist.data.LEyePress + "    " + getString(R.string.right_eye)+pdlist.data.REyePress);
		detail_createtime_tv.setText(getString(R.string.clinic_time)+pdlist.data.dtCreate);
		doctor_name_tv.setText(pdlist.data.DoctorName);
		String[] checkImage = pdlist.data.CheckImageOriginal;
		text_meno_content_tv.setText(ms);
		 // A new adapter is built from the raw image array each time a reply is processed,
		 // replacing whatever the grid showed before.
		 PaientDetailPhotoAdapter pdpAdapter = new PaientDetailPhotoAdapter(MedicalDetailActivity.this,checkImage);
		 detail_gv.setAdapter(pdpAdapter);
		

	}

}
