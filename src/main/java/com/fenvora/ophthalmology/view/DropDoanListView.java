/*
 * A TextView used as a drop-down: setItemsData stores the options and shows the default text, and
 * a click opens a list in a PopupWindow just below the view and as wide as it. Choosing an option
 * writes it to text and selectedText, shows it, calls onItemPicked for subclasses, then closes the
 * popup.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;

import java.util.List;

/**
 * 下拉选择框：点击弹出列表，选中一项后显示在框中
 */
public class DropDoanListView extends TextView implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 选中的文字，未选时为"" */
	public String text = "";
	/**
	 * Set to the same value as text on each pick; null until the first pick.
	 */
	public String selectedText;

	private List<String> mItems;
	private PopupWindow mPopupWindow;

	public DropDoanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(20, 20, 20, 20);
		setTextColor(getResources().getColor(R.color.text_dark));
		setBackgroundColor(getResources().getColor(R.color.white));
		setHint(R.string.drop_down_hint);
		setOnClickListener(this);
	}

	/**
	 * @param defaultText 未选择时显示的文字
	 * @param items 下拉列表的选项
	 */
	public void setItemsData(String defaultText, List<String> items) {
		mItems = items;
		setText(defaultText);
	}

	@Override
	public void onClick(View v) {
		// No popup opens before setItemsData has been called.
		if (mItems == null) {
			return;
		}
		ListView listView = new ListView(getContext());
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.drop_down_list_item, mItems));
		listView.setOnItemClickListener(this);
		// A focusable popup is built anew on every click, sized to this view's width at that
		// moment.
		mPopupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		text = mItems.get(position);
		selectedText = text;
		setText(text);
		// Runs before dismiss, so a subclass reads its data while the popup is still showing.
		onItemPicked(position);
		mPopupWindow.dismiss();
	}

	/** 选中第position项后调用，子类取对应的数据 */
	protected void onItemPicked(int position) {
	}
}
