/*
 * Shows a half-width vertical slice of the source bitmap twice, side by side; the right cell is an
 * unflipped copy, so the slice repeats rather than mirrors. The constructor builds the two cells,
 * centres the slice, draws it and attaches a horizontal drag listener. Update and the listener
 * redraw from the same static fields, which the constructor must set first.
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

public class MR11 extends View {
	Context ctx;
	static Bitmap bmp;
	static Bitmap flipBmp;
	static RelativeLayout rl;
	static ImageView left, right;
	/**
	 * incr is the x offset of the slice, held within 0..limit, which is half the width, so the
	 * offset plus the slice width fits the bitmap.
	 */
	static int incr = 0, limit = 0, prev = 0;

	public MR11(Bitmap bitmap, Context context, int i,
			RelativeLayout relativelayout1) {
		super(context);
		bmp = bitmap;
		ctx = context;
		addLinearLayout(relativelayout1);
		limit = bmp.getWidth() / 2;
		rl = relativelayout1;
		incr = bmp.getWidth() / 4;
		flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth() * 1 / 2,
				bmp.getHeight(), null, false);
		left.setImageBitmap(flipBmp);
		right.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
				flipBmp.getHeight(), new android.graphics.Matrix(), false));
		left.invalidate();
		right.invalidate();
		attachDragListener();
	}

	/**
	 * Applies the kept offset to the new bitmap; if the bitmap is narrower and the slice at incr
	 * would overflow, createBitmap throws and the catch keeps the previous images.
	 */
	public static void Update(Bitmap bitmap) {
		bmp = bitmap;
		try {
			flipBmp = Bitmap.createBitmap(bmp, incr, 0,
					bmp.getWidth() * 1 / 2, bmp.getHeight(), null, false);
			left.setImageBitmap(flipBmp);
			right.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), new Matrix(), false));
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
		// The two weighted views sit side by side, each taking half the width.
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

					// prev 0 marks the first move of a gesture, which only records x; later moves
					// shift incr by the movement, so prev 400 and x 420 take incr down by 20.
					if (prev != 0) {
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

						right.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp
								.getWidth(), flipBmp.getHeight(),
								new Matrix(), false));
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
