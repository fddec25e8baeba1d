/*
 * A tab item that pairs an icon with a label; the layout is inflated only when the view is built
 * with attributes. setText shows the item as unchecked by making the label gray. setChecked
 * recolors the label and swaps in the selected icon for the given tab flag. Nothing here restores
 * the unselected icon, so callers set it again with setImage.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;

/** 
 * imageView和文字在一起的图文共存结构
 */
public class ImageText extends LinearLayout {

	private ImageView mImageView;
	private TextView mTextView;
	private Context mContext;
	private final int UNCHECKED_COLOR = Color.GRAY;
	private final int CHECKED_COLOR = Color.rgb(0x70, 0xc7, 0xeb);

	//不加载XML布局文件
	public ImageText(Context context) {
		// Without attributes no layout is inflated, so both child views stay null and every setter
		// below does nothing.
		super(context);
		mContext = context;
	}
	//加载XML布局文件
	public ImageText(Context context, AttributeSet attri) {
		super(context, attri);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE);; 	
		// With attachToRoot true the layout's children are added directly to this LinearLayout.
		View mView = inflater.inflate(R.layout.imagetext_layout, this, true);
		mImageView = (ImageView) mView.findViewById(R.id.image_imagetext);
		mTextView = (TextView) mView.findViewById(R.id.text_imagetext);
	}
	
	//设置图片
	public void setImage(int id){
		if(mImageView != null){
			mImageView.setImageResource(id);
		}
	}
	//设置文字
	public void setText(String str){
		if(mTextView != null){
			mTextView.setText(str);
			mTextView.setTextColor(UNCHECKED_COLOR);
		}
	}
	
	private void setImageSize(int width,int height){
		if(mImageView != null){
			ViewGroup.LayoutParams params = mImageView.getLayoutParams();
			params.width = width;
			params.height = height;
			mImageView.setLayoutParams(params);
		}
	}
	
	/** 
	   * 设置当前选中状态
	   * @param itemid 选中项的编号
	   */
	public void setChecked(int itemid) {
		// update text view
		if(mTextView != null){
			mTextView.setTextColor(CHECKED_COLOR);
		}
		
		// An itemid that matches none of the four tab flags leaves -1, which is then passed to
		// setImageResource.
		int imageResId = -1;
		switch(itemid){
		case Constant.TAB_FLAG_HOME:
			imageResId = R.mipmap.home_selected;
			break;
		case Constant.TAB_FLAG_DOCTOR:
			imageResId = R.mipmap.doctor_selected;
			break;
		case Constant.TAB_FLAG_PAINT:
			imageResId = R.mipmap.paint_selected;
		break;
		case Constant.TAB_FLAG_MY:
			imageResId = R.mipmap.my_selected;
		break;
		}
		if(mImageView != null){
			this.mImageView.setImageResource(imageResId);
		}
	}
}
