/*
 * Shows a patient's visit records in a pull-to-refresh list, with links to add a record or view
 * one. request_url builds the endpoint, and asySeeManager posts the patientId with a token. A 200
 * reply goes to processData, which parses it with Gson into the patient field and binds a new
 * adapter. That field is shared state: jumpSeeDoctor reads its entry count to limit additions, and
 * onItemClick indexes into the same list by position. The list is requested on create, on every
 * resume and after each pull.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.SeeDoctorManagerAdapter;
import com.fenvora.ophthalmology.bean.SdManagerBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// 患者查看预约信息的列表页（就诊记录）
public class SeeDoctorManagerActivity extends Activity implements AdapterView.OnItemClickListener{

	private TextView center_text;
	private SwipeRefreshLayout record_swipe_container;
	private String patientId;
	private ListView see_manager_lv;
	private RelativeLayout rela_back;
	/**
	 * Last parsed reply, null until the first 200 reply is parsed; jumpSeeDoctor treats null as
	 * having no entries.
	 */
	private SdManagerBean patient;
	private List<SdManagerBean> mList;
	private ImageView right_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_doctor_manager_activity);
		this.center_text = (TextView)findViewById(R.id.center_text);
		this.center_text.setText(R.string.see_doctor_manger);
		this.right_iv = (ImageView)findViewById(R.id.right_iv);
		this.right_iv.setVisibility(View.VISIBLE);
		this.right_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpSeeDoctor();
			}
		});
		// Patient id passed in by the caller; it is sent with every request and forwarded to the
		// add and detail pages.
		this.patientId = getIntent().getStringExtra("patientId");
		mList = new ArrayList<>();
		see_manager_lv = (ListView)findViewById(R.id.see_manager_lv);
		rela_back = (RelativeLayout)findViewById(R.id.rela_back);
		rela_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		see_manager_lv.setOnItemClickListener(this);
		record_swipe_container = (SwipeRefreshLayout)findViewById(R.id.record_swipe_container);
		// Loads the list once here; onResume requests it again, so the list is also refreshed
		// after returning from the add or detail page.
		request_url();
		record_swipe_container.setColorSchemeResources(android.R.color.white, android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		
		record_swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The spinner stays up for a fixed 3000 ms and is cleared just before the new
				// request is sent, so it does not follow the request itself.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						record_swipe_container.setRefreshing(false);
						request_url();
					}
				}, 3000);
			}
		});
	}
	// 点击事件,跳转添加预约页
	private void jumpSeeDoctor(){
		// 判断预约添加的上限
		if(this.patient != null && this.patient.data != null && this.patient.data.size() > 5){
			// Reached when more than five entries are loaded: six entries show this toast, while
			// five still open the add page.
			Toast.makeText(SeeDoctorManagerActivity.this, R.string.every_user_five, Toast.LENGTH_SHORT).show();
		}else if(this.patient == null || this.patient.data == null || this.patient.data.size() <= 5){
			// Also taken before any reply has arrived, because a null patient or list counts as no
			// entries.
			Intent intent_jump = new Intent(SeeDoctorManagerActivity.this, AddSeeDoctorActivity.class);
			intent_jump.putExtra("patientId", this.patientId);
			startActivity(intent_jump);
		}
	}
	// 显示listview
	private void setListVisibility(){
		see_manager_lv.setVisibility(View.VISIBLE);
		record_swipe_container.setVisibility(View.VISIBLE);
	}
	// 隐藏listview
	private void setListGone(){
		record_swipe_container.setVisibility(View.GONE);
		see_manager_lv.setVisibility(View.GONE);
	}
	// 请求患者的就诊记录列表
	private void asySeeManager(String url){
		// Request body is a JSON object holding only patientId; a failing put is ignored and
		// leaves the object empty.
		JSONObject patient_jb = new JSONObject();
		try {
			patient_jb.put("patientId", this.patientId);
		} catch (Exception e) {
		}
		// The same id in a map serves only as input to the token, together with a fixed salt and
		// the method name getPatientVisitList.
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("patientId", this.patientId);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", patient_jb);
		String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "getPatientVisitList");
		params.put("token", token);
		// Connection attempts give up after 15000 ms.
		client.setConnectTimeout(15000);
		
		client.post(url, params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a 200 reply shows and fills the list; any other success status hides both
				// the list and the swipe container.
				if(statusCode == 200){
					setListVisibility();
					processData(response.toString());
				}else{
					setListGone();
				}
			}
		});
	}
	// 传递url
	private void request_url(){
		String url = Constant.paitentUrl + "/Appointment/getPatientVisitList";
		asySeeManager(url);
	}
	// 处理数据,使用json来进行交换
	private void processData(String response){
		Gson gson = new Gson();
		// Replaces the shared patient field, so later item clicks and the add limit see the newest
		// data.
		this.patient = gson.fromJson(response, SdManagerBean.class);
		// A fresh adapter is set on each reply instead of updating the old one.
		SeeDoctorManagerAdapter adapter = new SeeDoctorManagerAdapter(this, patient.data);
		see_manager_lv.setAdapter(adapter);
	}
	// 点击事件,跳入详情页面并传递visitId和isUser
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent_jump = new Intent(SeeDoctorManagerActivity.this, SDManagerDetailActivity.class);
		intent_jump.putExtra("patientId", this.patientId);
		// position indexes patient.data directly, which matches the rows because the adapter was
		// built from that same list.
		intent_jump.putExtra("visitId", patient.data.get(position).visitId);
		intent_jump.putExtra("isUser", patient.data.get(position).isUser);
		startActivity(intent_jump);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every return to this screen, so entries added on other screens appear.
		request_url();
	}
	
}
