/*
 * Shows one patient's medical case records in a pull-to-refresh list, or a notice with an add
 * button when there are none. initView builds the views and registers a receiver for login and
 * add-success broadcasts. initData, onResume, pull-to-refresh, those broadcasts and interact all
 * set idStr as needed and call asy. asy posts the patient id with a token and, on a 200 reply,
 * either shows the notice or passes the reply to processData, which builds a fresh RecordAdapter.
 * idStr decides whose records load, and initView must run before initData or any reply because
 * both use the views it assigns.
 */
package com.fenvora.ophthalmology.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.AddActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MedicalDetailActivity;
import com.fenvora.ophthalmology.adapter.RecordAdapter;
import com.fenvora.ophthalmology.bean.Patient;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.MyInteraction;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences lint's ValidFragment check, which flags fragments whose only constructor takes
 * arguments, as this one does.
 */
@SuppressLint("ValidFragment")
public class RecordFragment extends BaseTab implements MyInteraction{
	private ListView mListView;
	private ContentFragment fragment;
	private View view;

	/**
	 * Rows read by position in the item click handler; processData replaces it with the same list
	 * it hands to the adapter, so positions line up with what is shown.
	 */
	private List<Patient.MedicalData> mList;
	private RecordAdapter mAdapter;
	private Patient patient;

	private String idStr;// 就诊人id
	// 添加
	private Button record_add_btn;
	private LinearLayout record_notice_linear;
	private SwipeRefreshLayout record_swipe_container;

	/**
	 * idStr may be null or empty here; initView broadcasts it only when it is non-empty.
	 */
	public RecordFragment(Activity activity, String idStr) {
		super(activity);
		this.idStr = idStr;
	}

