/*
 * Base fragment for the two reading screens. It logs each lifecycle callback under one tag and
 * otherwise defers to the superclass. Its static factory picks a CommonFragment or an
 * ExpertFragment from a flag string, matched against Constant.COMMON or Constant.EXPERT. The
 * result goes into a static field shared by every caller, so the last created fragment stays
 * referenced there.
 */
package com.fenvora.ophthalmology.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvora.ophthalmology.constant.Constant;

/**
 * 重构别的fragment的基类
 */
public class Base2Fragment extends Fragment {
	/**
	 * Same tag text as BaseFragment, so log lines from both classes appear under one tag.
	 */
	private static final String TAG = "BaseFragment";
	protected FragmentManager mFragmentManager = null;
	protected FragmentTransaction mFragmentTransaction = null;
	/**
	 * Static, so one value is shared across all calls and instances and outlives any single
	 * fragment.
	 */
	static Base2Fragment baseFragment = null; // 导航栏的fragment


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach...");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView...");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "onStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume...");
		super.onResume();

	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause...");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop...");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView...");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy...");
		super.onDestroy();
	}

	/**
	 * Compares with TextUtils.equals, so a null flag simply matches nothing. For any flag other
	 * than COMMON or EXPERT, the static field is left unchanged, so the call returns the fragment
	 * from the last matching call, or null if there never was one. The context argument is not
	 * read.
	 */
	public static Base2Fragment newInstance(Context context, String fragmentFlag) {
		if (TextUtils.equals(fragmentFlag, Constant.COMMON)) {// 返回普通阅片
			baseFragment = new CommonFragment();
		} else if (TextUtils.equals(fragmentFlag, Constant.EXPERT)) {// 返回专家阅片
			baseFragment = new ExpertFragment();
		}
		return baseFragment;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
