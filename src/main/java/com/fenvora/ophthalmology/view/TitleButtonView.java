/*
 * A title button made of an ImageButton with a text label, plus a surrounding RelativeLayout that
 * takes its own click listener. Both constructors call init, which inflates the layout and looks
 * up the three child views. Every setter then uses those fields directly, so the layout must
 * contain all three ids.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

public class TitleButtonView extends LinearLayout {
	
	private ImageButton mButton;
	private TextView mTextView;
	private RelativeLayout mImageView;
	
	public TitleButtonView(Context context) {
		super(context);
		init();
	}
	
	public TitleButtonView(Context context ,AttributeSet attri) {
		super(context, attri);
		init();
	}
	
	/**
	 * 加载布局文件并获取控件
	 */
	private void init(){
		// A null root drops the inflated root's layout parameters; addView then applies default
		// ones.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.title_button_view_layout, null);
		addView(mView);
		
		mButton = (ImageButton)mView.findViewById(R.id.btn_bg);
		mTextView = (TextView)mView.findViewById(R.id.btn_name);
		mImageView = (RelativeLayout)mView.findViewById(R.id.back_rela);
	}
	
	//设置按钮图片
	public void setButtonBg(int resid){
		mButton.setImageResource(resid);
	}

	//添加内容信息
	public void setButtonName(String msg){
		mTextView.setText(msg);
	}
	//添加内容信息
	public void setButtonName(int resid){
		mTextView.setText(resid);
	}
	//添加文本内容字体的颜色
	public void setButtonTextColor(int color){
		mTextView.setTextColor(color);
	}
	//添加内容字体的大小
	public void setButtonTextSize(int size){
		// The value is read in scaled pixels, the default unit of TextView.setTextSize.
		mTextView.setTextSize(size);
	}
	//设置按钮的点击事件
	public void setButtonOnClick(OnClickListener listener){
		// Clicks are wired to the inner ImageButton, not to this container or to the label.
		this.mButton.setOnClickListener(listener);
	}

	//设置图片的点击事件
	public void setImageOnclick(OnClickListener listener){
		this.mImageView.setOnClickListener(listener);
	}
	//设置按钮能否获取焦点
	@Override
	public void setFocusable(boolean isfou){
		// Focus settings go only to the inner ImageButton; this container's own focusability stays
		// unchanged.
		this.mButton.setFocusable(isfou);
	}
	//设置按钮在触摸模式下能否获取焦点
	@Override
	public void setFocusableInTouchMode(boolean isFocus){
		this.mButton.setFocusableInTouchMode(isFocus);
	}

}
