/*
 * A GridView measured to the height of all its rows.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页不滚动的GridView：高度撑开到全部行，用在ScrollView里
 */
public class HomeNoScrollGridView extends GridView {

	public HomeNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can carry (the top two bits hold the mode)
		// makes the grid report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
