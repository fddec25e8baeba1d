/*
 * Lists a patient's cases and their checks for the drawing screen. onCreate reads id and vid from
 * the Intent, starts the request for the case and check list, then binds the list, the title bar
 * and an empty-state notice. The request sends patientId taken from id, or from vid when id is
 * null, both in the JSON data field and in the map the token is built from. The parsed list is
 * expanded so that each check is followed by a derived entry, then handed to DrawMedicalAdapter;
 * the notice shows only when no cases came back.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenvora.ophthalmology.adapter.DrawMedicalAdapter;
import com.fenvora.ophthalmology.bean.DrawPaintBean;
import com.fenvora.ophthalmology.util.MD5Util;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绘制界面
 */
public class DrawPaintActivity extends Activity implements OnClickListener {
	private ListView draw_lv;
	private RelativeLayout rela_back;
	private TextView center_text;
    private TextView right_text;
	private RelativeLayout back_Rela;
	private String id;
	private List<DrawPaintBean.DrawData> drawList;
    private String vid;
    private LinearLayout draw_notice_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawpaint_activity);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		vid  = intent.getStringExtra("vid");
        // The post returns at once, and its reply arrives through a later callback, after onCreate
        // has finished binding draw_lv and draw_notice_linear.
        drawMedicalRequest(Constant.paitentUrl + "/Readimage/patientCaseAndCheckList");
		

		draw_lv = (ListView) findViewById(R.id.draw_lv);
		back_Rela = (RelativeLayout) findViewById(R.id.rela_back);
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText(R.string.draw);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText(R.string.finish);
		back_Rela.setOnClickListener(this);
		right_text.setOnClickListener(this);
		draw_notice_linear = (LinearLayout) findViewById(R.id.draw_notice_linear);
	    // This looks up the same view as back_Rela. Setting a listener here replaces the activity
	    // as its click handler, so the back area finishes through this anonymous listener.
	    rela_back = (RelativeLayout) findViewById(R.id.rela_back);
        rela_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

	/**
	 * 请求病例及检查列表
	 */
	private void drawMedicalRequest(String baseUrl) {
		JSONObject object = new JSONObject();
		try {
		    // id takes priority over vid. If both are null, the payload stays empty and no
		    // patientId is sent.
		    if (id != null) {
		        object.put("patientId", id);
			}else if (vid != null) {
                object.put("patientId", vid);
            }
		} catch (Exception e) {
		}

		Map<String, Object> mMap = new HashMap<String, Object>();
		// This must pick the same value as the JSON body above, because the token is computed from
		// this map.
		if (id != null) {
		    mMap.put("patientId", id);
		}else if (vid != null) {
            mMap.put("patientId", vid);
        }

		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", object);
		String token = MD5Util.getToken(mMap, "APP_KEY_PLACEHOLDER",
				"patientCaseAndCheckList");
		params.put("token", token);

		httpClient.post(baseUrl, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200) {
					processDraw(response.toString());
				}
			}
		});

	}

	private void processDraw(String content) {
		Gson gson = new Gson();
		DrawPaintBean drawBean = gson.fromJson(content,
				new TypeToken<DrawPaintBean>() {
				}.getType());
		// Starting from an empty list means a null data field still reaches the empty check and
		// the adapter, as zero rows.
		drawList = new ArrayList<DrawPaintBean.DrawData>();
		if (drawBean.data != null) {
			drawList = drawBean.data;
		}
		if (drawList.isEmpty()) {
			draw_notice_linear.setVisibility(View.VISIBLE);
		} else {
			draw_notice_linear.setVisibility(View.GONE);
		}
		for (DrawPaintBean.DrawData drawData : drawList) {
			// ListIterator.add inserts right after the item just returned, and the following
			// next() moves past the insert. Each original check is therefore visited once and
			// gains one companion: checks [A, B] become [A, A', B, B'].
			for (ListIterator<DrawPaintBean.CheckList> iter = drawData.checkList.listIterator(); iter.hasNext();) {
				DrawPaintBean.CheckList checkItem = iter.next();
				DrawPaintBean.CheckList SpecimenIdItem = new DrawPaintBean.CheckList();
				// The companion copies the check's id and name with the suffixes --id and --name
				// appended; for example, checkId 7 becomes 7--id.
				SpecimenIdItem.checkId = checkItem.checkId + "--id";
				SpecimenIdItem.checkName = checkItem.checkName + "--name";
				iter.add(SpecimenIdItem);
			}
		}
		DrawMedicalAdapter drawAdapter = new DrawMedicalAdapter(
				DrawPaintActivity.this, drawList);
		draw_lv.setAdapter(drawAdapter);
		

	}

	/**
	 * Only the right text reaches this handler. The back area's listener was replaced by the
	 * anonymous one set in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text:
			finish();
			break;
		case R.id.back_rela:
			finish();
			break;
		}
	}
}
