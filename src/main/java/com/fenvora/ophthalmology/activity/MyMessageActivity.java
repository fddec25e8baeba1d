/*
 * Shows a patient's notices in a list and lets a long press delete one. onCreate reads the
 * "patientId" extra and posts a request for the first page. The JSON reply is parsed with Gson
 * into MyMessageBean, and its nested list becomes the adapter's backing list. The delete dialog
 * later edits that list in place. Deleting removes the row locally, stores its noticeId in a
 * field, then posts that id to the server. Both requests send a "data" JSON object and a "token"
 * built by MD5Util from the same key/value pairs.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.adapter.MyMessageAdapter;
import com.fenvora.ophthalmology.bean.MyMessageBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyMessageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private ListView my_message_lv;
    private RelativeLayout rela_back;
    private MyMessageBean myMessageBean;
    private String patientId;
    private MyMessageAdapter adapter;
    private LinearLayout progressing;
    private TextView center_text;
    /**
     * Shared by the adapter and the delete dialog; any removal here must be followed by
     * notifyDataSetChanged so the ListView matches it.
     */
    private List<MyMessageBean.Message.Data> data;
    /**
     * Set by the dialog just before deleteUrl runs; deleteUrl reads this field rather than a
     * parameter, so that order must be kept.
     */
    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        patientId = getIntent().getStringExtra("patientId");
        // The request starts before the views are looked up. The handler callbacks are delivered
        // on the UI thread, so they run after onCreate returns and the view fields are set.
        requestMessageList(Constant.paitentUrl + "/Message/getPatientNotice");
        my_message_lv = (ListView) findViewById(R.id.my_message_lv);
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText(R.string.my_message);
        rela_back = (RelativeLayout) findViewById(R.id.rela_back);
        rela_back.setOnClickListener(this);
        my_message_lv.setOnItemLongClickListener(this);
        progressing = (LinearLayout) findViewById(R.id.progressing);
        progressing.setVisibility(View.VISIBLE);
        // The result code 13 is set before any exit path, so the caller receives 13 whether the
        // screen closes through rela_back or the system back key.
        setResult(13);
    }

    private void requestMessageList(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("patientId", patientId);
            // Only page 1 with 6 items is requested; nothing here asks for later pages.
            jsonObject.put("page", 1);
            jsonObject.put("size", 6);
        } catch (Exception e) {

        }
        AsyncHttpClient client = new AsyncHttpClient();
        // the token is signed over the same fields as the request data
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("patientId", patientId);
        map.put("page", 1);
        map.put("size", 6);
        String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "getPatientNotice");
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        params.put("token", token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The spinner is hidden and the list is built only for status 200. An exception
                // while parsing is caught, which leaves the list empty.
                if (statusCode == 200) {
                    progressing.setVisibility(View.GONE);
                    try {
                        processData(response.toString());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                progressing.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                progressing.setVisibility(View.GONE);
            }
        });
    }

    private void processData(String response) {
        Gson gson = new Gson();
        myMessageBean = gson.fromJson(response, new TypeToken<MyMessageBean>() {
        }.getType());
        // The notice list sits two levels down the reply, at data.data; a reply without either
        // level throws here, and onSuccess catches it.
        data = myMessageBean.data.data;
        adapter = new MyMessageAdapter(this, data);
        my_message_lv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_back:
                finish();
                break;
        }
    }

    /**
     * position comes straight from onItemLongClick, so rows must map one-to-one to indices in
     * data.
     */
    public void showMyDialog(final int position) {
        new AlertDialog.Builder(this).setMessage(R.string.sure_delete).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // remove returns the removed element, so its noticeId is captured in the same step
                // that drops the row.
                noticeId = data.remove(position).noticeId;
                deleteUrl(Constant.paitentUrl + "/Message/setNoticeDel");
                // The row disappears before the server answers, and it is not put back if the
                // delete request fails.
                adapter.notifyDataSetChanged();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showMyDialog(position);
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * Sends the current patientId and noticeId fields. The same two pairs go into both the JSON
     * body and the token map.
     */
    private void deleteUrl(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("patientId", patientId);
            jsonObject.put("noticeId", noticeId);
        } catch (Exception e) {
        }
        AsyncHttpClient client = new AsyncHttpClient();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("patientId", patientId);
        map.put("noticeId", noticeId);
        String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "setNoticeDel");
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        params.put("token", token);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The reply is not examined and no failure handler is set, so the local list is
                // not reconciled with the server.
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
}
