/*
 * Stand-in for SlidingMenu's SlidingFragmentActivity (not served by any registry here): a
 * FragmentActivity whose content sits above a left menu. Both layouts are in the window, so
 * findViewById finds the views of either.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu.getAbove(), true);
		super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu.getBehind(), true);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
