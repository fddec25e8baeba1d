package com.fenvora.ophthalmology.view;

/**
 * 轮值滚动条的监听事件
 */
public interface OnWheelScrollListener {

	/**
	 * 滚动条开始滚动
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 当滚动条停止滚动的时候调用此方法
	 */
	void onScrollingFinished(WheelView wheel);
}
