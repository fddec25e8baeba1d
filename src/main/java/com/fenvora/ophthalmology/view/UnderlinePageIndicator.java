/*
 * Draws a filled bar under a ViewPager, one page wide, that follows the pager's current page and
 * scroll offset. It registers itself as the pager's page-change listener, stores the page and
 * fraction each event gives, redraws, and passes every event on to an optional outer listener.
 * When fading is on, a runnable that reposts itself lowers the paint's alpha once the pager goes
 * idle, and any new scroll cancels it and restores full opacity. setViewPager must be called
 * before setCurrentItem or notifyDataSetChanged, because both read the pager directly.
 */
package com.fenvora.ophthalmology.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fenvora.ophthalmology.R;

/**
 * 下划线指示器：在当前页对应的位置画一条线，随翻页移动；setFades(true)时停下后线逐渐消失
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	/**
	 * Fade timing: the first step runs 300 ms after the pager goes idle, then one step every 30
	 * ms, each taking 25 off an alpha of 255. From full opacity, 11 steps reach 0 (255 minus 10
	 * steps is 5, and the next step clamps to 0), so the bar is gone about 600 ms after idle.
	 */
	private static final int FADE_DELAY = 300;
	private static final int FADE_FRAME = 30;
	private static final int FADE_STEP = 25;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bar thickness, 3 dp converted to pixels at construction, and also the content height the
	 * view asks for.
	 */
	private final int mLineHeight;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * The page whose bar is drawn and the fraction, from 0 to 1, of the way toward the next page;
	 * onDraw adds the two to place the bar.
	 */
	private int mCurrentPage;
	private float mPositionOffset;
	private boolean mFades = true;

	/**
	 * Each run lowers the alpha by one step, redraws, and reposts itself until the alpha reaches
	 * 0. A run does nothing once fading has been turned off.
	 */
	private final Runnable mFadeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mFades) {
				return;
			}
			int alpha = Math.max(mPaint.getAlpha() - FADE_STEP, 0);
			mPaint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME);
			}
		}
	};

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.title_bg));
		mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setFades(boolean fades) {
		mFades = fades;
		// Cancels any pending fade and restores full opacity before choosing the mode, so
		// switching modes never leaves a half-faded bar. With fading on, the fade then starts
		// after the usual delay.
		removeCallbacks(mFadeRunnable);
		mPaint.setAlpha(255);
		if (fades) {
			postDelayed(mFadeRunnable, FADE_DELAY);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec. Height asks for the bar plus vertical padding, which
		// resolveSize caps or replaces when the spec is AT_MOST or EXACTLY.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mLineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is attached. A page count of zero is also
		// skipped, since the page width would divide by it.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Example: 300 px of content and 3 pages give 100 px per page. On page 1 with offset 0.5,
		// the bar spans 150 to 250 px from the left padding.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Detaches from any previously attached pager so it stops sending events here. A null
		// argument throws when the listener is added.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Moves the bar to the new pager's current page with no offset.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Moves the pager and the bar together, so the bar does not wait for the pager's
		// callbacks.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		mPositionOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mCurrentPage = mViewPager.getCurrentItem();
		mPositionOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		// During a drag or settle, the bar is kept fully opaque and any scheduled fade is dropped.
		if (mFades) {
			removeCallbacks(mFadeRunnable);
			mPaint.setAlpha(255);
		}
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPositionOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only the idle state schedules a fade. Removing the callback first keeps two fade chains
		// from running at once.
		if (mFades && state == ViewPager.SCROLL_STATE_IDLE) {
			removeCallbacks(mFadeRunnable);
			postDelayed(mFadeRunnable, FADE_DELAY);
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
