/*
 * Passes a click on to onNoDoubleClick only if 1000 ms have passed since the last click that was
 * passed on.
 */
package com.fenvora.ophthalmology.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击：1秒内的第二次点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at -1000 lets the first click through even when uptime is under one second.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		long currentTime = SystemClock.uptimeMillis();
		if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
