/*
 * Lists cities from City/getCityList and lets the user pick one. onCreate shows the caller's
 * current city name, wires the list click and starts the request. When the reply arrives, request
 * fills the list with city names and checks the row whose id equals the caller's cityid extra. A
 * click reads the same cities list by position, stores the id in the static cityid, broadcasts the
 * choice and closes.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.CityBean;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择城市. Picking a row stores its id in {@link #cityid} (read by DoctorFragment) and broadcasts
 * "city_name" with the city's name and id (HeadControlPanel shows the first two characters).
 */
public class CityActivity extends Activity {
	/**
	 * Shared static state that outlives this screen; this class sets it only on a row click.
	 */
	public static String cityid;
	private ListView city_lv;
	private List<CityBean.CityData> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_city_title);
		((TextView) findViewById(R.id.city_current_tv)).setText(
				getString(R.string.acts_current_city, getIntent().getStringExtra("right_city")));
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		city_lv = (ListView) findViewById(R.id.city_lv);
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up because the adapter's names were built from cities in the same
				// order.
				CityBean.CityData city = cities.get(position);
				cityid = city.id;
				Intent intent = new Intent("city_name");
				intent.putExtra("name", city.name);
				intent.putExtra("cityid", city.id);
				sendBroadcast(intent);
				finish();
			}
		});
		request(Constant.paitentUrl + "/City/getCityList");
	}

	private void request(String url) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", new JSONObject());
		// The city list call sends an empty data object, so its token comes from getToken1, which
		// takes no map.
		params.put("token", MD5Util.getToken1("YOUR_TOKEN_KEY", "getCityList"));
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				CityBean bean = new Gson().fromJson(response.toString(), CityBean.class);
				// On a non-zero status or missing data the list stays empty and cities stays null;
				// with no rows there is no click to read it.
				if (!"0".equals(bean.status) || bean.data == null) {
					return;
				}
				cities = bean.data;
				// The caller passes the current city's id; that row starts checked.
				String current = getIntent().getStringExtra("cityid");
				List<String> names = new ArrayList<String>();
				for (CityBean.CityData city : cities) {
					names.add(city.name);
				}
				city_lv.setAdapter(new ArrayAdapter<String>(CityActivity.this,
						android.R.layout.simple_list_item_single_choice, names));
				// No row is checked when the cityid extra is absent or matches no city id.
				for (int i = 0; i < cities.size(); i++) {
					if (cities.get(i).id.equals(current)) {
						city_lv.setItemChecked(i, true);
					}
				}
			}
		});
	}
}
