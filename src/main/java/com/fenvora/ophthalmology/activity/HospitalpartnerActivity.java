/*
 * Shows the partner hospital list for one fixed province. onCreate sets up the title bar with a
 * right-side label and a left icon, wires back to finish, binds the list and the empty notice,
 * then posts the request. The request asks for the first page of ten hospitals, with the same
 * three fields in the JSON data field and in the token map. A 200 reply is parsed into
 * HospitalBean, and its data list drives both the notice's visibility and HospitalAdapter.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.HospitalAdapter;
import com.fenvora.ophthalmology.bean.HospitalBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 合作医院列表
 */
public class HospitalpartnerActivity extends Activity {
	private RelativeLayout rela_back;
	private TextView center_text;
    private TextView right_text;
	private ListView hosiptal_list;
	private List<HospitalBean.HospitalData> mHospitalList;
	private ImageView tv_left_iv;
	private LinearLayout hospital_notice_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_list);
		
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		center_text = (TextView) findViewById(R.id.center_text);
		right_text = (TextView) findViewById(R.id.right_text);
		tv_left_iv = (ImageView) findViewById(R.id.tv_left_iv);
		center_text.setText(R.string.cooperation_hospital);
		right_text.setText(R.string.beijing);
		tv_left_iv.setVisibility(View.VISIBLE);
		
		rela_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This empty list is what the field holds until a reply arrives; processData then replaces
		// it wholesale with the parsed list.
		mHospitalList = new ArrayList<HospitalBean.HospitalData>();
		hosiptal_list = (ListView) findViewById(R.id.hosiptal_list);
		hospital_notice_linear = (LinearLayout) findViewById(R.id.hospital_notice_linear);
		asyHospitalRequest(Constant.paitentUrl + "/Hospital/getHospitalList");
	}

	/**
	 * 请求合作医院列表
	 */
	private void asyHospitalRequest(String baseUrl) {
		JSONObject object = new JSONObject();
		try {
			object.put("province", "北京");
			// Paging starts at 1 with 10 per page, and only this first page is requested here.
			object.put("page", 1);
			object.put("size", 10);
		} catch (Exception e) {
		}

		// The token map mirrors the three JSON fields with identical values, so editing one set
		// without the other makes the token disagree with the payload.
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("province", "北京");
		mMap.put("page", 1);
		mMap.put("size", 10);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", object);
		String token = MD5Util.getToken(mMap, "APP_KEY_PLACEHOLDER",
				"getHospitalList");
		params.put("token", token);
		// A 30000 ms timeout applies to this client; the other requests in these screens keep the
		// library default.
		httpClient.setTimeout(30000);
		httpClient.post(baseUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					processData(response.toString());
				}
			}
		});

	}

	/**
	 * 解析医院数据
	 */
	private void processData(String content) {
		Gson gson = new Gson();
		HospitalBean hospitalBean = gson.fromJson(content, HospitalBean.class);
		// The list is taken straight from the reply and must be non-null, because isEmpty is
		// called on it next.
		mHospitalList = hospitalBean.data;
		// An empty reply shows the notice and hides the list, and a non-empty one does the
		// reverse; the adapter is set in both cases.
		if (mHospitalList.isEmpty()) {
			hospital_notice_linear.setVisibility(View.VISIBLE);
			hosiptal_list.setVisibility(View.GONE);
		} else {
			hospital_notice_linear.setVisibility(View.GONE);
			hosiptal_list.setVisibility(View.VISIBLE);
		}
		HospitalAdapter adapter = new HospitalAdapter(
				HospitalpartnerActivity.this, mHospitalList);
		hosiptal_list.setAdapter(adapter);
	}
}
