package com.fenvora.ophthalmology.view;

import android.view.ViewGroup;

/** 
 * 为了来实现扩展的view的观察者模式下的扩展的ScrollView
 *
 */
public interface Scrollable {

    /**
     * 获取当前的y轴滚动条的值
     * @return 滚动布局里的滚动条的位置
     */
    int getCurrentScrollY();

    /**
     * 添加滚动时的回调，观察者模式里添加一个观察者
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * 观察者模式里如果想要移走一个观察者就应该使用此方法
     */
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * 观察者模式里应该使用的移走所有的观察者的方法
     */
    void clearScrollViewCallbacks();

    /**
     * 设置拦截触摸事件的容器
     * @param group 拦截触摸事件的容器组件
     */
    void setTouchInterceptionViewGroup(ViewGroup group);

    /**
     * 设置滚动时的回调
     * @param listener 设置滚动条里的监听器
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * 将滚动条滚动到y轴的指定位置
     * @param scrollY 滚动条的y轴方向的位置
     */
    void scrollVerticallyTo(int scrollY);
}
