/*
 * Stacks a half-height horizontal band of the source bitmap twice, top over bottom; the bottom
 * cell holds an unflipped copy, so the band repeats. The constructor builds the two cells, centres
 * the band, draws it and attaches a vertical drag listener. Update and the listener redraw from
 * the same static fields, so the constructor must run before either of them.
 */
package com.solrodor.mirrors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MR12 extends View {
	Context ctx;
	static Bitmap bmp;
	static Bitmap flipBmp;
	static RelativeLayout rl;
	static ImageView top, bottom;
	/**
	 * incr is the y offset of the band, clamped to 0..limit, which is half the height; prev is the
	 * last touch y, and 0 means the gesture has no sample yet.
	 */
	static int incr = 0, limit = 0, prev = 0;

	public MR12(Bitmap bitmap, Context context, int i,
			RelativeLayout relativelayout1) {
		super(context);
		bmp = bitmap;
		ctx = context;
		addLinearLayout(relativelayout1);
		limit = bmp.getHeight() / 2;
		rl = relativelayout1;
		// Example: a height of 1000 gives limit 500 and a start offset of 250, so rows 250 to 749
		// are shown.
		incr = bmp.getHeight() / 4;
		flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth() * 1,
				bmp.getHeight() / 2, null, false);
		top.setImageBitmap(flipBmp);
		bottom.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
				flipBmp.getHeight(), new Matrix(), false));
		top.invalidate();
		bottom.invalidate();
		attachDragListener();
	}

	/**
	 * Keeps the current offset for the new bitmap; if it is too short for a band at incr,
	 * createBitmap throws and the old images remain.
	 */
	public static void Update(Bitmap bitmap) {
		bmp = bitmap;
		try {
			flipBmp = Bitmap.createBitmap(bmp, 0, incr,
					bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
			top.setImageBitmap(flipBmp);
			bottom.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), new Matrix(), false));
			top.invalidate();
			bottom.invalidate();
			System.gc();
		} catch (Exception e) {

		}
	}

	private void addLinearLayout(RelativeLayout relativelayout) {
		LinearLayout linearlayout = new LinearLayout(ctx);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				-1, -1);
		// Rule 13 centres the layout in the parent.
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		layoutparams.addRule(13);
		linearlayout.setWeightSum(2.0F);
		linearlayout.setLayoutParams(layoutparams);
		bottom = new ImageView(ctx);
		LinearLayout.LayoutParams imgPrms = new LinearLayout.LayoutParams(-1,
				-1, 1.0F);
		bottom.setScaleType(ImageView.ScaleType.FIT_XY);
		top = new ImageView(ctx);
		top.setScaleType(ImageView.ScaleType.FIT_XY);

		bottom.setLayoutParams(imgPrms);
		top.setLayoutParams(imgPrms);
		linearlayout.addView(top);
		linearlayout.addView(bottom);
		relativelayout.addView(linearlayout);
	}

	public static void attachDragListener() {
		rl.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					if (prev != 0) {
						// Dragging down makes prev minus y negative and moves the band up the
						// image, stopping at row 0.
						incr += (int) (prev - event.getY());
						if (incr < 0)
							incr = 0;
						if (incr > limit)
							incr = limit;
					}
					prev = (int) event.getY();
					try {
						flipBmp = Bitmap.createBitmap(bmp, 0, incr,
								bmp.getWidth() * 1, bmp.getHeight() / 2, null,
								false);
						top.setImageBitmap(flipBmp);
						// An identity matrix leaves the bottom cell identical to the top.
						bottom.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp
								.getWidth(), flipBmp.getHeight(),
								new Matrix(), false));
						top.invalidate();
						bottom.invalidate();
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
