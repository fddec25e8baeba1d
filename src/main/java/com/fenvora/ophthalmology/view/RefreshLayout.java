/*
 * Adds load-more to SwipeRefreshLayout. The first ListView child is found at layout time and its
 * scrolling is watched; a load starts on finger-up or on a scroll callback once a listener is set,
 * no load is running, the last gesture moved up by at least the touch slop and the list's last row
 * is visible. A load shows the footer on the list until the caller calls setLoading(false).
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvora.ophthalmology.R;

/**
 * 下拉刷新、上拉加载更多：里面的ListView滑到最后一行且手指向上拉时回调onLoad
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	/**
	 * Smallest upward drag, in pixels, that counts as a pull-up.
	 */
	private final int mTouchSlop;
	private ListView mListView;
	private View mFooterView;
	private OnLoadListener mOnLoadListener;
	/**
	 * Keeps a second load from starting while one is running.
	 */
	private boolean isLoading = false;
	// 按下与最后一次移动时的Y坐标
	private float mYDown;
	private float mLastY;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_footer_loading, null, false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Called at layout because the children are present by then; the ListView is looked up and
		// bound only once.
		getListView();
	}

	/** 找到子控件中的ListView并监听它的滚动 */
	private ListView getListView() {
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof ListView) {
					mListView = (ListView) getChildAt(i);
					mListView.setOnScrollListener(this);
					break;
				}
			}
		}
		return mListView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y, so the measured pull is not affected by the list's own scrolling.
			mYDown = event.getRawY();
			mLastY = mYDown;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (canLoad()) {
				loadData();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean canLoad() {
		return mOnLoadListener != null && !isLoading && isPullUp() && isBottom();
	}

	/** 最后一次手势是向上拉 */
	private boolean isPullUp() {
		// Positive when the finger moved up, e.g. down at 800 and last at 750 gives 50, a pull-up
		// if the slop is at most 50.
		return mYDown - mLastY >= mTouchSlop;
	}

	/** 列表有数据且最后一行可见 */
	private boolean isBottom() {
		ListView listView = getListView();
		if (listView == null) {
			return false;
		}
		ListAdapter adapter = listView.getAdapter();
		return adapter != null && adapter.getCount() > 0
				&& listView.getLastVisiblePosition() == adapter.getCount() - 1;
	}

	private void loadData() {
		// 清空手势，避免加载结束后再次触发
		mYDown = 0;
		mLastY = 0;
		setLoading(true);
		mOnLoadListener.onLoad();
	}

	public void setLoading(boolean loading) {
		ListView listView = getListView();
		// With no list or no change, only the flag is stored, so the footer is never added twice
		// or removed when absent.
		if (listView == null || isLoading == loading) {
			isLoading = loading;
			return;
		}
		isLoading = loading;
		if (loading) {
			listView.addFooterView(mFooterView, null, false);
		} else {
			listView.removeFooterView(mFooterView);
		}
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lets a scroll that reaches the end start a load, using the last recorded gesture.
		if (canLoad()) {
			loadData();
		}
	}

	/** 加载更多的回调 */
	public interface OnLoadListener {
		void onLoad();
	}
}
