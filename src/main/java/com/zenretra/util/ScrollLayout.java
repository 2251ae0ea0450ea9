/*
 * Lays out the children as full-width pages in one row and scrolls its own content so that one
 * page shows. onInterceptTouchEvent notes where the finger went down and takes the gesture once it
 * moves sideways. onTouchEvent then drags the content with the finger, and on release snapToScreen
 * picks the page. mCurScreen is shared by layout, dragging and snapping.
 */
package com.zenretra.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children side by side, one page each as wide as itself. A horizontal swipe, over the
 * children too, moves to the next or the previous page.
 */
public class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private int mCurScreen = 0;
	private float mDownX;
	private int mTouchSlop;
	private PageListener pageListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-applying the offset keeps the current page in view after a resize; page 1 at width
		// 320 scrolls to x=320.
		scrollTo(mCurScreen * width, 0);
	}

	/** Takes the touch from the grid once the finger has moved sideways past the touch slop. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			return Math.abs(ev.getX() - mDownX) > mTouchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dx is taken before the switch, so on ACTION_DOWN it is stale and unused. When a child
		// got the down event, mDownX was set by onInterceptTouchEvent instead.
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: on page 1 at width 320, a drag of dx=-100 scrolls to
			// 420.
			scrollTo(mCurScreen * getWidth() - (int) dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A leftward swipe past the slop (negative dx) goes forward. A swipe within the slop
			// snaps back to the same page, and that page change is not reported.
			if (dx < -mTouchSlop) {
				snapToScreen(mCurScreen + 1);
			} else if (dx > mTouchSlop) {
				snapToScreen(mCurScreen - 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		}
		return true;
	}

	private void snapToScreen(int whichScreen) {
		// Clamping keeps swipes past either end in place; with 2 children, page 2 becomes 1. The
		// listener hears only of a real page change.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
		if (changed && pageListener != null) {
			pageListener.page(mCurScreen);
		}
	}
}
