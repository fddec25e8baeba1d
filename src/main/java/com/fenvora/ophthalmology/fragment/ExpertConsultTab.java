/*
 * Lists a patient's image-reading consultations in a pull-to-refresh ListView, or shows a notice
 * with an add button when there are none. initView inflates the views, sets up refresh and
 * registers a broadcast receiver, which onDestroy unregisters. A load is triggered from several
 * places: initData when logged in, the login and payment broadcasts, a swipe refresh, and interact
 * when the patient is switched. Each goes through asyRequest, which signs and posts page 1 of size
 * 10. A non-empty "data" array then shows the list and binds it, while an empty one swaps in the
 * notice. The shared idStr field decides whose records each request fetches.
 */
package com.fenvora.ophthalmology.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.AddDiagosisActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.adapter.ExpertConsultTabAdapter;
import com.fenvora.ophthalmology.bean.ConsultBean;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.MyInteraction;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a MyInteraction, it is told when the user switches patient and reloads for the new id.
 */
public class ExpertConsultTab extends BaseTab implements View.OnTouchListener,MyInteraction{

    /**
     * Replaced by each parsed response, so the list holds only the latest first page.
     */
    private List<ConsultBean.ConsultData> consultList;
    private ListView mListView;
    private LinearLayout read_notice_linear;
    private Button read_add_btn;
    private ExpertConsultTabAdapter mAdapter;
    /**
     * Raw x of the last ACTION_DOWN, compared on ACTION_UP in onTouch.
     */
    private float startX;
    private String patientName;
    /**
     * Both actions reload the list. The login action also replaces idStr with the patientId extra,
     * while the payment action keeps the current idStr.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(LoginActivity.ACTION_NAME)){
            // Shown before the reply arrives. If the reply's data array is empty, asyRequest hides
            // it again through setListGone.
            setListVisibility();
                //获取传过来的id,再次去获取数据（网络请求会是耗时操作）
                idStr = intent.getStringExtra("patientId");
                asyRequest(Constant.paitentUrl + "/Readimage/getPatientReadImageList");
            } else if(action.equals(Constant.PAY_STATE_ACTION)){
                String success = intent.getStringExtra("success");
                //支付页面回传过来的数据
                asyRequest(Constant.paitentUrl + "/Readimage/getPatientReadImageList");
            }

        }
    };
    private LinearLayout progress_linear;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String idStr;
    private String name;

    /**
     * The name argument is stored as patientName, which is passed to the adapter and to
     * AddDiagosisActivity.
     */
    public ExpertConsultTab(Activity activity,String idStr,String name) {
        super(activity);
        this.idStr = idStr;
        this.patientName = name;
    }

