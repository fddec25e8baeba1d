/*
 * A two-button switch built from two TitleButtonView children inflated from one layout. init sets
 * both label sizes and starts with the left button drawn as selected. showLeftView and
 * showRightView swap the pressed and normal backgrounds and the text colors between the buttons,
 * so only one looks active. The selection is visual only: click listeners are set separately, and
 * callers must call the matching show method themselves.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvora.ophthalmology.R;

/** 
 * 自定义的按钮切换的View
 */
public class SwitchBtnView extends LinearLayout {

	private TitleButtonView mLeftBtn;
	private TitleButtonView msetRightBtn;
	
	public SwitchBtnView(Context context) {
		super(context);
		init();
	}
	public SwitchBtnView(Context context,AttributeSet attri) {
		super(context, attri);
		init();
	}
	/** 
	 * 进行初始化进行控件的加载和XML的显示
	   */
	private void init(){
		// Inflated with a null root, so the layout's root layout parameters are dropped and
		// addView gives it default LinearLayout parameters.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.title_btn_switch, null);
		addView(mView);
		
		mLeftBtn = (TitleButtonView)mView.findViewById(R.id.title_schedule_list_btn);
		msetRightBtn = (TitleButtonView)mView.findViewById(R.id.title_schedule_grid_btn);
		this.msetRightBtn.setButtonTextSize(16);
		mLeftBtn.setButtonTextSize(16);
		// This start state matches showLeftView, except that the right label keeps whatever text
		// color the layout gives it.
		mLeftBtn.setButtonTextColor(getResources().getColor(R.color.title_bg));
		mLeftBtn.setButtonBg(R.mipmap.title_schel_list_p);
		msetRightBtn.setButtonBg(R.mipmap.title_schel_grid_n);
	}
	
	public void setLeftBtnOnClickListener(OnClickListener listener){
		mLeftBtn.setButtonOnClick(listener);
	}
	
	public void setRightBtnOnClickListener(OnClickListener listener){
		msetRightBtn.setButtonOnClick(listener);
	}
	
	public void setLeftBtnText(int resid){
		mLeftBtn.setButtonName(resid);
	}
	
	public void setLeftBtnText(String msg){
		mLeftBtn.setButtonName(msg);
	}
	
	public void setRightBtnText(int resid){
		msetRightBtn.setButtonName(resid);
	}
	
	public void setRightBtnText(String msg){
		msetRightBtn.setButtonName(msg);
	}
	
	/**
	 * 显示左侧图片
	 */
	public void showLeftView(){
		mLeftBtn.setButtonBg(R.mipmap.title_schel_list_p);
		msetRightBtn.setButtonBg(R.mipmap.title_schel_grid_n);
		
		mLeftBtn.setButtonTextColor(getResources().getColor(R.color.title_bg));
		msetRightBtn.setButtonTextColor(getResources().getColor(R.color.text_white));
	}
	
	/**
	 * 显示右侧图片
	 */
	public void showRightView(){
		mLeftBtn.setButtonBg(R.mipmap.title_schel_list_n);
		msetRightBtn.setButtonBg(R.mipmap.title_schel_grid_p);
		
		mLeftBtn.setButtonTextColor(getResources().getColor(R.color.text_white));
		msetRightBtn.setButtonTextColor(getResources().getColor(R.color.title_bg));
		
	}
}
