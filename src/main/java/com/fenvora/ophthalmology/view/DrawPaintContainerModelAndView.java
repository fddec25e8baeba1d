/*
 * One group in the drawing-record list: a header with a check mark, title and date, plus one
 * CheckItemModelAndView row per CheckList entry. initComponent binds the header views from an
 * outside row view, then load fills them and rebuilds the rows. When a row is tapped, update makes
 * the selection exclusive, unchecking the other rows of this group and, if the row is now checked,
 * every other group and row held by the adapter, and then asks the adapter to redraw.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.adapter.DrawMedicalAdapter;
import com.fenvora.ophthalmology.bean.DrawPaintBean;

import java.util.ArrayList;
import java.util.List;

public class DrawPaintContainerModelAndView extends LinearLayout {
	private DrawPaintBean.DrawData mModel;
	private List<CheckItemModelAndView> mViewItems = new ArrayList<CheckItemModelAndView>();
	private DrawMedicalAdapter mAdapter;
	private TextView mTitleView;
	private TextView mDateView;
	private Context mContext;
	private ImageView mHeadUnCheckedView;
	private ImageView mHeadCheckedView;

	public DrawPaintContainerModelAndView(Context context) {
		super(context);
		mContext = context;
	}

	public DrawPaintContainerModelAndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * The header widgets are looked up in the given view, not in this layout; this must run before
	 * load, which writes to them.
	 */
	public DrawPaintContainerModelAndView initComponent(View view,
			DrawMedicalAdapter adapter, DrawPaintBean.DrawData data) {
		mHeadUnCheckedView = (ImageView) view
				.findViewById(R.id.outer_choose_unselected);
		mHeadCheckedView = (ImageView) view
				.findViewById(R.id.outer_choose_selected);
		mTitleView = (TextView) view.findViewById(R.id.outer_name_tv);
		mDateView = (TextView) view.findViewById(R.id.draw_time_tv);
		mAdapter = adapter;
		load(data);

		return this;
	}

	public DrawPaintContainerModelAndView load(DrawPaintBean.DrawData data) {
		mModel = data;
		setHeadChecked(data.headChecked);
		mTitleView.setText(data.diagnose);
		mDateView.setText(data.dtCreate);
		initItems();
		return this;
	}

	private void destroyItems() {
		for (CheckItemModelAndView item : mViewItems) {
			item.itemClear();
		}
		mViewItems.clear();
	}

	private void initItems() {
		destroyItems();
		for (DrawPaintBean.CheckList itemData : mModel.checkList) {
			CheckItemModelAndView itemView = new CheckItemModelAndView(mContext);
			itemView.setModel(itemData);
			itemView.setParent(this);
			addItem(itemView);
		}
	}

	/**
	 * The header mark follows the tapped row: checking a row checks the header, unchecking it
	 * clears the header. Other rows change only in their beans, so notifyDataSetChanged is what
	 * brings their icons up to date.
	 */
	public void update(CheckItemModelAndView item) {
		updateInnerSiblings(item);
		setHeadChecked(item.isChecked());
		if (item.isChecked()) {
			changeOuterSiblingsData();
		}
		mAdapter.notifyDataSetChanged();
	}

	private void updateInnerSiblings(CheckItemModelAndView item) {
		if (item.isChecked()) {
			for (CheckItemModelAndView view : mViewItems) {
				DrawPaintBean.CheckList other = view.getData();
				if (!item.getData().equals(other)) {
					view.getData().checked = false;
				}
			}
		}
	}

	private void addItem(CheckItemModelAndView item) {
		addView(item);
		mViewItems.add(item);
	}

	private void setHeadChecked(boolean flag) {
		if (flag) {
			mHeadCheckedView.setVisibility(View.VISIBLE);
			mHeadUnCheckedView.setVisibility(View.GONE);
		} else {
			mHeadCheckedView.setVisibility(View.GONE);
			mHeadUnCheckedView.setVisibility(View.VISIBLE);
		}
		mModel.headChecked = flag;
	}

	/**
	 * Works on a copy, so removing this group leaves the adapter's list intact. Example: adapter
	 * data [A, B, C] with this group as B gives [A, C], and both A and C lose their header and row
	 * checks. mModel must be in the adapter's data, since its index is what gets removed.
	 */
	private void changeOuterSiblingsData() {
		List<DrawPaintBean.DrawData> tmpList = new ArrayList<DrawPaintBean.DrawData>(
				mAdapter.getData());
		tmpList.remove(mAdapter.getData().indexOf(mModel));
		for (DrawPaintBean.DrawData d : tmpList) {
			d.headChecked = false;
			for (DrawPaintBean.CheckList cl : d.checkList) {
				cl.checked = false;
			}
		}
	}

}
