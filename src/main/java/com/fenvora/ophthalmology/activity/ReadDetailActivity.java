/*
 * Shows one image-reading report and lets the patient ask for a refund on it. onCreate calls init,
 * which reads "auditReadId" and "patientId" from the launching Intent and binds the views, and
 * only then posts a signed request for the report. The success callback fills the text views,
 * shows or hides the refund button and hands the photo URLs to a grid adapter. Tapping the refund
 * button posts a second signed request built from the same two ids, shows a toast and closes the
 * screen.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.CheckPhotoAdapter;
import com.fenvora.ophthalmology.bean.ReadDetailBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**阅读详情*/
public class ReadDetailActivity extends Activity implements View.OnClickListener{
	private TextView read_detail_time_text;//时间
	private TextView check_name_text;//检查名称
	private TextView center_text;
	private RelativeLayout rela_back;
	private TextView read_detail_see_name_tv;//就诊人
	private TextView read_detail_sugguest_content_tv;//诊断意见
	private TextView read_detail_dname_tv;//医生姓名
	private TextView read_detail_content_tv;//检查内容
	private TextView read_detail_asset_content_tv;//初步诊断
	/**
	 * Taken from the "auditReadId" Intent extra; it is sent as "auditReadId" when loading and as
	 * "nid" when refunding.
	 */
	private String auditReadId;
	/**退款按钮*/
	private Button read_detail_refuse_btn;
	/**
	 * Taken from the "patientId" Intent extra; it is sent only with the refund, as "userid".
	 */
	private String patientId;
	private TextView read_detail_order;//预约码
	private GridView read_detail_gridview;
	private TextView order_detail_state_text;//状态
	private TextView read_detail_state_text;
	private String see_doctor_photo;//图片
	private String relation;
	ProgressDialog pd;
	private boolean progressShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_detail_activity);
		init();
		// init must already have run, because asyRequest reads auditReadId and the callback writes
		// into the views it binds.
		String url = Constant.paitentUrl + "/Readimage/readImageReport";
		asyRequest(url);
	}
	
	private void init(){
		Intent intent = getIntent();
		auditReadId = intent.getStringExtra("auditReadId");
		patientId = intent.getStringExtra("patientId");
		
		read_detail_time_text = (TextView) findViewById(R.id.read_detail_time_text);
		check_name_text = (TextView) findViewById(R.id.check_name_text);
		
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(this);
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText(R.string.read_detail);
		read_detail_see_name_tv = (TextView) findViewById(R.id.read_detail_see_name_tv);
		read_detail_sugguest_content_tv = (TextView) findViewById(R.id.read_detail_sugguest_content_tv);
		read_detail_dname_tv = (TextView) findViewById(R.id.read_detail_dname_tv);
		read_detail_content_tv = (TextView) findViewById(R.id.read_detail_content_tv);
		read_detail_asset_content_tv = (TextView) findViewById(R.id.read_detail_asset_content_tv);
		read_detail_refuse_btn = (Button) findViewById(R.id.read_detail_refuse_btn);
		read_detail_refuse_btn.setOnClickListener(this);
		
		read_detail_order = (TextView) findViewById(R.id.read_detail_order);
		read_detail_gridview = (GridView) findViewById(R.id.read_detail_gridview);
		order_detail_state_text = (TextView) findViewById(R.id.order_detail_state_text);
	}
	/**
	 * The same id goes into both the JSON payload and the map passed to MD5Util.getToken with the
	 * action name "readImageReport", so the two must change together if fields are added.
	 */
	private void asyRequest(String url){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("auditReadId", auditReadId);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auditReadId", auditReadId);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		String tokenStr = MD5Util.getToken(map, "<AUTH_KEY>", "readImageReport");
		params.put("token", tokenStr);
		// Only the JSONObject success callback is overridden, so a failed request or a non-object
		// body leaves every view at its layout default.
		client.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode == 200){
					Log.e("TIAN", "detail++response.toString()+++"+response.toString());
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						// getJSONObject and getString throw when a key is missing, which jumps to
						// the catch and leaves all views after that point unset, including the
						// photo grid.
						JSONObject data = jsonObject.getJSONObject("data");
						//详情
						String patientName = data.getString("patientName");
						String dtCreate = data.getString("dtCreate");
						String checkName = data.getString("checkName");
						String readAdvise = data.getString("readAdvise");
						String doctorName = data.getString("doctorName");
						String photoDescribe = data.getString("photoDescribe");
						String readDiagnose = data.getString("readDiagnose");
						String nStatusName = data.getString("nStatusName");
						String payStatusName = data.getString("payStatusName");
						String appointCode = data.getString("appointCode");
						String nStatus = data.getString("nStatus");
						String payStatus = data.getString("payStatus");
						// The refund button is shown only for the exact pair nStatus "302" with
						// payStatus "201"; any other pair hides it.
						if(nStatus.equals("302")&&payStatus.equals("201")){
							read_detail_refuse_btn.setVisibility(View.VISIBLE);
						}else{
							read_detail_refuse_btn.setVisibility(View.GONE);
						}
						
						// Keeps the first ten characters, so a value of the form "YYYY-MM-DD
						// hh:mm:ss" shows as "YYYY-MM-DD"; a shorter string throws and skips
						// everything below.
						read_detail_time_text.setText(dtCreate.substring(0, 10));
						check_name_text.setText(checkName);
						read_detail_see_name_tv.setText(patientName);
						read_detail_sugguest_content_tv.setText(readAdvise);
						read_detail_dname_tv.setText(doctorName);
						read_detail_content_tv.setText(photoDescribe);
						read_detail_asset_content_tv.setText(readDiagnose);
						
						// For example payStatusName "A" and nStatusName "B" display as "A,B".
						order_detail_state_text.setText(payStatusName+","+nStatusName);
						read_detail_order.setText("预约码:"+appointCode);
						//解析图片地址
						Gson gson = new Gson();
						// The same response is parsed a second time with Gson so that the photo
						// array can be read through ReadDetailBean.
						ReadDetailBean detailBean = gson.fromJson(response.toString(), ReadDetailBean.class);
						String[] photo = detailBean.data.photo;
						read_detail_gridview.setAdapter(new CheckPhotoAdapter(ReadDetailActivity.this, photo));
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_back:
				finish();
				break;
			case R.id.read_detail_refuse_btn:
				String url = Constant.paitentUrl + "/Pay/refunds";
				asyRequestRefuse(url);
				break;
			default:
				break;
			}
	}
	/**退款*/
	private void asyRequestRefuse(String url) {
		// Signed in the same way as asyRequest, but with "nid" and "userid" in both the payload
		// and the map and with the action name "refunds".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nid", auditReadId);
			jsonObject.put("userid", patientId);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nid", auditReadId);
		map.put("userid", patientId);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		String tokenStr = MD5Util.getToken(map, "<AUTH_KEY>", "refunds");
		params.put("token", tokenStr);
		client.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(statusCode == 200){
						JSONObject jsonObject = new JSONObject(response.toString());
						String status = jsonObject.getString("status");
						String statusInfo = jsonObject.getString("statusInfo");
						// Status "0" shows the R.string.refund text, and any other status shows
						// the server's statusInfo.
						if(status.equals("0")){
							Toast.makeText(ReadDetailActivity.this, R.string.refund, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ReadDetailActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
						}
						// The screen closes after any 200 response, whatever its status, so the
						// user must reopen the detail to see the new state.
						ReadDetailActivity.this.finish();
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		});
	}
}
