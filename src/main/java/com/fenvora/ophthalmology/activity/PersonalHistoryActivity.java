/*
 * Shows a patient's name and two grids, one of chronic illnesses and one of eye illnesses. It
 * posts the patient id, taken from "patientId" or else "vid", to showPatientHealth. The reply's
 * comma-separated slowDis and eyeDis strings are split, stripped of blank entries and handed to
 * two adapters with the patientId from the reply. The request runs again on every resume, so the
 * grids are rebuilt from fresh server data after returning from another screen.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.PersonalHistoryAdapter;
import com.fenvora.ophthalmology.adapter.PersonalHistoryEyeAdapter;
import com.fenvora.ophthalmology.bean.HistoryBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalHistoryActivity extends Activity {
    private TextView person_history_name;
    private String id;
    private String vid;
    private TextView center_text;
    private PersonalHistoryAdapter hAdapter;
    private String[] eyestr;
    private PersonalHistoryEyeAdapter eAdapter;
    private GridView person_history_gv;
    private GridView person_history_eye_gv;
    private HistoryBean historyBean;
    private LinearLayout progressing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personhistory_activity);
        Intent intent = getIntent();
        // id is preferred over vid whenever both extras are present.
        id = intent.getStringExtra("patientId");
        vid=intent.getStringExtra("vid");
        center_text = (TextView)findViewById(R.id.center_text);
        RelativeLayout rela_back = (RelativeLayout)findViewById(R.id.rela_back);
        rela_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        person_history_name=(TextView)findViewById(R.id.person_history_name);
        person_history_gv = (GridView)findViewById(R.id.person_history_gv);
        person_history_eye_gv = (GridView)findViewById(R.id.person_history_eye_gv);
        progressing = (LinearLayout)findViewById(R.id.progressing);
        progressing.setVisibility(View.VISIBLE);
        request(Constant.paitentUrl + "/Patient/showPatientHealth");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first launch, right after onCreate, so starting the screen sends
        // two requests.
        request(Constant.paitentUrl + "/Patient/showPatientHealth");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the existing adapters at once on return; the request issued by onResume then
        // replaces them with new ones.
        if (hAdapter != null) {
            hAdapter.notifyDataSetChanged();
        }
        if (eAdapter != null) {
            eAdapter.notifyDataSetChanged();
        }
    }

    private void request(String url) {
        JSONObject jsonObject=new JSONObject();
        try{
            if (id!=null){
                jsonObject.put("patientId",id);
            }else{
                // If both extras are null, org.json's put with a null value removes the key, so
                // the body carries no patientId and the token map below also omits it.
                jsonObject.put("patientId",vid);
            }
        }catch(Exception e){

        }
        Map<String,Object> map=new HashMap<String,Object>();
        if (id!=null){
            map.put("patientId",id);
        }else if(vid!=null){
            map.put("patientId",vid);
        }
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("data",jsonObject);
        String tokenStr=MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER","showPatientHealth");
        params.put("token",tokenStr);
        client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode == 200){
                    // The spinner is hidden before parsing, once a 200 reply arrives.
                    progressing.setVisibility(View.GONE);
                    processData(response.toString());
                }
            }
        });
    }


    private void processData(String response) {
        Gson gson=new Gson();
        historyBean = gson.fromJson(response,HistoryBean.class);
        // Both strings must be non-null. trim plus split drops only trailing empties; "a,,b, "
        // trims to "a,,b," and splits to ["a","","b"], and the filter then leaves ["a","b"].
        String ill=historyBean.data.slowDis.trim();
        String eye=historyBean.data.eyeDis.trim();
        String[] str=ill.split(",");
        eyestr=eye.split(",");

        person_history_name.setText(historyBean.data.patientName);
        // The title is the patient name followed by the paitent string resource.
        center_text.setText(historyBean.data.patientName+getString(R.string.paitent));
        String patientId = historyBean.data.patientId;
        // Uses the patientId returned by the server rather than the intent extra.
        hAdapter=new PersonalHistoryAdapter(this,arrayFilterNullAndEmpty(str),patientId);
        person_history_gv.setAdapter(hAdapter);
        eAdapter=new PersonalHistoryEyeAdapter(this,arrayFilterNullAndEmpty(eyestr),patientId);
        PersonalHistoryEyeAdapter eAdapter=new PersonalHistoryEyeAdapter(this,arrayFilterNullAndEmpty(eyestr),patientId);
        person_history_eye_gv.setAdapter(eAdapter);
    }

    /**
     * Keeps each entry whose trimmed form is non-empty, but stores it untrimmed; [" x","","  "]
     * gives [" x"]. An empty input gives an empty array, and a null array throws.
     */
    static String[] arrayFilterNullAndEmpty(String[] oriStr) {
        List strList = new ArrayList();

        for (String aStr : oriStr) {
            if (aStr != null && !aStr.trim().isEmpty()) {
                strList.add(aStr);
            }
        }
        String[] newStr = new String[strList.size()];
        // The target array is already the exact size, so toArray fills and returns that same
        // array.
        newStr = (String[]) strList.toArray(newStr);
        return newStr;
    }
}
