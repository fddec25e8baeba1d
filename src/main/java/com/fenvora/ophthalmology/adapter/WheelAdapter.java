package com.fenvora.ophthalmology.adapter;

/**
 * descripiton :滚轮item的适配器  数据的适配器
 */
public interface WheelAdapter {
    /**
     * Item source for a wheel control, read by index, count and longest item length.
     */
    String getItem(int index);   //获取子项

    int getItemsCount();    //获取子项的长度

    int getMaximumLength(); //获取子项最长的长度
}
