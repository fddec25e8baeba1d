package com.fenvora.ophthalmology.view;

import android.support.v4.view.ViewPager;

/** 
 * 分页显示接口 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	//设置ViewPager
    void setViewPager(ViewPager view);
    //设置ViewPager及初始的页数
    void setViewPager(ViewPager view, int initialPosition);
    //设置当前的页数
    void setCurrentItem(int item);

    ///设置页面切换的回调接口
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    //在数据刷新的时候使用
    void notifyDataSetChanged();
}
