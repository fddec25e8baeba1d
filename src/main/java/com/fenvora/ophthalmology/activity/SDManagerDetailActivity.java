/*
 * Shows one visiting patient's details. It reads patientId, visitId and isUser from the launching
 * Intent, posts them to the getPatientAddInfo endpoint, and parses the JSON reply with Gson into
 * the patient field. processData then fills the text views and picks an avatar: a loaded photo, a
 * relation-specific icon, or a blank circle showing the end of the name. The edit button passes
 * the ids and the loaded fields to SDManagerEditActivity, and onResume repeats the request so
 * changes made there show on return. Until a reply has been parsed, patient stays null and edit
 * does nothing.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.bean.SdDetailBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SDManagerDetailActivity extends Activity{
	
	private RelativeLayout rela_back;  //返回
	private TextView center_text,right_text;  //标题
	private TextView info_name_tv; //姓名
	private TextView SeeDoctor_sex_down_iv; //性别
	private TextView manager_contact_tv; //联系方式
	private TextView manager_idcard_tv;  //身份证号
	private TextView sd_relation_iv;   //本人关系
	
	/**
	 * Null until the first 200 reply is parsed, then replaced by each later reply; edit reads it,
	 * so it must hold the latest data.
	 */
	private SdDetailBean patient;  //就诊人详情
	
	//头像
	private CircleImageView myinfo_icon_iv; 
	private RelativeLayout rela_img;
	//默认头像
	private ImageView picture2;
	private TextView name_inner2;
	
	private LinearLayout second_section_linear;

	/**
	 * Copied unchanged from the launching Intent. isUser here is only forwarded to the edit
	 * screen, while the avatar choice uses the isUser value inside the reply.
	 */
	private String patientId,visitId,isUser; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdmanager_detail_activity);
		initVar();
		initView();
		// initVar and initView must run first, because the request needs the ids and its reply
		// writes into the views.
		requestsdDetailUrl(Constant.paitentUrl + "/Appointment/getPatientAddInfo");
		
	}

	private void initVar(){
		patientId = getIntent().getStringExtra("patientId");
		visitId = getIntent().getStringExtra("visitId");
		isUser = getIntent().getStringExtra("isUser");
	}
	private void initView() {
		center_text = (TextView)findViewById(R.id.center_text);
		center_text.setText(R.string.see_doctor_detail);
		rela_back = (RelativeLayout)findViewById(R.id.rela_back);
		rela_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SDManagerDetailActivity.this.finish();
			}

		});
		//编辑按钮
	
		right_text = (TextView)findViewById(R.id.right_text);
		right_text.setText(R.string.edit);
		right_text.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				edit();
			}
			
		});
	
		info_name_tv = (TextView)findViewById(R.id.info_name_tv);  //姓名
		SeeDoctor_sex_down_iv = (TextView)findViewById(R.id.SeeDoctor_sex_down_iv);  
		manager_contact_tv = (TextView)findViewById(R.id.manager_contact_tv);
		manager_idcard_tv = (TextView)findViewById(R.id.manager_idcard_tv);
		sd_relation_iv = (TextView)findViewById(R.id.sd_relation_iv);
		//头像
		myinfo_icon_iv = (CircleImageView)findViewById(R.id.myinfo_icon_iv);
		rela_img = (RelativeLayout)findViewById(R.id.rela_img);
		picture2 = (ImageView)findViewById(R.id.picture2);
		name_inner2 = (TextView)findViewById(R.id.name_inner2);
		
		second_section_linear = (LinearLayout)findViewById(R.id.second_section_linear);
	}
	//编辑管理项目
	private void edit(){
		//详情尚未加载
		if(SDManagerDetailActivity.this.patient==null){
			return;
		}
		// This local shadows the field and holds the reply's nested data object, which can be
		// absent even after the reply was parsed.
		com.fenvora.ophthalmology.bean.SdDetailBean.DetailBean patient  = 
				SDManagerDetailActivity.this.patient.data;
		if(patient!=null){

			Intent intent = new Intent(SDManagerDetailActivity.this,
					SDManagerEditActivity.class);
			intent.putExtra("patientId", patientId);
			intent.putExtra("visitId", visitId);
			intent.putExtra("isUser", isUser);
			intent.putExtra("name", patient.name);
			intent.putExtra("sex",patient.sex);
			intent.putExtra("phone", patient.phone);
			intent.putExtra("idCode", patient.idCode);
			// Spaces are stripped the same way processData strips them for display, so the editor
			// gets the text the screen shows.
			intent.putExtra("relation", patient.relation.replaceAll(" ", ""));
			intent.putExtra("photo", patient.photo);
			startActivity(intent);
		}
	}
	//就诊人详情
	private  void requestsdDetailUrl(String url){
		
		// The ids are sent twice: once as a JSON object in the data parameter, and once through
		// the map that MD5Util.getToken turns into the token parameter, using a salt and the
		// method name.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientId",patientId);
			jsonObject.put("visitId",visitId);
		} catch (Exception e) {
		}
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("patientId",patientId);
		map.put("visitId",visitId);
		 
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		String tokenStr = 	MD5Util.getToken(map,"YOUR_TOKEN_SALT", "getPatientAddInfo");
		params.put("token", tokenStr);
		client.post(url, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only a 200 status is parsed. Other statuses, and failures that never reach
				// onSuccess, leave the current display as it is.
				if(statusCode==200){
					processData(response.toString());				
				}
			}
			
		});		
	}
	
	private void processData(String response){
		Gson gson = new Gson();
		patient = gson.fromJson(response, SdDetailBean.class);
		
		info_name_tv.setText(patient.data.name);
		SeeDoctor_sex_down_iv.setText(patient.data.sex);
		manager_contact_tv.setText(patient.data.phone);
		manager_idcard_tv.setText(patient.data.idCode);
		// Spaces are removed before both display and the relation comparisons below, so a value
		// padded with spaces still matches.
		String relation = patient.data.relation.replaceAll(" ", "");
		sd_relation_iv.setText(relation);  //本人关系
		
		  String  isUser = patient.data.isUser;  //是或不是
		  
		  // An isUser of 1 marks the patient as the account holder: a photo is shown if there is
		  // one, otherwise the default icon appears in the fallback layout. Values other than 1 or
		  // 0 leave the avatar views as the layout set them.
		  if(isUser.equals("1")){  //是同一个人
			  
			  if(TextUtils.isEmpty(patient.data.photo)){
					
					myinfo_icon_iv.setVisibility(View.GONE);
					rela_img.setVisibility(View.VISIBLE);
					
					picture2.setImageResource(R.mipmap.default_icon);
										
                }else if(!(TextUtils.isEmpty(patient.data.photo))){
                	
                	myinfo_icon_iv.setVisibility(View.VISIBLE);
    				rela_img.setVisibility(View.GONE);
    				ImageLoader.getInstance().displayImage(Constant.imageUrl + patient.data.photo, myinfo_icon_iv);
                }
		  }
		  else if(isUser.equals("0")){  //是不同一个人			 
				
			    //无头像，无关系
				if(TextUtils.isEmpty(patient.data.photo)&&TextUtils.isEmpty(relation)){
					
					myinfo_icon_iv.setVisibility(View.GONE);
					rela_img.setVisibility(View.VISIBLE);
					if(patient.data.name.length()<=2){
					name_inner2.setText(patient.data.name);
					}else{
					name_inner2.setText(patient.data.name.substring(patient.data.name.length()-2));
					}
					picture2.setImageResource(R.mipmap.icon_blank);
										
                }
				//有关系，无头像
				else if(TextUtils.isEmpty(patient.data.photo)&&!(TextUtils.isEmpty(relation))){
					
					// This relation gets the same name-in-blank-circle fallback. Six other named
					// relations each set their own icon on the circular view, and an unlisted
					// relation changes no avatar view.
					if(relation.equals("其它")){			
						
						myinfo_icon_iv.setVisibility(View.GONE);
						rela_img.setVisibility(View.VISIBLE);
						
						if(patient.data.name.length()<=2){
						name_inner2.setText(patient.data.name);
						}else{
						name_inner2.setText(patient.data.name.substring(patient.data.name.length()-2));
						}
						
						picture2.setImageResource(R.mipmap.icon_blank);
															
					}
					else if(relation.equals("儿子")){
						myinfo_icon_iv.setVisibility(View.VISIBLE);
						rela_img.setVisibility(View.GONE);
						
						myinfo_icon_iv.setImageResource(R.mipmap.icon_son);
							
					}
					else if(relation.equals("女儿")){
						myinfo_icon_iv.setVisibility(View.VISIBLE);
						rela_img.setVisibility(View.GONE);
						
						myinfo_icon_iv.setImageResource(R.mipmap.icon_girl);
							
					}
					else if(relation.equals("丈夫")){
						myinfo_icon_iv.setVisibility(View.VISIBLE);
						rela_img.setVisibility(View.GONE);
						
						myinfo_icon_iv.setImageResource(R.mipmap.icon_husband);
							
					}
					else if(relation.equals("妻子")){
						myinfo_icon_iv.setVisibility(View.VISIBLE);
						rela_img.setVisibility(View.GONE);
						
						myinfo_icon_iv.setImageResource(R.mipmap.icon_wife);
						
					}
					else if(relation.equals("爸爸")){
						myinfo_icon_iv.setVisibility(View.VISIBLE);
						rela_img.setVisibility(View.GONE);
						
						myinfo_icon_iv.setImageResource(R.mipmap.icon_dad);
					}
					else if(relation.equals("妈妈")){
						myinfo_icon_iv.setVisibility(View.VISIBLE);
						rela_img.setVisibility(View.GONE);
						
						myinfo_icon_iv.setImageResource(R.mipmap.icon_mum);		
						
					}
																		
                }
				
				//有头像(照片)
				else if(!(TextUtils.isEmpty(patient.data.photo))){
		
					myinfo_icon_iv.setVisibility(View.VISIBLE);
					rela_img.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(Constant.imageUrl + patient.data.photo, myinfo_icon_iv);
				}   
			}		 
	}
	
	//返回后刷新
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first launch as well as on each return from the edit screen, so
		// edited details are fetched again and patient is replaced.
		requestsdDetailUrl(Constant.paitentUrl + "/Appointment/getPatientAddInfo");
	}	
}
