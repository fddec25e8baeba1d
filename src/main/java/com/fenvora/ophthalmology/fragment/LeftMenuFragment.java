/*
 * Shows the side-menu list of a patient's visit records and reacts to taps on them. stateMethod
 * sets patientId, taken from UserHelper when logged in and set to null after clearing user data
 * otherwise. asy then POSTs that id with a token, and processData parses the reply into patient
 * and rebuilds the list adapter. A broadcast receiver, registered in onCreateView and unregistered
 * in onDestroyView, reruns the request on "sdaction" or "islog". Tapping a row stores its visitId
 * in the static field, closes the sliding menu and asks MainActivity to show that record. The
 * footer button adds a visit, shows the five-entry limit, or opens login.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.AddSeeDoctorActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.adapter.LeftMenuAdapter;
import com.fenvora.ophthalmology.bean.FileBean;
import com.fenvora.ophthalmology.bean.SdManagerBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private ListView mListView;
	private LeftMenuAdapter mAdapter;
	private List<FileBean.Person> mList;
	private ImageView addfile_btn;
	private LeftMenuAdapter adapter;
	private String url = Constant.paitentUrl + "/Appointment/getPatientVisitList";
	 private SdManagerBean patient;
	/**
	 * Static, so the last selected visitId is shared across instances and readable from other
	 * classes; bind and onItemClick both write it.
	 */
	public static String visitId;
	private String name;
	private String patientId;
	/**
	 * Static flag set to true on each row tap; this class never sets it back.
	 */
	public static boolean isSwitch = false;
	
	
	public void bind(String visitId) {
	    this.visitId = visitId;
	}

	@Override
	public View initView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.medical_layout, container, false);
		mListView = (ListView) mView.findViewById(R.id.medical_lv);

		 View footView =  getActivity().getLayoutInflater().inflate(R.layout.medical_foot_btn, null);
		 // The footer is added as non-selectable, so row positions in onItemClick index
		 // patient.data directly.
		 mListView.addFooterView(footView, null, false);
		 addfile_btn = (ImageView)footView.findViewById(R.id.addfile_btn);
		 addfile_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               // A logged-in user may add a visit while the list holds at most five entries; with
               // six or more, a toast appears instead. patient must already hold a response when
               // this runs.
               if(UserHelper.getInstance().getIsLogedIn()&&patient.data.size()<=5){
            	   Intent intent = new Intent(activity, AddSeeDoctorActivity.class);
            		intent.putExtra("patientId", patientId);
               	activity.startActivity(intent);
				}else if(UserHelper.getInstance().getIsLogedIn() && patient.data.size()>5){
					Toast.makeText(getActivity(), R.string.add_five, Toast.LENGTH_SHORT).show();
				}else if(!UserHelper.getInstance().getIsLogedIn()){
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}

			}
		});
		mList =new ArrayList<>();
		mListView.setOnItemClickListener(this);
		registerBoradcastReceiver();
		// stateMethod runs here and again in onResume, so the first display sends the request
		// twice.
		stateMethod();
		return mView;
	}

	private void stateMethod() {
		if(UserHelper.getInstance().getIsLogedIn()){
       	 patientId = UserHelper.getInstance().getPatientId();
        	asy(url);
        }else if(!UserHelper.getInstance().getIsLogedIn()){
    		// When logged out, stored user data is cleared and the request is sent with a null
    		// patientId.
    		UserHelper.getInstance().clearData();
    		patientId = null;
    		asy(url);
    	}
	}

	@Override
	public void onResume(){
		super.onResume();
		stateMethod();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerBoradcastReceiver in onCreateView, so each created view registers and
		// unregisters the receiver once.
		activity.unregisterReceiver(mBroadcastReceiver);
	}

	 @Override  
	    public void registerBoradcastReceiver() { 
	        IntentFilter myIntentFilter = new IntentFilter();  
	        myIntentFilter.addAction("sdaction");
	        myIntentFilter.addAction("islog"); 
	        activity.registerReceiver(mBroadcastReceiver, myIntentFilter);  
	    }  
	   private  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
	          
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            String action = intent.getAction();   
	            // "sdaction" carries the new patientId as an extra and reloads the list; "islog"
	            // clears the user and reloads with a null id.
	            if(action.equals("sdaction")){  
	            	patientId = intent.getStringExtra("patientId");
	            	asy(url);
	            }else if(action.equals(LoginActivity.ACTION_NAME)){
                   patientId = intent.getStringExtra("patientId");
	            	asy(url);
	            }else if(action.equals("islog")){
	            	UserHelper.getInstance().clearData();
	            	patientId = null;
	            	asy(url);
	            }
	        }  
	    }; 

	

	/**
	 * Sends patientId both in the JSON "data" payload and in the token map; only a 200 reply is
	 * parsed.
	 */
	private void asy(String url) {
		  JSONObject jsonObject = new JSONObject();  
	        try {
	        	jsonObject.put("patientId", patientId);  
			} catch (Exception e) {
			} 
			  
	        Map<String, Object> map = new HashMap<String, Object>();  
	        map.put("patientId", patientId);    
	          
	        AsyncHttpClient client = new AsyncHttpClient();  
	        RequestParams params = new RequestParams();  
	        params.put("data", jsonObject);  
	        String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "getPatientVisitList");  
	        params.put("token", token);    
	          
	        client.post(url, params,new JsonHttpResponseHandler(){ 
	        	
	            @Override  
	            public void onSuccess(int statusCode, Header[] headers,  
	                    JSONObject response) {  
	                super.onSuccess(statusCode, headers, response);  
	                if(statusCode==200){  
	                    processData(response.toString()); 
	                }  
	            }  
	        });
	
	}

	private void processData(String string) {
		Gson gson = new Gson();
       // Every response replaces patient, which both the add button and onItemClick read.
       patient = gson.fromJson(string, SdManagerBean.class);
      
		adapter = new LeftMenuAdapter(activity, patient.data);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped row and invalidates the list so the adapter redraws the highlight.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();
		MainActivity mainacticity = (MainActivity)activity;
		mainacticity.getSlidingMenu().toggle();
		visitId = patient.data.get(position).visitId;
		name = patient.data.get(position).name;
		String photo = patient.data.get(position).photo;
		// Spaces are stripped from relation before it is passed to MainActivity.
		String relation = patient.data.get(position).relation.replaceAll(" ", "");
		isSwitch = true;
		bind(visitId);
		// MainActivity opens the record only when the chosen entry has a non-empty visitId; the
		// menu has already been toggled either way.
		if(!TextUtils.isEmpty(visitId)){
		mainacticity.getFragment("个人档案", visitId,name,relation,photo);
		}
	}

}
