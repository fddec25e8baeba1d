/*
 * Resets a password by phone, using two independent POST requests started from one click listener.
 * asyncMessage asks for a verification code with type 2, and on status "0" starts a countdown on
 * the code button. asyncModify sends the phone, code and both password fields, and closes the
 * screen on status "0". Each request sends the fields as a JSONObject "data" parameter, plus a
 * token that MD5Util computes from a map of the same fields and the endpoint name. The fields are
 * read when the button is clicked and sent exactly as typed.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.CountDownButtonHelper;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyActivity extends Activity implements View.OnClickListener {
	private TextView center_text;
	private Button modify_ok_btn;
	private EditText modify_phone_et;
	private EditText modify_verify_et;
	private EditText modify_password_et;
	private EditText modify_repassword_et;
	private Button modify_gain_verify_btn;
	private RelativeLayout rela_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_activity);
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText(R.string.modify_password);
		modify_ok_btn = (Button) findViewById(R.id.modify_ok_btn);
		modify_ok_btn.setOnClickListener(this);
		modify_gain_verify_btn=(Button) findViewById(R.id.modify_gain_verify_btn);
		modify_gain_verify_btn.setOnClickListener(this);
		modify_phone_et = (EditText) findViewById(R.id.modify_phone_et);
		modify_verify_et = (EditText) findViewById(R.id.modify_verify_et);
		modify_password_et = (EditText) findViewById(R.id.modify_password_et);
		modify_repassword_et = (EditText) findViewById(R.id.modify_repassword_et);
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(this);

	}

	/**
	 * One listener serves three views and dispatches by id; clicks from any other view fall
	 * through and do nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rela_back:
			finish();
			break;
		case R.id.modify_gain_verify_btn:
			String m_url = Constant.paitentUrl + "/Message/sendCode";
			asyncMessage(m_url);
			break;
		case R.id.modify_ok_btn:
			String url = Constant.paitentUrl + "/Login/changePwdByPhone";
			asyncModify(url);
			break;
		}

	}

	private void asyncModify(String url) {
		// obj and map are filled with the same four values; the phone field's text is sent under
		// the "patientName" key.
		JSONObject obj = new JSONObject();
		try {
			obj.put("patientName", modify_phone_et.getText().toString());
			obj.put("code", modify_verify_et.getText().toString());
			obj.put("passWord", modify_password_et.getText().toString());
			obj.put("surePwd", modify_repassword_et.getText().toString());
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientName", modify_phone_et.getText().toString());
		map.put("code", modify_verify_et.getText().toString());
		map.put("passWord", modify_password_et.getText().toString());
		map.put("surePwd", modify_repassword_et.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
		RequestParams params = new RequestParams(); // 创建请求参数载体
		params.put("data", obj);
		// The token covers map, not obj, so the two must stay in step whenever a field is added or
		// renamed.
		String token = MD5Util.getToken(map, "YOUR_TOKEN_SECRET", "changePwdByPhone");
		params.put("token", token);
		client.post(url, params, new JsonHttpResponseHandler() { // 编写请求处理方法
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (statusCode == 200) {
						// getString throws if "status" or "statusInfo" is missing; the catch below
						// swallows it, so such a reply shows nothing.
						JSONObject obj = new JSONObject(response.toString());
						String status = obj.getString("status");
						String statusInfo = obj.getString("statusInfo");
						// Only the string "0" counts as success: a toast is shown, then the
						// activity finishes and returns to the previous screen.
						if (status.equals("0")) {
							Toast.makeText(ModifyActivity.this,
									R.string.modify_success, Toast.LENGTH_SHORT).show();
							ModifyActivity.this.finish();
						}else{
							// A statusInfo of "1009" suppresses the toast; any other value is
							// appended to the Login_failed text, e.g. that text followed by the
							// server's message.
							if(!statusInfo.equals("1009")){
								 Toast.makeText(ModifyActivity.this, ModifyActivity.this.getString(R.string.Login_failed)+statusInfo, Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
				}

			}
		});

	}

	/**
	 * Requests a verification code for the typed phone; type 2 goes into both obj and map as an
	 * Integer, so it is part of the token too.
	 */
	private void asyncMessage(String url) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("phone", modify_phone_et.getText().toString());
			obj.put("type", 2);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", modify_phone_et.getText().toString());
		map.put("type", 2);

		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
		RequestParams params = new RequestParams(); // 创建请求参数载体
		params.put("data", obj);
		String token = MD5Util.getToken(map, "YOUR_TOKEN_SECRET", "sendCode");
		params.put("token", token);

		client.post(url, params, new JsonHttpResponseHandler() { // 编写请求处理方法
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				if (statusCode == 200) {
					try {
						JSONObject obj = new JSONObject(response.toString());
						String status = obj.getString("status");
						String statusInfo = obj.getString("statusInfo");
						if (status.equals("0")) {
							 // A new countdown helper is built only after a status-0 reply, with
							 // the arguments 60 and 1, so a failed send leaves the button as it
							 // was.
							 CountDownButtonHelper downHelper = new CountDownButtonHelper(modify_gain_verify_btn, "",
										60, 1);
						        // When the countdown ends, the listener sets the button label to
						        // the resend string.
						        downHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
						            @Override
						            public void finish() {
						            	modify_gain_verify_btn.setText(R.string.resend);
						            }
						        });
						        downHelper.start();
						        
						} else {
						// The same "1009" suppression as in asyncModify, but here the raw
						// statusInfo is shown on its own.
						if(!statusInfo.equals("1009")){
							Toast.makeText(ModifyActivity.this, statusInfo, Toast.LENGTH_SHORT).show();;
						}
					      }

					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});
	}
}
