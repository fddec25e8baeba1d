/*
 * One selectable row inside a DrawPaintContainerModelAndView: it inflates a layout with checked
 * and unchecked icons plus a name, mirrors the checked flag of its CheckList bean, and on a tap
 * flips that flag and asks the parent container to update the group. setModel and setParent must
 * both be called before the first tap, since onClick reads data and parent.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.bean.DrawPaintBean;

public class CheckItemModelAndView extends LinearLayout implements
		OnClickListener {
	private DrawPaintBean.CheckList data;
	private DrawPaintContainerModelAndView parent;
	private ImageView mItemUnCheckView;
	private ImageView mItemCheckedView;
	private TextView mDescriptionView;
	
	/**
	 * Static, so shared by all instances: they hold the id and name of whichever row was tapped
	 * last, whether that tap checked or unchecked it.
	 */
	public static String checkIdStr;
	public static String checkNameStr;

	public CheckItemModelAndView(Context context) {
		this(context, null);
	}

	public CheckItemModelAndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.image_text, this);

		mItemUnCheckView = (ImageView) findViewById(R.id.inner_choose_unselected);
		mItemCheckedView = (ImageView) findViewById(R.id.inner_chooseed_selected);
		mDescriptionView = (TextView) findViewById(R.id.inner_name_tv);
		setOnClickListener(this);
	}

	public DrawPaintBean.CheckList getData() {
		return data;
	}

	public void setModel(DrawPaintBean.CheckList data) {
		this.data = data;
		load(data);
	}

	private void load(DrawPaintBean.CheckList data) {
		setChecked(data.checked);
		mDescriptionView.setText(data.checkName);
	}

	public void setParent(DrawPaintContainerModelAndView parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		setChecked(!data.checked);
		Log.e("TIAN", "-----"+!data.checked);
		
		checkIdStr = data.checkId;
		checkNameStr = data.checkName;
		
		parent.update(this);
	}

	/**
	 * Writes the flag back to the bean as well as the icons, so the adapter can redraw the row
	 * from the data alone.
	 */
	private void setChecked(boolean flag) {
		if (flag) {
			mItemCheckedView.setVisibility(View.VISIBLE);
			mItemUnCheckView.setVisibility(View.GONE);
		} else {
			mItemCheckedView.setVisibility(View.GONE);
			mItemUnCheckView.setVisibility(View.VISIBLE);
		}
		data.checked = flag;
	}

	public boolean isChecked() {
		return data.checked;
	}

	/**
	 * Empties this row's own child views and drops its link to the container.
	 */
	public void itemClear() {
		removeAllViews();
		clearDisappearingChildren();
		setParent(null);
	}

}
