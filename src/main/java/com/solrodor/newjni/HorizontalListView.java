/*
 * Keeps one child per adapter item, rebuilt whenever the adapter is set or reports a change, and
 * places them left to right in onLayout, shifted left by the scroll offset. onLayout also
 * recomputes mMaxOffset from the children's total width, so every later offset is clamped against
 * the last layout. onInterceptTouchEvent and onTouchEvent share the touch state: a down resets it,
 * movement past the slop becomes a drag that shifts the children in place through setOffset, and
 * an up either starts a fling on the OverScroller, which computeScroll follows frame by frame, or
 * counts as a tap on the child under the finger.
 */
package com.solrodor.newjni;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Horizontal strip of adapter items, laid out left to right at the strip's height with
 * dividerWidth pixels between them. Every item is kept as a child, so it suits short lists only.
 * A drag or fling scrolls it, a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mDividerWidth = 0;
	/** How far the items are scrolled to the left, between 0 and mMaxOffset. */
	private int mOffset = 0;
	/**
	 * Content width minus visible width, never negative; set only in onLayout, so it is 0 before
	 * the first layout.
	 */
	private int mMaxOffset = 0;

	/**
	 * Used for flings only; its current x is read back as the scroll offset.
	 */
	private OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;
	/**
	 * Down point for the slop test; mLastX is the previous x, used for each drag step.
	 */
	private float mDownX, mDownY, mLastX;
	private boolean mDragging = false;

	/**
	 * Any change or invalidation rebuilds every child but keeps the offset, which the next layout
	 * clamps.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new OverScroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Replaces the items with the adapter's and scrolls back to the first one.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Stops a running fling so it cannot move the new items.
		mScroller.forceFinished(true);
		mOffset = 0;
		resetItems();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		// No item is tracked as selected: this returns null and setSelection ignores its argument.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Gap in pixels between two items.
	 */
	public void setDividerWidth(int width) {
		mDividerWidth = width;
		requestLayout();
		invalidate();
	}

	public int getDividerWidth() {
		return mDividerWidth;
	}

	/** Rebuilds the children from the adapter, one per item. */
	private void resetItems() {
		// The InLayout variants change children without each one requesting a layout; the single
		// requestLayout below covers them all.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				// convertView is always null, so the adapter makes a fresh view for every
				// position.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Views without params get wrap-content width and match-parent height.
					params = generateDefaultLayoutParams();
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int padV = getPaddingTop() + getPaddingBottom();
		int count = getChildCount();
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Wrap: as tall as the tallest item.
			int tallest = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				child.measure(childWidthSpec(child), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				tallest = Math.max(tallest, child.getMeasuredHeight());
			}
			height = resolveSize(tallest + padV, heightMeasureSpec);
		}
		// Every child is then measured again at exactly the inner height, so all items share one
		// height.
		int childHeight = Math.max(0, height - padV);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
		int content = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec(child), childHeightSpec);
			// For example, an empty ImageView in a strip with 60 px of inner height becomes 60 by
			// 60.
			if (child.getMeasuredWidth() == 0 && child instanceof ImageView) {
				// An image with nothing to show yet gets a square cell.
				child.measure(MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY), childHeightSpec);
			}
			// Widths plus one divider between each pair: three 50 px items with a 10 px divider
			// give 170.
			content += child.getMeasuredWidth();
			if (i > 0)
				content += mDividerWidth;
		}
		// The strip asks for its full content width; a narrower parent limit cuts it down and the
		// rest is reached by scrolling.
		int width = resolveSize(content + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int childWidthSpec(View child) {
		LayoutParams params = child.getLayoutParams();
		// Only a positive fixed width is exact; MATCH_PARENT and WRAP_CONTENT are negative
		// constants and, like 0, leave the width unconstrained.
		if (params != null && params.width > 0) {
			return MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		int content = 0;
		for (int i = 0; i < count; i++) {
			content += getChildAt(i).getMeasuredWidth();
			if (i > 0)
				content += mDividerWidth;
		}
		int visible = (right - left) - getPaddingLeft() - getPaddingRight();
		// Content 400 and a visible width of 300 give a maximum offset of 100; content narrower
		// than the view gives 0, so it cannot scroll.
		mMaxOffset = Math.max(0, content - visible);
		// A shorter list or a wider view can leave the old offset past the new end.
		mOffset = clamp(mOffset);

		// An offset of 100 puts the first item 100 px left of the padding edge.
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + mDividerWidth;
		}
	}

	private int clamp(int offset) {
		return Math.max(0, Math.min(offset, mMaxOffset));
	}

	/** Moves the items to the given scroll offset, clamped to the first and last item. */
	private void setOffset(int offset) {
		int newOffset = clamp(offset);
		// A larger offset gives a negative delta, which moves the children left.
		int delta = mOffset - newOffset;
		if (delta == 0)
			return;
		mOffset = newOffset;
		for (int i = 0; i < getChildCount(); i++) {
			// Moves the laid-out children directly instead of requesting a layout, which would
			// place them the same way from mOffset.
			getChildAt(i).offsetLeftAndRight(delta);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame sets the fling's x as the offset and asks for another frame, which calls this
		// again until the fling ends.
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			onMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// True only once a drag has started, which takes the gesture from the touched child; the
		// rest goes to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// Claiming the down keeps the gesture coming here even when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			onMove(ev);
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			if (mDragging) {
				// Pixels per second, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity && mMaxOffset > 0) {
					// Negated because a finger moving right (positive velocity) must lower the
					// offset; the fling is bounded to 0 to mMaxOffset.
					mScroller.fling(mOffset, 0, -velocity, 0, 0, mMaxOffset, 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				// A touch that never passed the slop counts as a tap at the up position.
				performTap(ev.getX(), ev.getY());
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		}
		return true;
	}

	private void onDown(MotionEvent ev) {
		// A new touch stops a running fling so the finger catches the list.
		mScroller.forceFinished(true);
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	/** Starts a drag once the finger has moved mostly sideways past the slop, then scrolls. */
	private void onMove(MotionEvent ev) {
		float x = ev.getX();
		if (!mDragging) {
			float dx = Math.abs(x - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy) {
				mDragging = true;
				ViewParent parent = getParent();
				if (parent != null) {
					// Stops ancestors from intercepting the rest of the gesture once it is a
					// horizontal drag.
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		if (mDragging) {
			// Moving the finger left raises the offset: going from x 200 to 180 adds 20.
			setOffset(mOffset + (int) (mLastX - x));
			mLastX = x;
		}
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			// Returned to the pool after each gesture; the next down obtains a fresh one.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** Hands a tap on an item to the OnItemClickListener. */
	private void performTap(float x, float y) {
		if (mAdapter == null)
			return;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds already include the scroll offset, so the touch point is compared
			// directly.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// Children beyond the adapter's current count are skipped.
				if (i < mAdapter.getCount()) {
					performItemClick(child, i, mAdapter.getItemId(i));
				}
				return;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a fling so computeScroll does not keep moving children after detaching.
		mScroller.forceFinished(true);
	}
}
