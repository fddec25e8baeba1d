/*
 * Lets the user tick chronic illnesses and save the selection. onCreate reads the "id" extra and a
 * "str" string array, then posts type "1" to showEyeDis. The reply is parsed into ChronicBean,
 * whose list, together with the string array, feeds PersonalChronicAdater. Tapping the right-hand
 * text reads which rows are checked from the adapter's mChecked list and joins their diseaseIds
 * with commas. It posts them with type "1" to patientAddEyeDis and closes the screen when the
 * reply's data is the string "true".
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.PersonalChronicAdater;
import com.fenvora.ophthalmology.bean.ChronicBean;
import com.fenvora.ophthalmology.bean.ChronicChildBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalChronicActivity extends Activity implements View.OnClickListener {
    private ListView chronometer_lv;
    private TextView right_text;
    private List<ChronicBean.ChronicData> dataList;
    private String patientId;
    private PersonalChronicAdater adapter;
    private String[] historyItems;
    /**
     * "1" selects the chronic list on the endpoints this screen shares with PersonalEyeActivity,
     * which uses "2".
     */
    private String type="1";
    /**
     * Rebuilt with the checked row indices on each save; the request itself uses dataList ids, not
     * this list.
     */
    private List<Integer> listid=new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chronic_activity);
        chronometer_lv = (ListView)findViewById(R.id.chronometer_lv);
        TextView title=(TextView)findViewById(R.id.center_text);
        title.setText(R.string.Chronic_illness);
        right_text = (TextView)findViewById(R.id.right_text);
        right_text.setText(R.string.finish);
        patientId=getIntent().getStringExtra("id");
        // getExtras() returns null when the intent carries no extras, so this line needs the
        // launching intent to supply them.
        historyItems=getIntent().getExtras().getStringArray("str");
        right_text.setOnClickListener(this);
        RelativeLayout back_img=(RelativeLayout)findViewById(R.id.rela_back);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        request(Constant.paitentUrl + "/Patient/showEyeDis");

    }
    private void request(String url) {
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("type",type);
            // The value sent as "visitId" is the "id" extra stored in patientId.
            jsonObject.put("visitId",patientId);
        }catch (Exception e){
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type",type);
        map.put("visitId",patientId);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data",jsonObject);
        String tokenStr = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "showEyeDis");
        params.put("token",tokenStr);
        // Only a 200 reply fills the list; no failure handler is set, so on error the list stays
        // empty and saving returns early.
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode == 200){
                    processData(response.toString());
                }
            }
        });
    }
    private void processData(String response){
        Gson gson = new Gson();
        ChronicBean chronicBean = gson.fromJson(response,ChronicBean.class);
        dataList=chronicBean.data;
        adapter = new PersonalChronicAdater(this,historyItems,dataList);
        chronometer_lv.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_text:
                addUseInfo(Constant.paitentUrl + "/Patient/patientAddEyeDis");
                break;
        }
    }

    private void addUseInfo(String url){
        if (adapter == null) { // 列表尚未加载
            return;
        }
        // Cleared first so repeated taps on the save text do not accumulate indices.
        listid.clear();
        for (int x=0 ; x<adapter.mChecked.size();x++){
            if (adapter.mChecked.get(x).equals(true)){
                listid.add(x);
            }
        }
        int i;
        // comma-separated ids of the checked diseases
        StringBuilder sb = new StringBuilder();
        // Indexes mChecked by the same i as dataList, so mChecked must hold at least
        // dataList.size() entries.
        for (i=0;i<dataList.size();i++){
            if (adapter.mChecked.get(i).equals(true)){
                String diseaseId = dataList.get(i).diseaseId;
                // Each id gets a leading comma; checked ids 3 and 7 build ",3,7", and substring(1)
                // below turns it into "3,7".
                sb.append(",");
                sb.append(diseaseId);
            }
        }
        JSONObject jsonObject=new JSONObject();
        try{
            jsonObject.put("patientId",patientId);
            // With nothing checked the builder has length 0, so the else branch stores the empty
            // builder itself and no ids are sent.
            if (sb!=null&&!sb.equals("")&&sb.length()!=0){
                jsonObject.put("diseaseId",sb.substring(1).toString());
            }else {
                jsonObject.put("diseaseId",sb);
            }
            jsonObject.put("type",type);
        }catch (Exception e){

        }
        // Mirrors the JSON fields exactly so the token is computed over the same values the body
        // carries.
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("patientId",patientId);
        if (sb!=null&&!sb.equals("")&&sb.length()!=0){
            map.put("diseaseId",sb.substring(1).toString());
        }else {
            map.put("diseaseId",sb);
        }
        map.put("type",type);
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("data",jsonObject);
        String tokenStr=MD5Util.getToken(map,"TOKEN_SALT_PLACEHOLDER","patientAddEyeDis");
        params.put("token",tokenStr);
        client.post(url,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode == 200){
                    processData1(response.toString());
                }
            }
        });
    }
    private void processData1(String response) {
        Gson gson=new Gson();
        ChronicChildBean chronicChildBean=gson.fromJson(response, ChronicChildBean.class);
        // Closes only when data equals the exact string "true"; any other value keeps the screen
        // open for another attempt.
        if (chronicChildBean.data.equals("true")){
            finish();
        }
    }
}
