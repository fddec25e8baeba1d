/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry here
 * serves. It holds only what the app calls: a left menu behind the content that slides open and
 * shut by toggle() or by a horizontal swipe, with the app's touch modes and ignored views.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private int mTouchModeAbove = TOUCHMODE_FULLSCREEN;
	private int mBehindOffset;
	private boolean mShowing;
	private float mDownX, mDownY;
	private boolean mTracking;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	public FrameLayout getBehind() {
		return mBehind;
	}

	public FrameLayout getAbove() {
		return mAbove;
	}

	/**
	 * The mode is ignored here, so the menu is always on the left, whereas the library's setMode
	 * puts the menu on the left, the right or both sides.
	 */
	public void setMode(int mode) {
		// only the left menu is used
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void addIgnoredView(View v) {
		mIgnoredViews.add(v);
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/**
	 * This stub opens or shuts at once by shifting the content, whereas the library's toggle()
	 * animates the slide.
	 */
	public void toggle() {
		mShowing = !mShowing;
		mBehind.setVisibility(mShowing ? View.VISIBLE : View.INVISIBLE);
		mBehind.setPadding(0, 0, mBehindOffset, 0);
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		mAbove.setTranslationX(mShowing ? width - mBehindOffset : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTracking = (mShowing || mTouchModeAbove == TOUCHMODE_FULLSCREEN) && !onIgnoredView(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mTracking && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && (dx > 0) != mShowing) {
				mTracking = false;
				toggle();
				return true;
			}
			break;
		}
		return false;
	}

	private boolean onIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : mIgnoredViews) {
			v.getHitRect(rect);
			int[] loc = new int[2];
			v.getLocationInWindow(loc);
			rect.offsetTo(loc[0], loc[1]);
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}
}
