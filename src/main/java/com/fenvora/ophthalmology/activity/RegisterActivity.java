/*
 * Registers a patient account from a phone number, an SMS verification code, a password typed
 * twice and a real name. Every click first copies all five inputs into fields, then either
 * requests a code or submits the registration; both post a JSON "data" payload together with a
 * token from MD5Util.getToken. A successful code request starts a CountDownButtonHelper on the
 * code button, and a successful registration closes the screen. dispatchTouchEvent hides the soft
 * keyboard when a touch lands outside the focused EditText.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**用户注册*/
public class RegisterActivity extends Activity implements View.OnClickListener{

	private EditText register_phone_et;//手机号
	private Button register_gain_verify_btn;//获取验证码
	private TextView center_text;
	private RelativeLayout rela_back;
	private Button register_ok_btn;
	/** 验证码输入框 */
	private EditText register_verify_et;
	private EditText register_password_et;//密码
	private EditText register_repassword_et;//确认密码
	private EditText register_name_et;//姓名
	private String phoneNumber;
	private String vcode;
	private String password;
	private String vsurePwd;
	private String realName;
	
    private final int initRecLen = 60;
	private int recLen = initRecLen;//定义变量，表示倒计时的秒，初始为60秒
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		register_phone_et = (EditText) findViewById(R.id.register_phone_et);
		register_gain_verify_btn = (Button) findViewById(R.id.register_gain_verify_btn);
		register_gain_verify_btn.setOnClickListener(this);
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText(R.string.register);
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(this);
		register_ok_btn = (Button) findViewById(R.id.register_ok_btn);
		
		register_verify_et = (EditText) findViewById(R.id.register_verify_et);
		register_password_et = (EditText) findViewById(R.id.register_password_et);
		register_repassword_et = (EditText) findViewById(R.id.register_repassword_et);
		register_name_et = (EditText) findViewById(R.id.register_name_et);
		
		register_ok_btn.setOnClickListener(this);
	}
	
	/**
	 * The whole string must be exactly 11 digits, starting with 1 and with 3, 4, 5, 7 or 8 as the
	 * second digit; a number beginning "13" followed by nine digits matches, while one beginning
	 * "12" fails. onClick checks only the length and does not call this.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^1[34578][0-9]{9}$");
		
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		// All inputs are read on every click, back included; only the phone and password are
		// trimmed, so spaces around the code, confirmation and name are sent as typed.
		phoneNumber = register_phone_et.getText().toString().trim();
		vcode = register_verify_et.getText().toString();
		password = register_password_et.getText().toString().trim();
		vsurePwd = register_repassword_et.getText().toString();
		realName = register_name_et.getText().toString();

		switch (v.getId()) {
		case R.id.rela_back:
			finish();
			break;
		case R.id.register_gain_verify_btn:
			// getText().toString() does not give null here, so the length test decides, and any 11
			// characters pass, letters included.
			if(phoneNumber==null||phoneNumber.length()!=11){
				Toast.makeText(RegisterActivity.this, R.string.mobile_Invalid, Toast.LENGTH_SHORT).show();
				return;
			}
			String url = Constant.paitentUrl + "/Message/sendCode";
			asyncMessage(url);
			break;
		case R.id.register_ok_btn:
			/**请求接口注册---*/
			String url2 = Constant.paitentUrl + "/Register/regPatient";
			if(phoneNumber==null||phoneNumber.length()!=11){
				Toast.makeText(RegisterActivity.this, R.string.mobile_Invalid, Toast.LENGTH_SHORT).show();
				break;
			}else if(phoneNumber.length()==11&&!TextUtils.isEmpty(vcode)
					&&!TextUtils.isEmpty(password)&&!TextUtils.isEmpty(vsurePwd)
					&&!TextUtils.isEmpty(realName)){
			}
			// Reached for any 11-character phone; empty code, password, confirmation or name are
			// sent as empty strings and left to the server to reject.
			asyncRegister(url2);
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN may hide the keyboard, and it still goes through normal dispatch
		// afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions take the same steps as the base class: the window gets the event first,
		// then onTouchEvent.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused view's rectangle from getLocationInWindow; for a
	 * field at left 100 and width 200, x 150 keeps the keyboard and x 300 hides it, and a touch
	 * exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// A null focus or a focused view that is not an EditText never hides the keyboard.
		return false;
	}
	/**注册*/
	private void asyncRegister(String url){
		// The phone number travels as "patientName"; the JSON payload and the token map carry the
		// same five pairs and must stay in step.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("patientName", phoneNumber);
			jsonObject.put("passWord", password);
			jsonObject.put("code", vcode);
			jsonObject.put("surePwd", vsurePwd);
			jsonObject.put("realName", realName);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientName", phoneNumber);
		map.put("passWord", password);
		map.put("code", vcode);
		map.put("surePwd", vsurePwd);
		map.put("realName", realName);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		String tokenStr = MD5Util.getToken(map, "<AUTH_KEY>", "regPatient");
		params.put("token", tokenStr);
		client.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode == 200){
					try {
						JSONObject json = new JSONObject(response.toString());
						String status = json.getString("status");
						String statusInfo = json.getString("statusInfo");
						// Status "0" closes the screen; otherwise statusInfo is shown unless it
						// equals "1009", in which case nothing is shown.
						if(status.equals("0")){
							Toast.makeText(RegisterActivity.this, R.string.register_success, Toast.LENGTH_SHORT).show();
							RegisterActivity.this.finish();
						}else{
							if(!statusInfo.equals("1009")){
								Toast.makeText(RegisterActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});
	}
	/**获取验证码*/
	private void asyncMessage(String url){
		// The trimmed code is computed and discarded; the button text is then reset to
		// R.string.gain_code before the request goes out.
		register_verify_et.getText().toString().trim();
		register_gain_verify_btn.setText(R.string.gain_code);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phoneNumber);
			// type is the integer 1 in both the payload and the token map, so both must use the
			// same value.
			jsonObject.put("type", 1);
		} catch (Exception e) {
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phoneNumber);
		map.put("type", 1);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		String tokenStr = MD5Util.getToken(map, "<AUTH_KEY>", "sendCode");
		params.put("token", tokenStr);
		// Writes the payload and the token to the log.
		Log.e("TIAN", "Message  jsonObject-------"+jsonObject);
		Log.e("TIAN", "Message  token-------"+tokenStr);
		client.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("TAG", "Message response----"+response);
				if(statusCode == 200){
					try {
						JSONObject json = new JSONObject(response.toString());
						String status = json.getString("status");
						String statusInfo = json.getString("statusInfo");
						if(status.equals("0")){
							// A new helper is built on the code button for each successful send
							// with the values 60 and 1, and when it reports finish the button text
							// becomes R.string.resend.
							CountDownButtonHelper helper = new CountDownButtonHelper(
									register_gain_verify_btn, "", 60, 1);
							helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
								
								@Override
								public void finish() {
									register_gain_verify_btn.setText(R.string.resend);
								}
							});
							helper.start();
						}else{
							// As with registration, a failure toast is skipped when statusInfo
							// equals "1009".
							if(!statusInfo.equals("1009")){
								Toast.makeText(RegisterActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		});		
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
