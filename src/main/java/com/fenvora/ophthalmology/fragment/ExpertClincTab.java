/*
 * Shows a patient's clinic-visit list, or a notice when there is nothing to show. initView
 * inflates the layout and keeps the list and notice views. initData shows the notice and hides the
 * list. request posts the patient id with an MD5 token. On a 200 reply, processData parses the
 * body with Gson into a ClinicBean and binds its data to a new ClinicAdapter. The id used is idStr
 * when present, otherwise vidStr.
 */
package com.fenvora.ophthalmology.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.adapter.ClinicAdapter;
import com.fenvora.ophthalmology.bean.ClinicBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Built with an Activity rather than through Fragment arguments, so the two ids live only in this
 * instance's fields.
 */
@SuppressLint("ValidFragment") public class ExpertClincTab extends BaseTab {

    private ListView clinic_lv;
    private LinearLayout clinc_notice_linear;
    /**
     * Replaced wholesale by the parsed data on each processData call, not appended to.
     */
    List<ClinicBean.ClinicData> list = new ArrayList<>();
    ClinicBean clinicBean;
    /**
     * idStr takes precedence over vidStr wherever a patientId is sent.
     */
    String idStr,vidStr;

    public ExpertClincTab(Activity activity,String idStr,String vidStr) {
        super(activity);
        this.idStr = idStr;
        this.vidStr = vidStr;
    }

    @Override public View initView() {
        View view = View.inflate(activity,R.layout.personal_clinc_layout,null);
        clinic_lv = (ListView) view.findViewById(R.id.clinc_lv);
        clinc_notice_linear = (LinearLayout) view.findViewById(R.id.clinc_notice_linear);
        return view;
    }

    @Override public void initData() {
        super.initData();

                // Runs on every initData regardless of the ids, so the view starts with the notice
                // and no list.
                clinc_notice_linear.setVisibility(View.VISIBLE);
                clinic_lv.setVisibility(View.GONE);


    }

    /**
     * 网络请求就诊信息列表
     */
    private void request(String url){
        //拼装字符串
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON body falls back to vidStr even when vidStr is null, while the token map
            // below skips a null vidStr.
            if(idStr != null){
                jsonObject.put("patientId",idStr);
            } else{
                jsonObject.put("patientId",vidStr);
            }

        } catch (Exception e) {
        }
        // This map feeds only the token. Its keys and values must match the "data" JSON, or the
        // token will not match the sent fields.
        Map<String,Object> map = new HashMap<>();
        if(idStr != null){
            map.put("patientId",idStr);
        } else if(vidStr != null){
            map.put("patientId",vidStr);
        }

        //使用网络请求框架
        AsyncHttpClient client = new AsyncHttpClient();
        //本次请求一共有两个参数需要拼装
        RequestParams params = new RequestParams();
        params.put("data",jsonObject);
        //先拼接成字符串，进行MD5加密生成token参数进行发送,记得密钥密钥
        String tokenStr = MD5Util.getToken(map, "YOUR_API_SECRET","patientPayAskList");
        params.put("token",tokenStr);
        Log.e("DEV", "clinic  jsonObject-------" + jsonObject);
        //修改发送方式（请求地址，参数）
        client.post(url,params,new JsonHttpResponseHandler(){
            @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("TAG", "clinic response75----" + response);
                // Only status 200 reaches parsing. Other success codes leave the current list
                // unchanged.
                if (statusCode == 200) {

                    //处理返回的JSON数据
                    processData(response.toString());

                }

            }
        });
    }

    /**
     * 处理返回的JSONn数据
     */
    private void processData(String response){
        Gson gson = new Gson();
        clinicBean = gson.fromJson(response,ClinicBean.class);
        Log.e("DEV", "---clinicBean.data.size()---------" + clinicBean.data.size());
        list = clinicBean.data;
        ClinicAdapter adapter = new ClinicAdapter(activity,list);
        // A new adapter is set on each reply, so the list always reflects the latest response
        // only.
        clinic_lv.setAdapter(adapter);

    }
}
