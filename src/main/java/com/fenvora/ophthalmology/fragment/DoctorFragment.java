/*
 * Lists famous doctors in pages of six, filtered by city, with pull-to-refresh and load-more.
 * request posts the page number, the size and a city id (CityActivity.cityid when set, else "0")
 * together with a token, and processData replaces the list for page 1 or appends for later pages.
 * pageSize holds the page number, not a size: creating the view, a refresh and a city broadcast
 * each reset it to 1, while onLoad increments it. The city receiver is registered in onCreateView
 * and unregistered in onDestroyView.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.CityActivity;
import com.fenvora.ophthalmology.activity.DoctorDetailActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.adapter.DoctorAdapter;
import com.fenvora.ophthalmology.bean.Doctor;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.RefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生Fragment
 */
public class DoctorFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {

    /**
     * Fallback city id, sent only when CityActivity.cityid is empty.
     */
    private String cityId = "0";// 城市id
    /**
     * Current page number, starting at 1, sent as "page".
     */
    private int pageSize = 1; // 请求数据
    private ListView mListView;
    private DoctorAdapter mDoctorAdapter;
    /**
     * Array from the last 200 response; onLoad reads its length to decide whether another page may
     * exist.
     */
    JSONArray data; // 解析数据
    Doctor doctor; // 装载解析的数据
    List<Doctor.DoctorCh> dataList = new ArrayList<Doctor.DoctorCh>();

    private RefreshLayout swipeLayout;

    private String cityName;

    private int mCurIndex = 0;
    private boolean mIsStart = true;

    private LinearLayout progressing;
    public static boolean isdoctorPage;

    private boolean isNewPage;

    @Override
    public  View initView() {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.doctor_layout, container, false);
        // Resets the static login flag each time this view is created.
        LoginActivity.MySuccessLogin = false;
        mListView = (ListView) view.findViewById(R.id.listview_message);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(activity,DoctorDetailActivity.class);
                // position indexes doctorList, the same list the adapter was given.
                intent.putExtra("doctorId", doctorList.get(position).doctorId);
                startActivity(intent);
            }
        });
        swipeLayout = (RefreshLayout) view.findViewById(R.id.doctor_swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.white,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        // The spinner stays visible until the first 200 response arrives.
        progressing.setVisibility(View.VISIBLE);
        isdoctorPage=true;
        registerBoradcastReceiver();
        // A recreated view always starts again from an empty list and page 1.
        doctorList.clear();
        pageSize=1;
        request(Constant.paitentUrl + "/Doctor/famousDoctorList"); // 网络请求数据
        return view;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A city change empties the list at once, then refetches page 1; the request reads
            // CityActivity.cityid, not cityName.
            if (action.equals("city_name")) {
                doctorList.clear();
                if (mDoctorAdapter != null)
                    mDoctorAdapter.notifyDataSetChanged();
                pageSize=1;
                cityName = intent.getStringExtra("name");
                request(Constant.paitentUrl + "/Doctor/famousDoctorList");
            }
        }
    };

    @Override
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("city_name");
        activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 请求网络数据
     */
    private void request(String url) {
        // The JSON body and the token map hold the same three values. Example on the second page
        // with no city chosen: page 2, size 6, cityId "0".
        JSONObject object = new JSONObject();
        try {
            object.put("page", pageSize);
            object.put("size", 6);
            if (TextUtils.isEmpty(CityActivity.cityid)) {
                object.put("cityId", cityId);
            } else {
                object.put("cityId", CityActivity.cityid);
            }
        } catch (Exception e) {
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data", object);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", pageSize);
        map.put("size", 6);
        if (TextUtils.isEmpty(CityActivity.cityid)) {
            map.put("cityId", cityId);
        } else {
            map.put("cityId", CityActivity.cityid);
        }
        String token = MD5Util.getToken(map, "YOUR_TOKEN_KEY", "famousDoctorList");
        params.put("token", token);
        client.post(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            // Any 200 reply hides the spinner, even one that turns out empty.
                            progressing.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(response
                                        .toString());
                                data = jsonObject.getJSONArray("data");
                                // An empty page ends the loading state and leaves the current list
                                // untouched.
                                if (data.length() == 0) {
                                    swipeLayout.setLoading(false);
                                    return;
                                } else
                                    processData(response.toString()); // 解析数据
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the load-more indicator is always
                        // cleared.
                        swipeLayout.setLoading(false);
                    }
                });
    }

    /**
     * 解析json数据
     */
    private void processData(String json) {
        Gson gson = new Gson();
        doctor = gson.fromJson(json, new TypeToken<Doctor>() {
        }.getType());
        // Page 1 replaces the list and sets a new adapter; later pages append to the same list and
        // notify the existing adapter.
        if (pageSize == 1) {
            doctorList.clear();
            doctorList.addAll(doctor.data);
            mDoctorAdapter = new DoctorAdapter(getActivity(),doctorList,mListView);
            mListView.setAdapter(mDoctorAdapter);
        } else {
            doctorList.addAll(doctor.data);
            mDoctorAdapter.notifyDataSetChanged();
        }
    }

    List<Doctor.DoctorCh> doctorList = new ArrayList<Doctor.DoctorCh>();

    @Override
    public void onResume() {
        super.onResume();
        // Records this tab as MainActivity's current fragment tag each time it resumes.
        MainActivity.mCurrFragTag = "专家";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onLoad() {
        // The next page is requested only if the last reply was non-empty and at least six rows
        // are held. Example: with four rows the list is shorter than one page, so loading just
        // stops.
        if (data.length() != 0 && doctorList.size() >= 6) {
            isNewPage = true;
            pageSize++;
            request(Constant.paitentUrl + "/Doctor/famousDoctorList");
            swipeLayout.setRefreshing(false);
        } else if (doctorList.size() < 6) {
            swipeLayout.setLoading(false);
        }else
            swipeLayout.setLoading(false);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, and processData then replaces the list instead of appending.
        pageSize = 1;
        request(Constant.paitentUrl + "/Doctor/famousDoctorList");
        swipeLayout.setRefreshing(false);
    }
}
