/*
 * Keeps the activity passed in, in the inherited activity field, for subclasses to use.
 */
package com.fenvora.ophthalmology.fragment;

import android.app.Activity;

/**
 * 个人档案页签的基类：由宿主Activity构造，视图由ContentPagerAdapter通过initView()取得
 */
public abstract class BaseTab extends BaseFragment {

	public BaseTab(Activity activity) {
		this.activity = activity;
	}
}