    @Override public View initView() {
        View view = View.inflate(activity, R.layout.read_layout, null);
        mListView = (ListView) view.findViewById(R.id.read_lv);
        read_add_btn = (Button) view.findViewById(R.id.read_add_btn);
        progress_linear = (LinearLayout) view.findViewById(R.id.progressing);
        read_notice_linear = (LinearLayout) view.findViewById(R.id.read_notice_linear);
        consultList = new ArrayList<>();

        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        //下拉进度条颜色
        swipeRefreshLayout.setColorScheme(android.R.color.white,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // After 3000 ms the refresh indicator is stopped and then a reload is started. The
        // indicator therefore stops before the new data arrives, not when it arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // The Handler is bound to the thread that calls onRefresh, so the delayed runnable
                // touches the views on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        //刷新几秒钟停止刷新
                        swipeRefreshLayout.setRefreshing(false);
                        //重新获取数据更新UI（刷新数据，服务获取）

                        asyRequest(Constant.paitentUrl + "/Readimage/getPatientReadImageList");
                    }
                }, 3000);
            }
        });
        //注册广播接收器
        registerBoradcastReceiver();
        return view;
    }

    @Override public void initData() {
        super.initData();

        // Logged-out path: no request is made, and the add button leads to login. If login
        // happened before the click, it opens AddDiagosisActivity instead.
        if (!UserHelper.getInstance().getIsLogedIn())
        {
            //没有登陆
            swipeRefreshLayout.setVisibility(View.GONE);
            read_notice_linear.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

            read_add_btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //提示登陆
                    if (UserHelper.getInstance().getIsLogedIn()) {
                        Intent intent = new Intent(activity, AddDiagosisActivity.class);
                        // With no id passed in, the logged-in user's own patient id is used.
                        if(idStr == null){
                            idStr = UserHelper.getInstance().getPatientId();
                        }
                        intent.putExtra("patientId", idStr);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
        else {

            //登陆后
            if (UserHelper.getInstance().getIsLogedIn()){
                //自己点击切换
                if (!TextUtils.isEmpty(UserHelper.getInstance().getSwitchPatientId())){
                    idStr = UserHelper.getInstance().getSwitchPatientId();
                }else{
                    //首次登陆的没有切换显示的是自己的信息
                    idStr = UserHelper.getInstance().getPatientId();
                }
                //网络请求
                asyRequest(Constant.paitentUrl + "/Readimage/getPatientReadImageList");
            }
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        //移除广播接收器
        if (mBroadcastReceiver != null) {
            activity.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * 注册广播接收器
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        //登录后通知界面更新数据
        myIntentFilter.addAction(LoginActivity.ACTION_NAME);
        myIntentFilter.addAction(Constant.PAY_STATE_ACTION);
        // 注册广播
        activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    /**
     * 网络请求
     */
    private void asyRequest(String url){
        //拼装字符串
        JSONObject jsonObject = new JSONObject();
        try {
            // A null idStr leaves patientId out of both the body and the token map, so the two
            // stay in step.
            if(idStr != null){
                jsonObject.put("patientId",idStr);
            }
            // Always the first page of 10 records. No later page is requested here.
            jsonObject.put("page",1);
            jsonObject.put("size",10);

        } catch (Exception e) {
        }

        // Must hold exactly the same fields as the "data" JSON, because the token is computed from
        // this map and not from the sent body.
        Map<String,Object> map = new HashMap<>();
        if(idStr != null){
            map.put("patientId",idStr);
        }
        map.put("page",1);
        map.put("size",10);

        //使用网络请求框架
        AsyncHttpClient client = new AsyncHttpClient();
        //本次请求一共有两个参数需要拼装
        RequestParams params = new RequestParams();
        params.put("data",jsonObject);
        //先拼接成字符串，进行MD5加密生成token参数进行发送,记得密钥密钥
        String tokenStr = MD5Util.getToken(map, "YOUR_API_SECRET","getPatientReadImageList");
        params.put("token",tokenStr);
        //修改发送方式（请求地址，参数）
        client.setTimeout(30000);

        client.post(url,params,new JsonHttpResponseHandler(){
            @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Reads the "data" array from the reply. If it is missing or not an array, a
                    // JSONException is thrown and caught below, and the views stay as they were.
                    JSONArray data = new JSONObject(response.toString()).getJSONArray("data");
                    // For example, 3 records show the list and build the adapter, while 0 records
                    // show the notice and the add button.
                    if (data.length() > 0) {
                        setListVisibility();
                        //处理返回的JSON数据
                        processData(response.toString());
                    } else {
                        setListGone();
                    }
                } catch (Exception e) {
                    // Any parse or UI error is swallowed, so a bad reply causes no visible change.
                    e.getMessage();

                }

            }
        });
    }

    /**
     * 设置数据显示
     */
    private void setListVisibility() {
        mListView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        read_notice_linear.setVisibility(View.GONE);
    }


    /**
     * Also re-attaches the add-button listener each time, replacing the one set in initData.
     */
    private void setListGone() {
        swipeRefreshLayout.setVisibility(View.GONE);
        read_notice_linear.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        read_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //提示登陆
                if (UserHelper.getInstance().getIsLogedIn()) {
                    Intent intent = new Intent(activity, AddDiagosisActivity.class);
                    // When name is set, only "name" is passed. Otherwise both the current idStr
                    // and patientName are passed.
                    if(name != null){
                        intent.putExtra("name",name);
                    } else{
                        intent.putExtra("patientId",idStr);
                        intent.putExtra("name",patientName);
                    }
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * 处理返回的JSONn数据
     */
    private void processData(String response){
        Gson gson = new Gson();
        ConsultBean consultBean = gson.fromJson(response,ConsultBean.class);
        consultList = consultBean.data;
        // The adapter also receives the refresh layout and the patient's name, and a fresh adapter
        // replaces the old one on each load.
        mAdapter = new ExpertConsultTabAdapter(activity,consultList,swipeRefreshLayout,patientName);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Returns false, so the touch is never consumed and the view's normal handling still runs.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float lastX = event.getRawX();
                if (startX == lastX) {
                    }
                break;
        }
        return false;
    }

    /**
     * Only visitId is used. It becomes the current id and triggers a reload of that patient's
     * list.
     */
    @Override public void interact(String visitId, String relation, String photo,String name) {
        //切换就诊信息时切换成对应的列表
        idStr = visitId;
        asyRequest(Constant.paitentUrl + "/Readimage/getPatientReadImageList");
    }
}
