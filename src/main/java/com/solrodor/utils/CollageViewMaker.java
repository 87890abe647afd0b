package com.solrodor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Sticker and text layer drawn over the view's background. Each placed bitmap has a centre,
 * scale and angle; a one-finger drag moves the item under the finger and a two-finger gesture
 * scales and turns it. The view fills its parent.
 */
public class CollageViewMaker extends View {

	/** One placed bitmap. angle is in degrees. */
	private static class Item {
		Bitmap bitmap;
		float cx, cy;
		float scale = 1f;
		float angle = 0f;
		/** Not yet centred, because the view had no size when it was added. */
		boolean pending = true;
	}

	/**
	 * These limits apply only during a pinch. place can start a very large bitmap below MIN_SCALE.
	 */
	private static final float MIN_SCALE = 0.1f;
	private static final float MAX_SCALE = 10f;

	private final ArrayList<Item> mItems = new ArrayList<Item>();
	/**
	 * Carries the dashed frame and is what deleteSelectedImage removes. It stays selected after
	 * the finger lifts, unlike mActive.
	 */
	private Item mSelected = null;

	/** The item being moved or turned by the current gesture, or null. */
	private Item mActive = null;
	/**
	 * -1 while no finger drags.
	 */
	private int mDragPointerId = -1;
	private float mLastX, mLastY;
	private boolean mPinching = false;
	private int mPinchId1, mPinchId2;
	private float mStartDistance, mStartAngle, mStartScale, mStartItemAngle;
	private float mStartMidX, mStartMidY, mStartCx, mStartCy;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final Path mFramePath = new Path();
	/**
	 * The four corners as x,y pairs, reused on every draw.
	 */
	private final float[] mPoints = new float[8];

	public CollageViewMaker(Context context) {
		this(context, null);
	}

	public CollageViewMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setColor(Color.YELLOW);
		// At least one pixel wide on low-density screens.
		mFramePaint.setStrokeWidth(Math.max(1f, 1.5f * density));
		// Dashes 6 dp long with 4 dp gaps.
		mFramePaint.setPathEffect(new DashPathEffect(new float[] { 6 * density, 4 * density }, 0));
		// Added without layout params, it should still fill its parent.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes all the room offered, wrap_content included.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Adds the bitmap centred on the view and selects it. Returns 1 once added, 0 for a null
	 * bitmap.
	 */
	public int loadImages(Context context, Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		Item item = new Item();
		item.bitmap = bitmap;
		// Without a size yet, placement waits for onSizeChanged and the item is not drawn until
		// then.
		if (getWidth() > 0 && getHeight() > 0) {
			place(item, getWidth(), getHeight());
		}
		mItems.add(item);
		// Added last, so it is drawn on top and found first by itemAt.
		mSelected = item;
		invalidate();
		return 1;
	}

	/**
	 * Removes the selected item and selects the new top one. Returns how many items remain.
	 */
	public int deleteSelectedImage() {
		if (mSelected != null) {
			mItems.remove(mSelected);
			// A gesture in progress must not keep moving the removed item.
			if (mActive == mSelected) {
				mActive = null;
			}
			// The last item in the list is the top-most one drawn.
			mSelected = mItems.isEmpty() ? null : mItems.get(mItems.size() - 1);
			invalidate();
		}
		return mItems.size();
	}

	/** Centres the item and shrinks it to fit within half the view. */
	private void place(Item item, int w, int h) {
		item.cx = w / 2f;
		item.cy = h / 2f;
		int bw = item.bitmap.getWidth();
		int bh = item.bitmap.getHeight();
		float fit = 1f;
		if (bw > 0 && bh > 0) {
			// A 1000x400 bitmap in a 1000x800 view gives min(0.5, 1.0) = 0.5. Small bitmaps keep
			// scale 1 because they are never enlarged.
			fit = Math.min(w / 2f / bw, h / 2f / bh);
		}
		item.scale = Math.min(1f, fit);
		item.pending = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size would place items at (0,0) with scale 0, so they stay pending instead.
		if (w <= 0 || h <= 0)
			return;
		for (Item item : mItems) {
			if (item.pending) {
				place(item, w, h);
			}
		}
	}

	private void itemMatrix(Item item, Matrix m) {
		m.reset();
		// The order is: centre the bitmap on the origin, scale, turn about its centre, then move
		// it to (cx, cy). Changing the order moves the pivot.
		m.postTranslate(-item.bitmap.getWidth() / 2f, -item.bitmap.getHeight() / 2f);
		m.postScale(item.scale, item.scale);
		m.postRotate(item.angle);
		m.postTranslate(item.cx, item.cy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Item item : mItems) {
			// Drawing a recycled bitmap throws, so those are skipped.
			if (item.pending || item.bitmap.isRecycled())
				continue;
			itemMatrix(item, mMatrix);
			canvas.drawBitmap(item.bitmap, mMatrix, mBitmapPaint);
		}
		// The mark is left out of drawing-cache captures, so saved pictures do not show it.
		if (mSelected != null && !mSelected.pending && !isDrawingCacheEnabled()) {
			float bw = mSelected.bitmap.getWidth();
			float bh = mSelected.bitmap.getHeight();
			mPoints[0] = 0; mPoints[1] = 0;
			mPoints[2] = bw; mPoints[3] = 0;
			mPoints[4] = bw; mPoints[5] = bh;
			mPoints[6] = 0; mPoints[7] = bh;
			itemMatrix(mSelected, mMatrix);
			// The corners go through the same matrix, so the frame follows the item's scale and
			// turn.
			mMatrix.mapPoints(mPoints);
			mFramePath.reset();
			mFramePath.moveTo(mPoints[0], mPoints[1]);
			mFramePath.lineTo(mPoints[2], mPoints[3]);
			mFramePath.lineTo(mPoints[4], mPoints[5]);
			mFramePath.lineTo(mPoints[6], mPoints[7]);
			mFramePath.close();
			canvas.drawPath(mFramePath, mFramePaint);
		}
	}

