/*
 * Bottom tab bar holding four ImageText buttons: home, doctor, paint and my. Inflation collects
 * the buttons into a list, initBottomPanel gives each its unselected icon and label and wires
 * clicks to the panel, and a click resets all tabs, marks the tapped one with its Constant tab
 * flag and reports that flag to the registered BottomPanelCallback. The public check and uncheck
 * methods let callers switch the highlighted tab without a click. On every layout pass the doctor
 * and paint buttons get equal left margins so the four tabs spread across the width.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class BottomContrlPanel extends RelativeLayout implements
		View.OnClickListener {
	private Context mContext;
	private ImageText mHomeBtn;
	private ImageText mDoctorBtn;
	private ImageText mPaintBtn;
	private ImageText mMyBtn;

	/**
	 * Receives the tab flag on each click; it may stay null, and then clicks only change the
	 * icons.
	 */
	private BottomPanelCallback mBottomCallback;
	/**
	 * Filled once in onFinishInflate in the order home, doctor, paint, my; layoutItems reads
	 * indexes 1 and 2 from it.
	 */
	private List<ImageText> mImageTextList = new ArrayList<ImageText>();

	private final int DEFALUT_BACKGROUND_COLOR = Color.rgb(243, 243, 243);

	public BottomContrlPanel(Context context) {
		super(context);
	}

	public BottomContrlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBottomCallback(BottomPanelCallback callback) {
		mBottomCallback = callback;
	}

	/**
	 * Runs after the XML children exist, so the findViewById lookups can find the buttons; the
	 * list order set here decides which buttons layoutItems shifts.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHomeBtn = (ImageText) findViewById(R.id.btn_home);
		mPaintBtn = (ImageText) findViewById(R.id.btn_paint);
		mDoctorBtn = (ImageText) findViewById(R.id.btn_doctor);
		mMyBtn = (ImageText) findViewById(R.id.btn_my);
		setBackgroundColor(DEFALUT_BACKGROUND_COLOR);

		mImageTextList.add(mHomeBtn);
		mImageTextList.add(mDoctorBtn);
		mImageTextList.add(mPaintBtn);
		mImageTextList.add(mMyBtn);
	}

	/**
	 * Puts every tab back to its unselected icon and label, then reattaches the click listener;
	 * each button is null-checked on its own.
	 */
	public void initBottomPanel() {
		if (mHomeBtn != null) {
			mHomeBtn.setImage(R.mipmap.home_unselect);
			mHomeBtn.setText("首页");
		}

		if (mDoctorBtn != null) {
			mDoctorBtn.setImage(R.mipmap.doctor_unselect);
			mDoctorBtn.setText("专家");
		}

		if (mPaintBtn != null) {
			mPaintBtn.setImage(R.mipmap.paint_unselect);
			mPaintBtn.setText("档案");

		}

		if (mMyBtn != null) {
			mMyBtn.setImage(R.mipmap.my_unselect);
			mMyBtn.setText("我的");
		}
		setBtnListener();
	}

	/**
	 * Sets the panel as click listener on every direct child, not only the four tracked buttons,
	 * so any other child view also reaches onClick.
	 */
	private void setBtnListener() {
		int num = getChildCount();
		for (int i = 0; i < num; i++) {
			View v = getChildAt(i);
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
	}

	/**
	 * Resets all tabs first, then highlights only the tapped one. For the home tab, myBtnUnCheck
	 * runs after setChecked and resets the other three a second time. An id that matches no case
	 * leaves index at -1, and that -1 is still passed to the callback.
	 */
	@Override
	public void onClick(View v) {
		initBottomPanel();
		int index = -1;
		switch (v.getId()) {
		case R.id.btn_home:
			index = Constant.TAB_FLAG_HOME;
			mHomeBtn.setChecked(Constant.TAB_FLAG_HOME);
			myBtnUnCheck();
			break;
		case R.id.btn_doctor:
			index = Constant.TAB_FLAG_DOCTOR;
			mDoctorBtn.setChecked(Constant.TAB_FLAG_DOCTOR);
			break;
		case R.id.btn_paint:
			index = Constant.TAB_FLAG_PAINT;
			mPaintBtn.setChecked(Constant.TAB_FLAG_PAINT);
			break;
		case R.id.btn_my:
			index = Constant.TAB_FLAG_MY;
			mMyBtn.setChecked(Constant.TAB_FLAG_MY);
			break;
		}
		if (mBottomCallback != null) {
			mBottomCallback.onBottomPanelClick(index);
		}
	}

	/**
	 * Resets the my, paint and doctor tabs to unselected and leaves the home tab as it is.
	 */
	public void myBtnUnCheck() {
		if (mMyBtn != null) {
			mMyBtn.setImage(R.mipmap.my_unselect);
			mMyBtn.setText("我的");
		}
		if (mPaintBtn != null) {
			mPaintBtn.setImage(R.mipmap.paint_unselect);
			mPaintBtn.setText("档案");
		}

		if (mDoctorBtn != null) {
			mDoctorBtn.setImage(R.mipmap.doctor_unselect);
			mDoctorBtn.setText("专家");
		}

	}

	/**
	 * Highlights home and unselects paint; doctor and my are left untouched.
	 */
	public void RecordBtnUnCheck() {
		if (mPaintBtn != null) {
			mHomeBtn.setChecked(Constant.TAB_FLAG_HOME);
			mPaintBtn.setImage(R.mipmap.paint_unselect);
			mPaintBtn.setText("档案");
		}

	}


	/**
	 * Highlights paint and unselects home, leaving doctor and my as they are.
	 */
	public void RecordBtnChecked() {
		if (mPaintBtn != null) {
			mPaintBtn.setChecked(Constant.TAB_FLAG_PAINT);
			mHomeBtn.setImage(R.mipmap.home_unselect);
			mHomeBtn.setText("首页");
		}
	}
	
	
	public void DoctorBtnChecked(){
		if(mDoctorBtn!=null){
			mDoctorBtn.setChecked(Constant.TAB_FLAG_DOCTOR);
			mHomeBtn.setImage(R.mipmap.home_unselect);
			mHomeBtn.setText("首页");
		}
	}

	/**
	 * Highlights only the home tab, without resetting the others or calling the callback.
	 */
	public void defalutBtnChecked() {
		if (mHomeBtn != null) {
			mHomeBtn.setChecked(Constant.TAB_FLAG_HOME);
		}
	}

	public interface BottomPanelCallback {
		public void onBottomPanelClick(int id);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutItems(l, t, r, b);

	}

	/**
	 * Example: width 1080, four children 200 wide each and padding 20 on both sides give (1080 -
	 * 800 - 40) / 3 = 80 as the left margin of the doctor and paint buttons. Child widths come
	 * from getWidth, which is 0 for a child not yet laid out.
	 */
	private void layoutItems(int l, int t, int r, int b) {
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}

		int left = getPaddingLeft();
		int right = getPaddingRight();
		int width = r - l;
		int height = b - t;

		int allViewWidth = 0;
		for (int i = 0; i < childCount; i++) {
			View tempView = getChildAt(i);
			allViewWidth += tempView.getWidth();
		}

		// spread the free horizontal space evenly between the items
		int jiange = (width - allViewWidth - left - right) / (childCount - 1);
		if (((LayoutParams) mImageTextList.get(1).getLayoutParams()).leftMargin == jiange) {
			return; // already spread: setting the same margins again would ask for another layout
		}

		ImageText viewDoctor = mImageTextList.get(1);
		LayoutParams viewDoctorLP = (LayoutParams) viewDoctor.getLayoutParams();
		viewDoctorLP.leftMargin = jiange;
		viewDoctor.setLayoutParams(viewDoctorLP);

		ImageText viewRecord = mImageTextList.get(2);
		LayoutParams viewRecordLP = (LayoutParams) viewRecord.getLayoutParams();
		viewRecordLP.leftMargin = jiange;
		viewRecord.setLayoutParams(viewRecordLP);
	}

}
