/*
 * Shows one doctor's profile: photo, professional title, hospital, and a speciality text that can
 * be expanded or collapsed. onCreate takes the doctor id from the Intent, binds the views in init,
 * then posts a request whose body is a JSON data field plus a token derived from the same id. A
 * 200 response is parsed with Gson into DoctorDetailBean. processData then fills the views, sets
 * the title to the doctor's name and decides whether the expand and collapse arrows appear.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.fenvora.ophthalmology.bean.DoctorDetailBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 医生详情
 */
public class DoctorDetailActivity extends Activity {
    DoctorDetailBean doctor;
    private String doctorId;
    private ArrayList<DoctorDetailBean> doctorDetailBeans;
    private ImageView down_iv;
    private ImageView up_iv;
    private CircleImageView myinfo_icon_iv;
    private TextView my_info_name_tv;
    private TextView my_info_address_tv;
    private TextView goodat_tv;
    /**
     * Decides whether the down arrow is shown and wired. It is cleared when the text is expanded
     * and set back to true at the end of processData whenever the text is longer than four lines.
     */
    private boolean flag = true;
    private TextView center_text;
    private RelativeLayout rela_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_detail_activity);
        doctorId = getIntent().getStringExtra("doctorId");
        init();
         // init must run first, because processData, reached from the response callback, writes
         // into the views that init looks up.
         request(Constant.paitentUrl + "/Doctor/doctorInfoShow");
    }

    private void init() {
        myinfo_icon_iv = (CircleImageView) findViewById(R.id.myinfo_icon_iv);
        my_info_name_tv = (TextView) findViewById(R.id.my_info_name_tv);
        doctorDetailBeans = new ArrayList<>();
        my_info_address_tv = (TextView) findViewById(R.id.my_info_address_tv);
        goodat_tv = (TextView) findViewById(R.id.goodat_tv);
        center_text = (TextView) findViewById(R.id.center_text);
        rela_back = (RelativeLayout) findViewById(R.id.rela_back);
        rela_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                
            }
        });

        down_iv = (ImageView) findViewById(R.id.down);
        up_iv = (ImageView) findViewById(R.id.up);
    }

    private void request(String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("doctorId", doctorId);
        } catch (Exception e) {
        }
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The payload goes as one form field named data holding the JSON object, and the token
        // field travels beside it.
        params.put("data", object);
        Map<String, Object> mMap = new HashMap<String, Object>();
        mMap.put("doctorId", doctorId);
        // The token is built from mMap, which repeats the doctorId pair of the JSON body, together
        // with a fixed key and the method name doctorInfoShow.
        String token = MD5Util.getToken(mMap, "APP_KEY_PLACEHOLDER", "doctorInfoShow");
        params.put("token", token);
        Log.e("TAG", "response124-d-object--"+object);
        
        httpClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only a 200 status is acted on. Any exception thrown while parsing or filling the
                // views is caught here, and the screen keeps its layout as inflated.
                if(statusCode == 200) {
                    try {
                        processData(response.toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }

                }
            }
        });
    }

    private void processData(String response) {
        Gson gson = new Gson();
        // Every field used below is read from the data member of the parsed bean.
        doctor = gson.fromJson(response, new TypeToken<DoctorDetailBean>() {
        }.getType());
        final DoctorDetailBean.DoctorDetail data = doctor.data;
        ImageLoader.getInstance().displayImage(data.doctorPhoto, myinfo_icon_iv);
        my_info_name_tv.setText(data.professional);
        my_info_address_tv.setText(data.hospitalName);
        goodat_tv.setText(data.major);

        // Four lines is the collapsed height. Text of at most four lines hides both arrows, while
        // longer text offers the down arrow to expand it.
        if (goodat_tv.getLineCount() <= 4) {
            down_iv.setVisibility(View.GONE);
            up_iv.setVisibility(View.GONE);
        } else {
            if (flag) {
                down_iv.setVisibility(View.VISIBLE);
                down_iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Expanding raises the max lines to the full line count, swaps the down
                        // arrow for the up arrow, sets the text again and clears flag.
                        goodat_tv.setMaxLines(goodat_tv.getLineCount());
                        up_iv.setVisibility(View.VISIBLE);
                        down_iv.setVisibility(View.GONE);
                        goodat_tv.setText(data.major);
                        flag = false;
                    }
                });
            }

            up_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collapsing fixes the view back at exactly four lines and swaps the arrows
                    // back, so repeated clicks toggle between the two states.
                    goodat_tv.setLines(4);
                    down_iv.setVisibility(View.VISIBLE);
                    up_iv.setVisibility(View.GONE);
                    goodat_tv.setText(data.major);
                }
            });
            flag = true;
        }
        center_text.setText(data.doctorName);
    }
}
