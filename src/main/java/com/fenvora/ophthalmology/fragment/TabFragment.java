/*
 * Inflates the layout whose resource id is in layoutId and keeps the resulting view, which
 * initView returns; initData is empty for subclasses to override. layoutId must hold a layout id
 * before onCreateView runs, and initView returns null until then.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabFragment extends Fragment{
	int layoutId ;
	View view;
	Context context;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(layoutId, container, false);
		 return view;
	}
	
	
	public View initView(){
		
		return view;
	}
	
	public void initData(){
		
	}
}
