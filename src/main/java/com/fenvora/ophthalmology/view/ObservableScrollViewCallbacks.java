package com.fenvora.ophthalmology.view;

/** 
 * 扩展的view观察者模式实现的扩张的ScrollView下各种状态
  */
public interface ObservableScrollViewCallbacks {
    /**
     * 当滚动的视图发生改变的时候调用此方法
     * @param scrollY 发生变化后滚动条的y轴方向的值
     * @param firstScroll 是否是刚刚开始滚动的状态
     * @param dragging 是否正在拖动
	 */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * 当按下的时候调用此方法
     */
    void onDownMotionEvent();

    /**
     * 当抬起或取消触摸的时候调用此方法
     * @param scrollState 表示当前的滚动状态，实现在ScrollState.java里
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
