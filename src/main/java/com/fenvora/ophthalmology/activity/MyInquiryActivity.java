/*
 * Shows a list of inquiries: onCreate builds a list with one fixed entry, "1234", hands it to
 * InquiryAdapter for the ListView and sets the title. The back image finishes the activity.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.adapter.InquiryAdapter;

import java.util.ArrayList;

public class MyInquiryActivity extends Activity implements View.OnClickListener {

    private ListView minquiry_lv;
    private InquiryAdapter adapter;
    /**
     * Raw list given to the adapter, holding the single string added in onCreate.
     */
    private ArrayList mList;
    private ImageView back_iv;
    private TextView center_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinquiry_activity);
        minquiry_lv = (ListView) findViewById(R.id.inquiry_list);
        mList = new ArrayList();
        mList.add("1234");
        adapter = new InquiryAdapter(this, mList);
        minquiry_lv.setAdapter(adapter);

        back_iv = (ImageView) findViewById(R.id.back_img);
        center_tv = (TextView) findViewById(R.id.center_text);
        back_iv.setOnClickListener(this);
        center_tv.setText(R.string.my_inquiry);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so it is the only case.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