	@Override
	public View initView() {
		view = View.inflate(activity, R.layout.record_layout, null);
		mListView = (ListView) view.findViewById(R.id.medical_lv);
		record_notice_linear = (LinearLayout) view.findViewById(R.id.record_notice_linear);
		record_add_btn = (Button) view.findViewById(R.id.record_add_btn);
		record_swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.record_swipe_container);
		fragment = new ContentFragment();
		mList = new ArrayList<>();
		// The tapped row's caseId, Title, miaoshu and CheckDate are passed to the detail screen
		// under the keys id, titleid, ms and time.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
									int position, long id) {
				Intent intent = new Intent(activity, MedicalDetailActivity.class);
				intent.putExtra("id", mList.get(position).caseId);
				intent.putExtra("titleid", mList.get(position).Title);
				intent.putExtra("ms", mList.get(position).miaoshu);
				intent.putExtra("time", mList.get(position).CheckDate);
				activity.startActivity(intent);
			}
		});
		/******************************* 刷新练习 ************************************/
		// Setup refresh listener which triggers new data loading
		record_swipe_container.setColorSchemeResources(android.R.color.white,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		record_swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The Handler is created on the UI thread, so the Runnable can touch views; after
				// 3000 ms the spinner is stopped and only then is the reload sent, so it does not
				// wait for the reply.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						record_swipe_container.setRefreshing(false);
						asy(Constant.paitentUrl + "/Patient/myCaseBook");
					}
				},3000);

			}
		});
		// Announces a preset patient id to any receiver of right_add_action.
		if (!TextUtils.isEmpty(idStr)) {
			Intent intent = new Intent("right_add_action");
			intent.putExtra("idStr", idStr);
			activity.sendBroadcast(intent);
		}

		// Paired with the unregister in onDestroy.
		registerBoradcastReceiver();
		return view;
	}
	

	private void setListVisibility(){
		mListView.setVisibility(View.VISIBLE);
		record_swipe_container.setVisibility(View.VISIBLE);
		record_notice_linear.setVisibility(View.GONE);
	}
	/**
	 * Besides swapping list for notice, binds the add button: logged-in users go to AddActivity
	 * with idStr, falling back to the stored patient id only when idStr is null (an empty string
	 * is passed as is), and others go to LoginActivity.
	 */
	private void setListGone(){
		record_swipe_container.setVisibility(View.GONE);
		record_notice_linear.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		record_add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserHelper.getInstance().getIsLogedIn()) {
					Intent intent = new Intent(activity, AddActivity.class);
					if (idStr == null) {
						idStr = UserHelper.getInstance().getPatientId();
					}
					intent.putExtra("patientId", idStr);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}

			}
		});
	}
	@Override
	public void initData() {
		super.initData();
		// Logged-out users get the notice and no request from this method.
		if (!UserHelper.getInstance().getIsLogedIn()) {
			setListGone();
			record_add_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserHelper.getInstance().getIsLogedIn()) {
						Intent intent = new Intent(activity, AddActivity.class);
						if (idStr == null) {
							idStr = UserHelper.getInstance().getPatientId();
						}
						intent.putExtra("patientId", idStr);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, LoginActivity.class);
						activity.startActivity(intent);
					}

				}
			});
		} else if (UserHelper.getInstance().getIsLogedIn()) {
			//如果当前是切换了就诊人，就使用切换过去的ID
			if (!TextUtils.isEmpty(UserHelper.getInstance().getSwitchPatientId())){
				// A non-empty switched id wins: with switch_id "42" and id "7", records for 42 are
				// loaded.
				idStr = UserHelper.getInstance().getSwitchPatientId();
			}else {
				idStr = UserHelper.getInstance().getPatientId();
			}
			asy(Constant.paitentUrl + "/Patient/myCaseBook");
		}
	}
	/**
	 * Listens for the login action and the add-success action, both handled by mBroadcastReceiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(LoginActivity.ACTION_NAME);
		myIntentFilter.addAction(AddActivity.ACTION_ADD_SUCCESS);
		// 注册广播
		activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Both actions replace idStr with the intent's patientId extra and reload; add-success first
	 * shows the list so the new record is visible before the reply arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(LoginActivity.ACTION_NAME)){
				idStr = intent.getStringExtra("patientId");
				asy(Constant.paitentUrl + "/Patient/myCaseBook");
			}else if(action.equals(AddActivity.ACTION_ADD_SUCCESS)){
				// 成功之后需要处理逻辑

				setListVisibility();
				idStr = intent.getStringExtra("patientId");
				asy(Constant.paitentUrl + "/Patient/myCaseBook");
			}
		}
	};

	@Override
	public void onResume(){
		super.onResume();
      	// Reloads on every resume, whatever the login state, using whatever idStr holds, so
      	// records refresh after returning from AddActivity or the detail screen.
      	asy(Constant.paitentUrl + "/Patient/myCaseBook");
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Sends form params data={"patientId": idStr} and token, where the token comes from
	 * MD5Util.getToken over a map with the same id, a fixed string and the name myCaseBook.
	 */
	private void asy(String url) {
		// json 参数
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientId", idStr);
		} catch (Exception e1) {
		}

		// Holds the same patientId as data, so the token is computed over the value actually sent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientId", idStr);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		// 生成token，校验
		String tokenStr = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "myCaseBook");
		params.put("token", tokenStr);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Replies with another status, failures and parse exceptions all leave the screen
				// as it was.
				if (statusCode == 200) {
					try {
						JSONObject result = new JSONObject(response.toString());
						JSONArray jsonArray = result.getJSONArray("data");
						// A reply of {"data":[]} shows the notice; one with any entries shows the
						// list.
						if (jsonArray.length() == 0) {
							setListGone();
						} else {
							setListVisibility();
							processData(response.toString());
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});
	}

	private void processData(String response) {
		Gson gson = new Gson();
		// Gson maps the whole reply onto Patient, so its data field must match the JSON key data.
		patient = gson.fromJson(response, Patient.class);
		mList = patient.data;
		// A new adapter per reply keeps the adapter and mList on the same list.
		mAdapter = new RecordAdapter(activity, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mBroadcastReceiver is assigned at construction, so the check always passes; initView
		// must have registered it, since unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (mBroadcastReceiver != null) {
			activity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	//处理MyInteraction回调方法
	@Override
	public void interact(String visitId, String relation, String photo, String name) {
		// Only visitId is used; relation, photo and name are ignored here.
		idStr = visitId;
		asy(Constant.paitentUrl + "/Patient/myCaseBook");
	}
}