	/** Top-most item whose turned and scaled rectangle holds the point, or null. */
	private Item itemAt(float x, float y) {
		// Searches from last to first, so the top item wins where items overlap.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Item item = mItems.get(i);
			// A zero scale would divide by zero below.
			if (item.pending || item.scale == 0)
				continue;
			// Turns the point back by the item's angle about its centre, then divides by the
			// scale, giving bitmap pixels measured from the centre.
			double rad = Math.toRadians(-item.angle);
			float dx = x - item.cx;
			float dy = y - item.cy;
			float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) / item.scale;
			float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) / item.scale;
			if (Math.abs(lx) <= item.bitmap.getWidth() / 2f && Math.abs(ly) <= item.bitmap.getHeight() / 2f)
				return item;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			mPinching = false;
			mActive = itemAt(ev.getX(), ev.getY());
			if (mActive != null) {
				// A press on empty space keeps the current selection.
				mSelected = mActive;
				invalidate();
			}
			// Recorded even on empty space. Moves are ignored while mActive is null.
			startDrag(ev, 0);
			return true;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (mActive == null) {
				// A second finger can still pick an item when the first one landed on empty space.
				Item hit = itemAt(ev.getX(ev.getActionIndex()), ev.getY(ev.getActionIndex()));
				if (hit != null) {
					mActive = hit;
					mSelected = hit;
					invalidate();
				}
			}
			if (mActive != null && ev.getPointerCount() >= 2) {
				// The new finger is paired with pointer 0, or with 1 when the new finger is 0.
				int other = ev.getActionIndex() == 0 ? 1 : 0;
				startPinch(ev, other, ev.getActionIndex());
			}
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mActive == null)
				return true;
			if (mPinching) {
				int i1 = ev.findPointerIndex(mPinchId1);
				int i2 = ev.findPointerIndex(mPinchId2);
				// Ignores moves that lack either pinch finger.
				if (i1 < 0 || i2 < 0)
					return true;
				float dist = distance(ev, i1, i2);
				// Skipped for a zero distance to avoid dividing by zero. A start scale of 1.0 with
				// the fingers going from 100 to 250 apart gives 2.5.
				if (mStartDistance > 0 && dist > 0) {
					mActive.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mStartScale * dist / mStartDistance));
				}
				// The turn is relative to the pinch start, so the item keeps the angle it had
				// before.
				mActive.angle = mStartItemAngle + angle(ev, i1, i2) - mStartAngle;
				// The item follows the midpoint of the two fingers.
				mActive.cx = mStartCx + (ev.getX(i1) + ev.getX(i2)) / 2f - mStartMidX;
				mActive.cy = mStartCy + (ev.getY(i1) + ev.getY(i2)) / 2f - mStartMidY;
				invalidate();
			} else {
				int index = ev.findPointerIndex(mDragPointerId);
				if (index < 0)
					return true;
				float x = ev.getX(index);
				float y = ev.getY(index);
				mActive.cx += x - mLastX;
				mActive.cy += y - mLastY;
				mLastX = x;
				mLastY = y;
				invalidate();
			}
			return true;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			int upId = ev.getPointerId(ev.getActionIndex());
			// Carry on as a one-finger drag with a finger that is still down.
			int remaining = -1;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (ev.getPointerId(i) != upId) {
					remaining = i;
					break;
				}
			}
			// startDrag resets the last position, so the item does not jump to the remaining
			// finger.
			mPinching = false;
			if (remaining >= 0) {
				startDrag(ev, remaining);
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only the gesture ends here. mSelected stays.
			mActive = null;
			mPinching = false;
			mDragPointerId = -1;
			return true;
		}
		return true;
	}

	private void startDrag(MotionEvent ev, int index) {
		mDragPointerId = ev.getPointerId(index);
		mLastX = ev.getX(index);
		mLastY = ev.getY(index);
	}

	private void startPinch(MotionEvent ev, int i1, int i2) {
		mPinching = true;
		mPinchId1 = ev.getPointerId(i1);
		mPinchId2 = ev.getPointerId(i2);
		mStartDistance = distance(ev, i1, i2);
		mStartAngle = angle(ev, i1, i2);
		mStartScale = mActive.scale;
		mStartItemAngle = mActive.angle;
		mStartMidX = (ev.getX(i1) + ev.getX(i2)) / 2f;
		mStartMidY = (ev.getY(i1) + ev.getY(i2)) / 2f;
		mStartCx = mActive.cx;
		mStartCy = mActive.cy;
	}

	private static float distance(MotionEvent ev, int i1, int i2) {
		float dx = ev.getX(i2) - ev.getX(i1);
		float dy = ev.getY(i2) - ev.getY(i1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** Direction from the first pointer to the second, in degrees. */
	private static float angle(MotionEvent ev, int i1, int i2) {
		// With y pointing down, a positive angle is clockwise, the same sense Matrix.postRotate
		// uses.
		return (float) Math.toDegrees(Math.atan2(ev.getY(i2) - ev.getY(i1), ev.getX(i2) - ev.getX(i1)));
	}
}
