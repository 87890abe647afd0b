/*
 * Builds a side-by-side mirror: a half-width vertical slice of the source bitmap fills the left
 * cell, and a horizontally flipped copy fills the right, so the two halves meet as a symmetric
 * picture. The constructor builds the two cells, centres the slice, draws it and then attaches a
 * horizontal drag listener. Update and the listener redraw from the same static fields, so the
 * constructor must run before either of them.
 */
package com.solrodor.mirrors;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MR1 extends View {
	Context ctx;
	static Bitmap bmp;
	static Bitmap flipBmp;
	static RelativeLayout rl;
	static ImageView left, right;
	/**
	 * incr is the x offset of the slice, held in 0..limit so the offset plus half the width never
	 * passes the right edge; prev holds the last touch x, and 0 means no sample yet.
	 */
	static int incr = 0, limit = 0, prev = 0;

	public MR1(Bitmap bitmap, Context context, int i,
			RelativeLayout relativelayout1) {
		super(context);
		bmp = bitmap;
		ctx = context;
		addLinearLayout(relativelayout1);
		limit = bmp.getWidth() / 2;
		rl = relativelayout1;
		// Example: a width of 800 gives limit 400 and a start offset of 200, so the slice covers
		// columns 200 to 599, the middle of the image.
		incr = bmp.getWidth() / 4;
		flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth() * 1 / 2,
				bmp.getHeight(), null, false);
		left.setImageBitmap(flipBmp);
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// A scale of -1 on x mirrors the slice left to right for the right cell.
		matrix.preScale(-1F, 1.0F);
		right.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
				flipBmp.getHeight(), matrix, false));
		left.invalidate();
		right.invalidate();
		attachDragListener();
	}

	/**
	 * Reuses the current offset on the new bitmap; if the slice at incr no longer fits,
	 * createBitmap throws and the catch leaves the old images shown.
	 */
	public static void Update(Bitmap bitmap) {
		bmp = bitmap;
		try {
			flipBmp = Bitmap.createBitmap(bmp, incr, 0,
					bmp.getWidth() * 1 / 2, bmp.getHeight(), null, false);
			left.setImageBitmap(flipBmp);
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.preScale(-1F, 1.0F);
			right.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), matrix, false));
			left.invalidate();
			right.invalidate();
			System.gc();
		} catch (Exception e) {

		}
	}

	private void addLinearLayout(RelativeLayout relativelayout) {
		LinearLayout linearlayout = new LinearLayout(ctx);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				-1, -1);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutparams.addRule(13);
		linearlayout.setWeightSum(2.0F);
		linearlayout.setLayoutParams(layoutparams);
		right = new ImageView(ctx);
		LinearLayout.LayoutParams imgPrms = new LinearLayout.LayoutParams(-1,
				-1, 1.0F);
		right.setScaleType(ImageView.ScaleType.FIT_XY);
		left = new ImageView(ctx);
		left.setScaleType(ImageView.ScaleType.FIT_XY);

		right.setLayoutParams(imgPrms);
		left.setLayoutParams(imgPrms);
		linearlayout.addView(left);
		linearlayout.addView(right);
		relativelayout.addView(linearlayout);
	}

	public static void attachDragListener() {
		rl.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					if (prev != 0) {
						// Dragging left makes prev minus x positive and slides the slice right: a
						// 30 px leftward move takes incr from 200 to 230.
						incr += (int) (prev - event.getX());
						if (incr < 0)
							incr = 0;
						if (incr > limit)
							incr = limit;
					}
					prev = (int) event.getX();
					try {
						flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp
								.getWidth() * 1 / 2, bmp.getHeight(), null,
								false);
						left.setImageBitmap(flipBmp);

						android.graphics.Matrix matrix = new android.graphics.Matrix();
						matrix.preScale(-1F, 1.0F);
						right.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp
								.getWidth(), flipBmp.getHeight(), matrix, false));
						left.invalidate();
						right.invalidate();
						System.gc();
					} catch (Exception e) {

					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					prev = 0;
					break;
				}
				return true;
			}
		});
	}

}
