/*
 * A bare View subclass whose only code passes the context and XML attributes on to View.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件，OnWheelChangedListener / OnWheelScrollListener 回调时传入
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
