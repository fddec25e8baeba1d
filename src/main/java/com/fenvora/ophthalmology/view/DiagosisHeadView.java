/*
 * Title bar with left, center and right areas, built by inflating one layout and adding it as the
 * single child of this LinearLayout. Every setter forwards straight to one of the views found in
 * init, so the bar keeps no state beyond those references, and callers set text, icons, visibility
 * and click listeners piece by piece. The center area can also host caller-supplied views, and the
 * center and right containers can be handed out for direct use.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

public class DiagosisHeadView extends LinearLayout {
	private ImageButton mBtnLeft;
	private TextView mLeftTextView;
	private TextView mCenterTextView;
	private TextView mRightTextView;
	private ImageButton mRight01Btn;
	private ImageButton mRight02Btn;
	private View mView;
	private ImageView mCenterIV;
	private RelativeLayout mRightLayout;
	private RelativeLayout mLeftLayout;
	private RelativeLayout mCenterLayout;
	private LinearLayout mCenterAddLayout;
	private TextView smallText;

	public DiagosisHeadView(Context context) {
		super(context);
		init(context);
	}

	public DiagosisHeadView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);

	}

	/**
	 * Inflates with a null root and then adds the result, so the child's layout parameters come
	 * from addView rather than from the inflated root's layout attributes.
	 */
	private void init(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.diagosis_head,
				null);
		addView(mView);
		mLeftLayout = (RelativeLayout) mView.findViewById(R.id.head_left_layout);
		mBtnLeft = (ImageButton) mView.findViewById(R.id.head_left_btn);
		mLeftTextView = (TextView) mView.findViewById(R.id.head_left_text);
		mCenterLayout = (RelativeLayout) mView.findViewById(R.id.head_center_layout);
		mCenterTextView = (TextView) mView.findViewById(R.id.head_center_text);
		mCenterIV = (ImageView) mView.findViewById(R.id.head_center_iv);
		mCenterAddLayout = (LinearLayout) mView.findViewById(R.id.head_center_add_layout);
		smallText = (TextView) mView.findViewById(R.id.head_center_small_text);
		mRightLayout = (RelativeLayout) mView.findViewById(R.id.head_right_layout);
		mRightTextView = (TextView) mView.findViewById(R.id.head_right_text);
		mRight01Btn = (ImageButton) mView.findViewById(R.id.head_right01_btn);
		mRight02Btn = (ImageButton) mView.findViewById(R.id.head_right02_btn);

	}

	public void setLeftBtnVisibility(int visibility) {
		mBtnLeft.setVisibility(visibility);
	}

	/**
	 * Delegates to the two-argument form with 0 as the second argument.
	 */
	public void setLeftBtnBackground(int resid) {
		setLeftBtnBackground(resid, 0);
	}

	public void setLeftBtnBackground(int resource, int text) {
		mBtnLeft.setBackgroundResource(resource);
	

	}

	public void setLeftBtnBackground(int resId, String text) {
		mBtnLeft.setBackgroundResource(resId);
	}

	/**
	 * Registers the same listener on the left container and on the button inside it, so a tap on
	 * either one fires it.
	 */
	public void setLeftBtnOnClickListener(OnClickListener listener) {
		mLeftLayout.setOnClickListener(listener);
		mBtnLeft.setOnClickListener(listener);
	}

	public void setLeftTextVisibility(int visibility) {
		mLeftTextView.setVisibility(visibility);
	}

	public void setLeftText(int resId) {
		mLeftTextView.setText(resId);
	}

	public void setLeftText(String text) {
		mLeftTextView.setText(text);
	}


	public void setLeftTextOnClickListener(OnClickListener listener) {
		mLeftTextView.setOnClickListener(listener);
	}

	public void setCenterText(int resId) {
		mCenterTextView.setText(resId);
	}

	public void setCenterText(String text) {
		mCenterTextView.setText(text);
	}
	/**
	 * The size is in scaled pixels, the default unit of TextView.setTextSize.
	 */
	public void setcenterTextSize(int size){
		mCenterTextView.setTextSize(size);
	}
	
	public void setCenterImageView(int resId) {
		mCenterIV.setImageResource(resId);
	}

	public void setCenterLayoutOnClickListener(OnClickListener listener) {
		mCenterLayout.setOnClickListener(listener);
	}

	public void setRightBtn01Visibility(int visibility) {
		mRight01Btn.setVisibility(visibility);
	}

	public void setRightBtn02Visibility(int visibility) {
		mRight02Btn.setVisibility(visibility);
	}

	public void setRightBtn01Background(int resId) {
		mRight01Btn.setBackgroundResource(resId);
	}

	/**
	 * Appends the view to the center container after any added earlier; the center title text is
	 * cleared at the same time, though its visibility is not changed.
	 */
	public void addCneterLayout(View view) {
		mCenterAddLayout.addView(view);
		mCenterTextView.setText("");
	}
	public void setCenterSmallText(String text) {
		smallText.setText(text);
	}

	public void setCenterSmalText(int resId) {
		smallText.setText(resId);
	}
	public void setCenterSmallTextColor(int color) {
		smallText.setTextColor(color);
	
	}
	public void setCenterSmallTextSize(int size) {
		smallText.setTextSize(size);
	}
	public void setCenterSmallVisibility(int visibility) {
		smallText.setVisibility(visibility);
	}
	/**
	 * Affects only the container of added views, not the center title or the small text.
	 */
	public void setCenterLayoutVisibility(int visibility) {
		mCenterAddLayout.setVisibility(visibility);
	}

	public void setRightBtn02Background(int resId) {
		mRight02Btn.setBackgroundResource(resId);
	}

	public void setRightBtn01OnClickListener(OnClickListener listener) {
		mRight01Btn.setOnClickListener(listener);
	}

	public void setRightBtn02OnClickListener(OnClickListener listener) {
		mRight02Btn.setOnClickListener(listener);
	}

	public void setRightText(String text) {
		mRightTextView.setText(text);
	}
	public void setRightTextSize(int size){
		mRightTextView.setTextSize(size);
	}
	/**
	 * A positive id is read as a string resource; 0 or a negative value clears the text instead,
	 * so setRightText(0) leaves an empty label.
	 */
	public void setRightText(int resId) {
		if (resId > 0)
			mRightTextView.setText(resId);
		else
			mRightTextView.setText("");
	}

	public void setRightTextOnClickListener(OnClickListener listener) {
		mRightTextView.setOnClickListener(listener);
	}

	/**
	 * The listener goes on the whole right container; the two right buttons are made
	 * non-focusable, and any listeners already set on them stay in place.
	 */
	public void setRightLayoutOnListener(OnClickListener listener) {
		mRightLayout.setOnClickListener(listener);
		mRight01Btn.setFocusable(false);
		mRight02Btn.setFocusable(false);
	}

	public void setRightLayoutVisibility(int visibility) {
		mRightLayout.setVisibility(visibility);
	}

	/**
	 * Returns the center container rather than the title text view, so callers get the whole
	 * center area.
	 */
	public View getCenterView() {
		return mCenterLayout;
	}

	public View getRightView() {
		return mRightLayout;
	}
}
