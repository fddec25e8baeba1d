/*
 * Sends feedback text for the logged-in patient to Suggestion/addSuggestion. The send button
 * builds a map of patientId and the text and posts it as JSON data with a token from MD5Util over
 * the same map. The screen closes only when the reply's status is "0"; otherwise the form stays
 * and shows statusInfo.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈: sends the text through Suggestion/addSuggestion, then closes.
 */
public class SuggestionActivity extends Activity {
	private EditText suggestion_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_suggestion);
		suggestion_et = (EditText) findViewById(R.id.suggestion_et);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.suggestion_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(Constant.paitentUrl + "/Suggestion/addSuggestion");
			}
		});
	}

	private void send(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The patient id is read from UserHelper at send time, not when the screen opened.
		map.put("patientId", UserHelper.getInstance().getPatientId());
		// The text is sent as typed, including an empty string.
		map.put("content", suggestion_et.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", new JSONObject(map));
		params.put("token", MD5Util.getToken(map, "YOUR_TOKEN_KEY", "addSuggestion"));
		// Each tap starts its own client and request, so tapping twice before a reply sends two
		// suggestions.
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A reply lacking status yields an empty string from optString and counts as
				// failure.
				if ("0".equals(response.optString("status"))) {
					Toast.makeText(SuggestionActivity.this, R.string.acts_suggestion_success, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(SuggestionActivity.this, response.optString("statusInfo"), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
