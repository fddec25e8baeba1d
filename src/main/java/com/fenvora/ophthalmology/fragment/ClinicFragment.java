/*
 * An Activity that shows a paged list of articles fetched by POST from the article-list endpoint,
 * six per page. Pull-to-refresh resets pageSize to 1 and scroll-to-bottom loading increments it
 * before calling request again. Each successful response is parsed by processData into clinicData,
 * which the list adapter shares, so page 1 replaces the list and later pages append to it. init
 * must run before any request, because the response handlers use the refresh layout it looks up.
 * Tapping a row opens ClinicDetailActivity with that article's URL.
 */
package com.fenvora.ophthalmology.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.ClinicDetailActivity;
import com.fenvora.ophthalmology.adapter.ClinicAdapter;
import com.fenvora.ophthalmology.bean.BannerBean;
import com.fenvora.ophthalmology.bean.ClinicBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.RefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicFragment extends Activity implements ViewPager.OnPageChangeListener,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
	private TextView center_text;
	private ListView listview_clinic;
	private RefreshLayout clinic_swipe_container;
	private ClinicBean clinicBean;
	private ClinicAdapter clinicAdapter;
	/**
	 * One-based page number sent with each request; processData also reads it, so 1 means replace
	 * the list and anything higher means append.
	 */
	private int pageSize = 1;
	/**
	 * The data array from the last successful response, which onLoad checks to decide whether
	 * another page may exist.
	 */
	private JSONArray array;
	private RelativeLayout rela_back;
	/**
	 * The one list backing the adapter; it is changed in place so the adapter created for page 1
	 * keeps seeing later pages.
	 */
	private List<ClinicBean.ClinicData> clinicData = new ArrayList<ClinicBean.ClinicData>();
	private boolean isNewPage;
	private List<BannerBean.BannerData> data;
	private int prePointSelect = 0;

	
	private LinearLayout progressing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_layout);
		// init runs first so the refresh layout and its listeners exist before the first request's
		// callbacks arrive.
		init();
		listview_clinic = (ListView) findViewById(R.id.listview_clinic);
		clinicData.clear();
		pageSize = 1;
		DoctorFragment.isdoctorPage=true;
		request(Constant.paitentUrl + "/Article/getArticleList");
		listview_clinic.setOnItemClickListener(this);
		progressing=(LinearLayout)findViewById(R.id.progressing);
		progressing.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Posts type 2 both inside the data JSON and in the map given to MD5Util.getToken, so the two
	 * must be changed together. On a 200 response it only hides the progress indicator and does
	 * not read the body.
	 */
	private void requestBanner(String url) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("type", 2);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", object);

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", 2);
		String token = MD5Util.getToken(data, "TOKEN_SALT", "getTopBanner");
		params.put("token", token);

		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				if (statusCode == 200) {
					progressing.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		clinic_swipe_container = (RefreshLayout) findViewById(R.id.clinic_swipe_container);
		clinic_swipe_container = (RefreshLayout) findViewById(R.id.clinic_swipe_container);
		clinic_swipe_container.setColorSchemeResources(android.R.color.white,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		clinic_swipe_container.post(new Thread(new Runnable() {

			@Override
			public void run() {
				
			}
		}));

		clinic_swipe_container.setOnRefreshListener(this);
		clinic_swipe_container.setOnLoadListener(this);
		center_text=(TextView) findViewById(R.id.center_text);
		center_text.setText("知识列表");
		rela_back = (RelativeLayout) findViewById(R.id.rela_back);
		rela_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends the current pageSize with a fixed size of 6, once in the data JSON and once in the map
	 * given to MD5Util.getToken with the name getArticleList; both copies must match.
	 */
	private void request(String url) {
		JSONObject object = new JSONObject();
		try {
			object.put("page", pageSize);
			object.put("size", 6);
		} catch (Exception e) {

		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", object);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("page", pageSize);
		data.put("size", 6);
		String token = MD5Util.getToken(data, "TOKEN_SALT", "getArticleList");
		params.put("token", token);

		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				// The indicator is hidden on any successful callback, before the status or body is
				// checked.
				progressing.setVisibility(View.GONE);
				try {
					if (statusCode == 200) {
						JSONObject json = new JSONObject(jsonObject.toString());
						array = json.getJSONArray("data");
						// An empty data array means there are no more pages: loading stops and the
						// list is left as it was.
						if (array.length() == 0) {
							clinic_swipe_container.setLoading(false);
						} else {
							processData(jsonObject.toString());
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the loading indicator is cleared even
				// when the request fails.
				clinic_swipe_container.setLoading(false);
			}
		});
	}

	/**
	 * Parses the whole response into ClinicBean with Gson. Page 1 clears clinicData and attaches a
	 * new adapter, while later pages append to the same list and notify the adapter created for
	 * page 1.
	 */
	private void processData(String json) {
		Gson gson = new Gson();
		clinicBean = gson.fromJson(json, new TypeToken<ClinicBean>() {
		}.getType());
		if (pageSize == 1) {
			clinicData.clear();
			clinicData.addAll(clinicBean.data);
			clinicAdapter = new ClinicAdapter(this, clinicData);
			listview_clinic.setAdapter(clinicAdapter);
		} else {
			clinicData.addAll(clinicBean.data);
			clinicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoad() {
		// A next page is requested only if the last response had items and at least one full page
		// of 6 is shown. For example, after page 1 returns 6 articles, pageSize goes from 1 to 2;
		// if only 4 came back, the indicator is just cleared.
		if ((array.length() != 0) && (clinicData.size() >= 6)) {
			isNewPage = true;
			pageSize++;
			request(Constant.paitentUrl + "/Article/getArticleList");
			// The refresh indicator is cleared right after sending; the loading one when the response has arrived.
			clinic_swipe_container.setRefreshing(false);
		} else if (clinicData.size() < 6) {
			clinic_swipe_container.setLoading(false);
		} else {
			clinic_swipe_container.setLoading(false);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes processData rebuild the list and adapter from scratch.
		pageSize = 1;
		request(Constant.paitentUrl + "/Article/getArticleList");
		// Only the refresh spinner is cleared here; the list changes later, when the response
		// arrives.
		clinic_swipe_container.setRefreshing(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ClinicDetailActivity.class);
		// position indexes clinicData directly, which works because the list has no header rows.
		intent.putExtra("articleUrl", clinicData.get(position).articleUrl);
		startActivity(intent);
	}

	/**
	 * Builds one full-size ImageView per banner and loads its picture through the ImageLoader
	 * singleton.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<BannerBean.BannerData> data;
		private Context context;

		public MyPagerAdapter(Context context, List<BannerBean.BannerData> data) {
			this.context = context;
			this.data = data;
		}

		/**
		 * 获取总数
		 */
		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * 判断View是否来源于Object
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a plain identity
			// check is enough.
			return view == object;
		}

		/**
		 * 添加一个item
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);

			BannerBean.BannerData mBannerData = data.get(position);
			String bannerUrl = mBannerData.bannerImg;

			ImageLoader.getInstance().displayImage(bannerUrl, image);

			container.addView(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return image;
		}

		/**
		 * 销毁一个item
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, keeping the container in step with
			// the pager.
			container.removeView((View) object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}
}
