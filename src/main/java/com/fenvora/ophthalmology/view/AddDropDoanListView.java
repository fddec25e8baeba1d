/*
 * Shows each SpinnerBean item's sName in the drop-down and, when one is picked, stores that item's
 * nID in nID.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvora.ophthalmology.bean.SpinnerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查项目下拉框：显示项目名称，选中后记下项目ID
 */
public class AddDropDoanListView extends DropDoanListView {

	/** 选中的检查项目ID */
	public String nID;

	/**
	 * Kept so a picked position maps back to its item; the name list passed up has the same order.
	 */
	private ArrayList<SpinnerBean.Data> mDatas;

	public AddDropDoanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemsData(String defaultText, ArrayList<SpinnerBean.Data> datas) {
		mDatas = datas;
		List<String> names = new ArrayList<String>();
		for (SpinnerBean.Data data : datas) {
			names.add(data.sName);
		}
		super.setItemsData(defaultText, names);
	}

	@Override
	protected void onItemPicked(int position) {
		nID = mDatas.get(position).nID;
	}
}
