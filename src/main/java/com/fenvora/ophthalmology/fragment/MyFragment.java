/*
 * Builds the personal page: a profile header with photo, name, sex and age, rows that open the
 * info, consultation, message, feedback and about screens, a dial-on-tap phone number and a logout
 * button. onCreateView wires the views and fills the header from UserHelper when logged in. It
 * then fires requestMessage, which toggles the unread dot, and, when logged in,
 * requestPatientInfo, which overwrites the header from the server; onResume repeats
 * requestPatientInfo on every return to the page. The header also changes through results from
 * MyInfoActivity and through an "update_icon" broadcast. The shared patientId field feeds every
 * request and every launched screen, so its value at call time decides which patient they concern.
 */
package com.fenvora.ophthalmology.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.AboutActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.MyInfoActivity;
import com.fenvora.ophthalmology.activity.MyMessageActivity;
import com.fenvora.ophthalmology.activity.SeeDoctorManagerActivity;
import com.fenvora.ophthalmology.activity.SuggestionActivity;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;
import com.fenvora.ophthalmology.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener{

	private CircleImageView icon_my_civ;
	private RelativeLayout info_rela;
	private RelativeLayout seedoctor_rela;
	private RelativeLayout suggestions_rela;
	private RelativeLayout message_rela;

	public static final int MY_REQUEST = 30;

	private RelativeLayout about_rela;
	private View view;

	private Button my_logout_btn;

	private TextView my_phone_tv;

	/**
	 * sex and age outlive the view: they are set from a MyInfoActivity result and applied again
	 * when onCreateView rebuilds the page.
	 */
	private String sex;
	private String age;
	private TextView sex_content_my;
	private TextView age_tv;
	private ImageLoaderConfiguration config;   //自定义ImageLoader配置
	
	
	/**
	 * First read from the fragment arguments, then replaced by UserHelper's id in onCreateView
	 * when logged in.
	 */
	private String patientId;
	private String photo;
	private String patientName;
	private TextView name_my;
	private ImageView notice_dot_iv;
	
	@Override
	public View initView() {

		return null;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// Clears LoginActivity's static flag each time this view is built.
		LoginActivity.MySuccessLogin=false;
		
		View view = inflater.inflate(R.layout.my_layout, container ,false);
		//头像设置
		icon_my_civ = (CircleImageView) view.findViewById(R.id.icon_my_civ);
		icon_my_civ.setOnClickListener(this);
		
		//个人信息
		info_rela = (RelativeLayout) view.findViewById(R.id.info_rela);
		info_rela.setOnClickListener(this);
		//注销btn
		my_logout_btn = (Button) view.findViewById(R.id.my_logout_btn);
		my_logout_btn.setOnClickListener(this);
		name_my = (TextView) view.findViewById(R.id.name_my);
		
		// The fragment must be created with an arguments bundle; without one, this call throws
		// NullPointerException.
		patientId=getArguments().getString("patientId");
		//联系人电话
		my_phone_tv = (TextView) view.findViewById(R.id.my_phone_tv);
		
		//消息
		message_rela = (RelativeLayout) view.findViewById(R.id.message_rela);
		message_rela.setOnClickListener(this);
		
		//联系人拨打电话
		my_phone_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever number the text view currently shows, prefixed with the tel:
				// scheme.
				Intent intentPhone=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+my_phone_tv.getText().toString()));
		        // Without CALL_PHONE already granted, the tap does nothing; no permission request
		        // is made here.
		        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
		           activity.startActivity(intentPhone);
				}  
			}
		});
		
		sex_content_my = (TextView) view.findViewById(R.id.sex_content_my);
		age_tv = (TextView) view.findViewById(R.id.age_tv);
		// Before any MyInfoActivity result these are null, so the layout's own text stays.
		if(!TextUtils.isEmpty(sex)){
			sex_content_my.setText(sex);
		}
		if(!TextUtils.isEmpty(age)){
			age_tv.setText(age);
		}
		// When logged in, name and photo come first from locally stored UserHelper values, and the
		// server request below then refreshes them.
		if(UserHelper.getInstance().getIsLogedIn()){
			
			patientId = UserHelper.getInstance().getPatientId();
			String getphoto = UserHelper.getInstance().getphoto();
			//头像
			patientName=UserHelper.getInstance().getPatientName();
			name_my.setText(patientName);
			// A null or empty path shows the bundled default icon; otherwise the path is appended
			// to Constant.imageUrl.
			if(TextUtils.isEmpty(getphoto)){
				icon_my_civ.setImageResource(R.mipmap.default_icon);
			}else{
				ImageLoader.getInstance().displayImage(Constant.imageUrl + getphoto, icon_my_civ);
			}
			
			// On first display the info request runs twice: here, and again from onResume.
			requestPatientInfo(Constant.paitentUrl + "/Patient/patientInfo");
			
		}else{
			// Clears DoctorFragment's static page flag when nobody is logged in.
			DoctorFragment.isdoctorPage=false;
		}
		
		
		
		//我的咨询
		seedoctor_rela = (RelativeLayout) view.findViewById(R.id.seedoctor_rela);
		seedoctor_rela.setOnClickListener(this);
		//意见反馈
		suggestions_rela = (RelativeLayout) view.findViewById(R.id.suggestions_rela);
		suggestions_rela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,SuggestionActivity.class);
				startActivity(intent);
			}
		});
		
		notice_dot_iv = (ImageView) view.findViewById(R.id.notice_dot_iv);
		
		//关于
		about_rela = (RelativeLayout) view.findViewById(R.id.about_rela);
		about_rela.setOnClickListener(this);

		// Runs whether or not the user is logged in, using whatever patientId holds at this point.
		requestMessage(Constant.paitentUrl + "/Message/getPatientNoticeRead");//请求数据
		
		//注册广播
		registerReceiver();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, logged in or not, so with no login it asks about the patientId
		// taken from the arguments.
		requestPatientInfo(Constant.paitentUrl + "/Patient/patientInfo");

	}
	
	public void registerReceiver(){
		 //广播过滤器,只接收登录和头像更新的广播。
		 IntentFilter myIntentFilter = new IntentFilter();
		 // The filter accepts the login action, but the receiver below acts only on "update_icon".
		 myIntentFilter.addAction(LoginActivity.ACTION_NAME);
		 myIntentFilter.addAction("update_icon");
		 //注册广播接收
		 activity.registerReceiver(mBroadcastReceiver,myIntentFilter);
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.icon_my_civ://头像设置
			Intent intent_t = new Intent(getActivity(),MyInfoActivity.class);
			intent_t.putExtra("patientId", patientId);
			// Both the icon and the info row use MY_REQUEST, so onActivityResult treats their
			// results alike.
			startActivityForResult(intent_t, MY_REQUEST);
			break;
		case R.id.info_rela://个人信息
			Intent intent = new Intent(getActivity(),MyInfoActivity.class);
			intent.putExtra("patientId", patientId);
			startActivityForResult(intent, MY_REQUEST);
			break;
		case R.id.seedoctor_rela://咨询专家
			Intent intent_s = new Intent(getActivity(),SeeDoctorManagerActivity.class);
			intent_s.putExtra("patientId", patientId);
			startActivity(intent_s);
			break;
		case R.id.message_rela://消息
			Intent intent_mess = new Intent(getActivity(),MyMessageActivity.class);
			intent_mess.putExtra("patientId", patientId);
			// Literal request code 12; onActivityResult hides the unread dot when this screen
			// returns 13.
			startActivityForResult(intent_mess, 12);
			break;
		case R.id.about_rela://关于
			Intent intent_about = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent_about);
			
			break;
		case R.id.my_logout_btn://注销
			// Logout order: reset the static flags and the login state first, then broadcast
			// "islog" with true, then reopen MainActivity with logout set to 1.
			UserHelper.logout=true;
			DoctorFragment.isdoctorPage=false;
			UserHelper.getInstance().setIsLogedIn(false);//退出登陆后个人页面重置
			Intent intent1 = new Intent("islog");
			intent1.putExtra("islog", true);
			activity.sendBroadcast(intent1);
			Intent intentl = new Intent(getActivity(),MainActivity.class);
			intentl.putExtra("logout", 1);
			startActivity(intentl);
			break;
		}
		
	}
	
	 private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action, including the login one, falls through and does nothing.
			if(action.equals("update_icon")){
				photo  = intent.getStringExtra("icon");
				ImageLoader.getInstance().displayImage(Constant.imageUrl + photo, icon_my_civ);
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 carries sex, age and photo, which are shown at once. Because
		// onActivityResult runs before onResume, the info request there then replaces them with
		// server values.
		if(requestCode==MY_REQUEST&&resultCode==10){
			sex = data.getStringExtra("sex");
			age = data.getStringExtra("age");
			photo = data.getStringExtra("photo");
			if(TextUtils.isEmpty(photo)){
				icon_my_civ.setImageResource(R.mipmap.default_icon);
			}else{//网络获得图片
				ImageLoader.getInstance().displayImage(Constant.imageUrl + photo, icon_my_civ);
			}
			sex_content_my.setText(sex);
			age_tv.setText(age);
			
		}else if(requestCode==12&&resultCode==13){
			notice_dot_iv.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 请求消息状态，isRead为"1"时显示提示红点，为"0"时隐藏
	 */
	private void requestMessage(String url){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientId", patientId);
		} catch (Exception e) {
		}
		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientId", patientId);
		// As in requestPatientInfo, the token comes from the patientId map plus the method name.
		String addCaseBook =MD5Util.getToken(map, "TOKEN_SECRET_PLACEHOLDER", "getPatientNoticeRead");
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		params.put("token", addCaseBook);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					try {
						// A missing data or isRead field throws and is caught below. Any value
						// other than "0" or "1" leaves the dot as it was.
						String isRead = new JSONObject(response.toString()).getJSONObject("data").getString("isRead");
						if(isRead.equals("0")){
							notice_dot_iv.setVisibility(View.GONE);
						}else if(isRead.equals("1")){
							notice_dot_iv.setVisibility(View.VISIBLE);//有消息时候显示notice_dot_iv
						}
					} catch (Exception e) {
						// The message is discarded, so a parse error simply leaves the dot
						// unchanged.
						e.getMessage();
					}
				}
			}
		});
	}
	
	/**
	 * 请求个人信息，刷新头像、姓名、性别和年龄
	 */
	private void requestPatientInfo(String url){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientId", patientId);
		} catch (Exception e) {
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientId", patientId);
		String addCaseBook =MD5Util.getToken(map, "TOKEN_SECRET_PLACEHOLDER", "patientInfo");
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		params.put("token", addCaseBook);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (statusCode == 200) {
						// All six fields are read before any view is touched, so a single missing
						// field throws and leaves the whole header unchanged.
						JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
						String mName = data.getString("mName");//名
						String mSex = data.getString("mSex");//性别，显示性别
						String mage = data.getString("mage");//年龄
						String mphone = data.getString("mphone");//电话
						String mIDCase = data.getString("mIDCase");//身份证号
						String mphoto = data.getString("mphoto");//头像，显示头像
						
						if(TextUtils.isEmpty(mphoto)){
							icon_my_civ.setImageResource(R.mipmap.default_icon);
						}else{//网络获得图片

							ImageLoader.getInstance().displayImage(Constant.imageUrl + mphoto, icon_my_civ);
						}
						//修改调整的UI
						sex_content_my.setText(mSex);
						name_my.setText(mName);
						age_tv.setText(mage);
						
					}
				} catch (Exception e) {
					e.getMessage();
				}
				
			}
		});
	}
	
	
}
