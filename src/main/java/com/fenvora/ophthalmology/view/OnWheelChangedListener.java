/*
 * Callback that receives the wheel view with its previous and new values.
 */
package com.fenvora.ophthalmology.view;

/** 
 * 当轮值被改变时候的监听器
 */
public interface  OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
