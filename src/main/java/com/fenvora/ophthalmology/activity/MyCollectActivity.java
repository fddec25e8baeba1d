/*
 * Shows the favorites screen: onCreate builds a raw ArrayList, gives it to a CollectionAdapter and
 * sets that adapter on the ListView. The back image closes the activity through onClick. The list
 * holds one fixed entry, added in onCreate, and nothing else fills it.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.adapter.CollectionAdapter;

import java.util.ArrayList;

public class MyCollectActivity extends Activity implements View.OnClickListener {
	private ListView  mCollection_lv ;
	private CollectionAdapter adapter ;
	/**
	 * The list is raw, so its elements are untyped Objects; the adapter receives this same list
	 * reference.
	 */
	private ArrayList mCollectionList ;
	private RelativeLayout mCollectionRela ;
	private ImageView back_iv ;
	private TextView center_tv ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_my);
		
		mCollectionList = new ArrayList();
		// The entry is added before the adapter is constructed, so the adapter starts with one
		// row.
		mCollectionList.add("123"); 
		mCollection_lv = (ListView)findViewById(R.id.collection_list);
		adapter = new CollectionAdapter(this,mCollectionList);
		mCollection_lv.setAdapter(adapter);
		back_iv = (ImageView)findViewById(R.id.back_img);
		center_tv = (TextView)findViewById(R.id.center_text);
		center_tv.setText(R.string.my_favorite);
		// Only back_img is registered with this listener, which is why onClick handles that single
		// id.
		back_iv.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_img:  
			finish();
			break;
		}
		
	}

}
