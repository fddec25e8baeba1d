/*
 * Hosts a diagnosis screen that swaps between two reading views in one container, driven by a
 * two-button switch. onCreate reads the patient id, name and icon bitmap from the launching
 * Intent, sets the title, wires the back area to finish, labels the switch and shows the common
 * view first. Each switch press builds a fresh fragment and replaces whatever sits in
 * R.id.diagosis_fragment. Only the common fragment receives the patient extras as arguments.
 */
package com.fenvora.ophthalmology.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.fragment.CommonFragment;
import com.fenvora.ophthalmology.fragment.ExpertFragment;
import com.fenvora.ophthalmology.view.DiagosisHeadView;
import com.fenvora.ophthalmology.view.SwitchBtnView;

/**
 * 诊断室Activity
 */
public class DiagosisRoomActivity extends FragmentActivity {
	private TextView center_text;
	private String id;
	private RelativeLayout rela_back;
	private FragmentManager fragmentManager;
	//普通阅片视图
	private CommonFragment commonFrament;
	//专家阅片视图
	private ExpertFragment expertFragment;
	private FragmentTransaction transaction;
	private Bitmap bitmap;
	private String name;
	private DiagosisHeadView mHeadView;
	private SwitchBtnView mBtnView;
	private String vid;
	public static String currFragTag = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagosis);
		Intent intent = getIntent();
		id = intent.getStringExtra("patientId");
		name = intent.getStringExtra("name");
		// The icon arrives as a Parcelable Bitmap and is kept in a field so that each new
		// CommonFragment can be handed it again.
		bitmap = intent.getParcelableExtra("icon");
		
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText(R.string.common_read);
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.rela_back);
		rela.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnView = (SwitchBtnView) findViewById(R.id.switch_btn);
		mBtnView.setLeftBtnText(R.string.common_read);
		mBtnView.setRightBtnText(R.string.expert_read);
		setListener();
		// The first view is shown directly, without a switch press, so the container already holds
		// a fragment when onCreate returns.
		showCommonView();
	}
	
	private void setListener(){
		mBtnView.setLeftBtnOnClickListener(new OnClickListener() {//普通阅片
			
			@Override
			public void onClick(View v) {
				// The left listener updates the switch highlight itself after the swap, while
				// showExpertView updates its own side, so both paths end with the matching button
				// shown.
				showCommonView();
				mBtnView.showLeftView();
			}
		});
		mBtnView.setRightBtnOnClickListener(new OnClickListener() {//专家阅片
			
			@Override
			public void onClick(View v) {
				showExpertView();
			}
		});
	}
	
	
	/**
	 * 展示普通阅片视图
	 */
	private void showCommonView() {
		fragmentManager = getSupportFragmentManager();//获得FragmentManager  
        transaction = fragmentManager.beginTransaction();//开启一个事务  
        // A new instance is made on every call, so switching back rebuilds the common view from
        // its arguments rather than reusing the earlier one.
        commonFrament = new CommonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("patientId", id);
        bundle.putString("name", name);
        // These are the same three keys the Intent extras were read under in onCreate: patientId,
        // name and icon.
        bundle.putParcelable("icon", bitmap);
        commonFrament.setArguments(bundle);//传值给Commonfragment
        transaction.replace(R.id.diagosis_fragment, commonFrament);//diagosis_fragment是fragment呈现的容器  
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, at the price of that change not being restored later.
        transaction.commitAllowingStateLoss();//提交事务 
	}
	
	/**
	 * 展示专家阅片视图
	 */
	private void showExpertView() {
		fragmentManager = getSupportFragmentManager();//获得FragmentManager  
        transaction = fragmentManager.beginTransaction();//开启一个事务  
        // Unlike the common view, the expert view is created with no arguments.
        expertFragment = new ExpertFragment();
        transaction.replace(R.id.diagosis_fragment, expertFragment);//diagosis_fragment是fragment呈现的容器  
        transaction.commitAllowingStateLoss();
        
        mBtnView.showRightView();
	}
	
}
