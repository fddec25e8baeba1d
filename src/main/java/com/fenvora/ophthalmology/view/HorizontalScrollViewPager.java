/*
 * A ViewPager that asks its ancestors not to intercept any touch event it receives.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可横向滑动的ViewPager：触摸时不让父控件（如侧滑菜单）拦截横向滑动
 */
public class HorizontalScrollViewPager extends ViewPager {

	public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			// Sent on every event, the first down included, so no ancestor can take over the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
