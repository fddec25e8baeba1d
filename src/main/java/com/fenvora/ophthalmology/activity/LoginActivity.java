/*
 * Signs a patient in: onClick sends the login button to asyncLogin. asyncLogin reads the two
 * fields, posts them with an MD5Util token and, when the status is "0", stores the patient's id,
 * name and photo through UserHelper, broadcasts them under ACTION_NAME and closes the screen. The
 * static patientId and MySuccessLogin fields outlive this activity, and MainActivity.onResume
 * reads MySuccessLogin once this screen finishes. The cancel button and the back key both clear
 * the logged-in flag and DoctorFragment.isdoctorPage. A press outside the focused text field hides
 * the soft keyboard.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.fragment.DoctorFragment;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
	private Button cancel_btn,login_btn;
	private EditText login_user_et,login_password_et;
	/**
	 * Trimmed input of the latest attempt; asyncLogin's success callback saves both values as the
	 * local credentials.
	 */
	private String currentUsername;
	private String currentPassword;
	/**
	 * statusInfo from the most recently parsed response, kept on the instance so a later non-200
	 * callback can compare against it.
	 */
	private String statusInfo;
	private String fragId;
	private TextView login_register_tv,login_check_psw_tv;
	public String patientName;
	/**
	 * Static so that other screens can read the logged-in patient's id after this activity has
	 * finished.
	 */
	public static String patientId;
	/**
	 * Set true only when a login succeeds and the launching intent carried a non-empty "fristpage"
	 * extra, and false on any other success; MainActivity.onResume uses it to reset to the home
	 * tab.
	 */
	public static boolean MySuccessLogin;
	/**
	 * Created on the first request and reused by later ones; the HTTP callbacks dismiss it.
	 */
	private ProgressDialog pd;
	/**
	 * Set true when a request starts and false if the user cancels the progress dialog.
	 */
	private boolean progressShow;
	/**
	 * Action of the broadcast that carries patientId, patientName and patientPhoto to receivers
	 * after a successful login.
	 */
	public static String ACTION_NAME = "send";
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		login_register_tv=(TextView) findViewById(R.id.login_register_tv);
		login_user_et=(EditText) findViewById(R.id.login_user_et);
		login_password_et=(EditText) findViewById(R.id.login_password_et);
		cancel_btn=(Button) findViewById(R.id.cancel_btn);
		login_btn=(Button) findViewById(R.id.login_btn);
		login_check_psw_tv=(TextView) findViewById(R.id.login_check_psw_tv);

		login_register_tv.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		login_check_psw_tv.setOnClickListener(this);

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Any edit to the username empties the password field, so a password typed earlier is not
		// kept for a changed name.
		login_user_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				login_password_et.setText(null);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_check_psw_tv:
			Intent intent_l=new Intent(this,ModifyActivity.class);
		     startActivity(intent_l);
			break;
		case R.id.login_register_tv:
			Intent intent=new Intent(this,RegisterActivity.class);
		     startActivity(intent);
			break;
		case R.id.login_btn:
			// The login button posts to the checkNamePwd endpoint under Constant.paitentUrl.
			asyncLogin(Constant.paitentUrl + "/Login/checkNamePwd");//验证密码
			break;
		case R.id.cancel_btn:
			// Clearing both flags before finishing makes MainActivity.onResume, which runs next,
			// treat the user as logged out and return to the home tab.
			DoctorFragment.isdoctorPage=false;
			UserHelper.getInstance().setIsLogedIn( false );
			finish();
			break;
			default :break;
		}
	}
	/**
	 * Phone-only variant of the login request: it sends the trimmed username as "phone" and signs
	 * a map that holds only that key. Its success handling matches asyncLogin's, except that it
	 * neither stores the credentials nor sets MySuccessLogin.
	 */
	private void getTokenLogin(String url) {
		currentUsername=login_user_et.getText().toString().trim();
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(LoginActivity.this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jsonObject=new JSONObject();
		try{
			jsonObject.put("phone", currentUsername);
		}catch(Exception e){}

		progressShow = true;
		if (pd == null) {
			pd = new ProgressDialog(LoginActivity.this);
		}
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("phone",currentUsername);
		AsyncHttpClient   client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("data", jsonObject);
		// The token is built by MD5Util from the same key/value pairs that go into "data", plus a
		// salt and the endpoint name, so map and jsonObject must hold the same entries.
		String tokenStr= MD5Util.getToken(map,"TOKEN_SALT_PLACEHOLDER","checkNamePwd");
		params.put("token", tokenStr);
		Log.e("TIAN", "token  jsonObject-------"+jsonObject);
		Log.e("TIAN", "token  token-------"+tokenStr);
		client.post(url,params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("TAG", "token response----"+response);
				if (statusCode==200) {
					pd.dismiss();
					try {
						JSONObject object=new JSONObject(response.toString());
						String  status=object.getString("status");
						statusInfo=object.getString("statusInfo");
						// Status "0" means the login was accepted; any other status clears the
						// stored user data and shows the server's statusInfo.
						if (status.equals("0")) {
							UserHelper.getInstance().setIsLogedIn( true );
							JSONObject data= object.getJSONObject("data");
							patientId=data.getString("patientId");
							patientName = data.getString("patientName");
							String patientPhoto = data.getString("patientPhoto");
							UserHelper.getInstance().savephoto(patientPhoto);
							UserHelper.getInstance().savepatientName( patientName );
							UserHelper.getInstance().savepatientId(patientId);
							Intent intent = new Intent(ACTION_NAME);
							intent.putExtra("patientId",patientId);
							intent.putExtra("patientName",patientName);
							intent.putExtra("patientPhoto",patientPhoto);
							sendBroadcast(intent);
							finish();
						}else {
							UserHelper.getInstance().setIsLogedIn(false );
							UserHelper.getInstance().clearData();
							Toast.makeText(LoginActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}

				}else{
					// On a non-200 success callback the failure toast appears only when the last
					// statusInfo differs from "1009"; when it equals "1009" the progress dialog
					// stays up.
					String status="1009";
					if (!statusInfo.equals(status)) {
						pd.dismiss();
						Toast.makeText(LoginActivity.this, getString(R.string.Login_failed)+statusInfo, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pd.dismiss();
				Toast.makeText(LoginActivity.this, getString(R.string.Login_failed)+throwable.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Text (non-JSON) failures are forwarded to the JSON overload, so both kinds
				// dismiss the dialog and toast the throwable's message.
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked for the keyboard, so hiding happens once per gesture, before
		// normal dispatch runs.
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
		// Other actions go to the window first and fall back to onTouchEvent, the same order
		// Activity uses by default.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		} return onTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the press lies outside its bounds
	 * in window coordinates. Example: a field at left 40, top 300, 600 wide and 100 high spans x
	 * 40 to 640 and y 300 to 400, so a press at (50, 450) is below the bottom edge and returns
	 * true. The comparisons are strict, so a press exactly on an edge counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both fields are trimmed and must be non-empty; otherwise a toast is shown and no request is
	 * sent.
	 */
	private void asyncLogin(String url) {
		currentUsername=login_user_et.getText().toString().trim();
		currentPassword=login_password_et.getText().toString().trim();
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(LoginActivity.this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(LoginActivity.this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jsonObject=new JSONObject();
		try{
			jsonObject.put("patientName", currentUsername);
			jsonObject.put("passWord", currentPassword);
		}catch(Exception e){
			e.getMessage();
		}

		progressShow = true;
		if (pd == null) {
			pd = new ProgressDialog(LoginActivity.this);
		}
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();

		Map<String,Object> map = new HashMap<String,Object>();
		map.put("patientName",currentUsername);
		map.put("passWord",currentPassword);
		
		AsyncHttpClient   client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("data", jsonObject);
		String tokenStr= MD5Util.getToken(map,"TOKEN_SALT_PLACEHOLDER","checkNamePwd");
		params.put("token", tokenStr);
		client.post(url,params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				if (statusCode==200) {
					pd.dismiss();
					try {
						// The entered credentials are saved as soon as a 200 arrives, before the
						// status is read.
						UserHelper.getInstance().saveLocalUserName( currentUsername );
						UserHelper.getInstance().saveLocalPassword(currentPassword);
						JSONObject object=new JSONObject(response.toString());
						String  status=object.getString("status");
						statusInfo=object.getString("statusInfo");
						if (status.equals("0")) {
							UserHelper.getInstance().setIsLogedIn( true );
							JSONObject data= object.getJSONObject("data");
							patientId=data.getString("patientId");
							patientName = data.getString("patientName");
							String patientPhoto = data.getString("patientPhoto");
							UserHelper.getInstance().savephoto(patientPhoto);
							UserHelper.getInstance().savepatientName( patientName );
							UserHelper.getInstance().savepatientId(patientId);
							Intent intent = new Intent(ACTION_NAME);
							intent.putExtra("patientId",patientId);
							intent.putExtra("patientName",patientName);
							intent.putExtra("patientPhoto",patientPhoto);
							sendBroadcast(intent);
                            // MainActivity.attachFragment sets "fristpage" when the "我的" tab opens
                            // this screen. In that case a new MainActivity is started with the
                            // same extra and MySuccessLogin becomes true.
                            String fristpage=getIntent().getStringExtra("fristpage");
                            if(!TextUtils.isEmpty(fristpage)){
							MySuccessLogin=true;
                            	UserHelper.getInstance().setIsLogedIn( true );
                        		Intent intent_main=new Intent(LoginActivity.this, MainActivity.class);
                        		intent_main.putExtra("fristpage", fristpage);
                        		startActivity(intent_main);
                            }else{
                        		MySuccessLogin=false;	
                            }
							finish();
						}else {
							UserHelper.getInstance().setIsLogedIn(false );
							UserHelper.getInstance().clearData();
							Toast.makeText(LoginActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Any JSON failure, such as a missing status, data or field, is handled as
						// a failed login that resets the stored user state.
						UserHelper.getInstance().setIsLogedIn(false );
						UserHelper.getInstance().clearData();
						Toast.makeText(LoginActivity.this, R.string.Login_failed, Toast.LENGTH_SHORT).show();
					}
				}else{
					// Same "1009" check as in getTokenLogin: the failure toast and dialog
					// dismissal are skipped when the last statusInfo equals it.
					String status="1009";
					if (!statusInfo.equals(status)) {
						pd.dismiss();
						Toast.makeText(LoginActivity.this, getString(R.string.Login_failed)+statusInfo, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				pd.dismiss();
				Toast.makeText(LoginActivity.this, getString(R.string.Login_failed)+throwable.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like the cancel button and resets both flags; super then applies the default
		// back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			DoctorFragment.isdoctorPage=false;
			UserHelper.getInstance().setIsLogedIn( false );
		}
		return super.onKeyDown(keyCode, event);
	}
}
