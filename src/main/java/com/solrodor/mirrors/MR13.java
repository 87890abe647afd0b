/*
 * Fills a two-by-two grid with one crop of the source bitmap. A square source is shown whole and
 * cannot be dragged; any other source shows a half-height band whose vertical offset follows a
 * drag. The constructor builds the grid, picks the crop and attaches the touch listener only for
 * non-square sources. Update repeats the constructor's crop choice on each new bitmap.
 */
package com.solrodor.mirrors;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A 2x2 grid showing the same strip in all four cells. The state is static and shared.
 */
public class MR13 extends View {
	Context ctx;
	static Bitmap bmp;
	static Bitmap flipBmp;
	static RelativeLayout rl;
	static ImageView bottomLeft, topLeft, topRight, bottomRight;
	/**
	 * incr is the y offset of the band, clamped to 0..limit, where limit is half the height, so
	 * the half-height band stays inside the bitmap; prev is the last touch y, and 0 means none
	 * yet.
	 */
	static int incr = 0, limit = 0, prev = 0;

	public MR13(Bitmap bitmap, Context context, int i,
			RelativeLayout relativelayout1) {
		super(context);
		bmp = bitmap;
		ctx = context;
		addLinearLayout(relativelayout1);
		limit = bmp.getHeight() / 2;
		rl = relativelayout1;
		incr = bmp.getHeight() / 4;
		// A square bitmap is shown in full and no drag listener is attached, so incr is not used
		// for its crop here.
		if (bmp.getHeight() == bmp.getWidth()) {
			flipBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() * 1,
					bmp.getHeight(), null, false);
			bottomLeft.setImageBitmap(flipBmp);
			bottomRight.setImageBitmap(flipBmp);
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			topLeft.setImageBitmap(flipBmp);
			topRight.setImageBitmap(flipBmp);
		} else {
			// Example: a 400 by 600 bitmap gives limit 300 and an offset of 150, so rows 150 to
			// 449 fill each cell.
			flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth() * 1,
					bmp.getHeight() / 2, null, false);
			bottomLeft.setImageBitmap(flipBmp);
			bottomRight.setImageBitmap(flipBmp);
			android.graphics.Matrix matrix1 = new android.graphics.Matrix();
			topLeft.setImageBitmap(flipBmp);
			topRight.setImageBitmap(flipBmp);
			attachDragListener();
		}
		bottomLeft.invalidate();
		topLeft.invalidate();
	}

	/**
	 * Crops the new bitmap as the constructor does: a square one whole, any other a half-height
	 * strip at incr. Errors are swallowed.
	 */
	public static void Update(Bitmap bitmap) {
		bmp = bitmap;
		try {
			// The square test is made on the new bitmap, so a change of size can switch between
			// the full image and the band; if a band at incr no longer fits, createBitmap throws
			// and the old images stay.
			boolean square = bmp.getHeight() == bmp.getWidth();
			flipBmp = Bitmap.createBitmap(bmp, 0, square ? 0 : incr,
					bmp.getWidth() * 1, square ? bmp.getHeight() : bmp.getHeight() / 2, null, false);
			bottomLeft.setImageBitmap(flipBmp);
			bottomRight.setImageBitmap(flipBmp);
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			topLeft.setImageBitmap(flipBmp);
			topRight.setImageBitmap(flipBmp);
			bottomLeft.invalidate();
			topLeft.invalidate();
			System.gc();
		} catch (Exception e) {

		}
	}

	private void addLinearLayout(RelativeLayout relativelayout) {
		LinearLayout layout = new LinearLayout(ctx);
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				-1, -1);
		// The outer vertical layout holds two horizontal rows of two weighted cells each, giving a
		// 2x2 grid centred in the parent.
		layout.setOrientation(LinearLayout.VERTICAL);
		layoutparams.addRule(13);
		layout.setWeightSum(2.0F);
		layout.setLayoutParams(layoutparams);
		LinearLayout.LayoutParams weightparams = new LinearLayout.LayoutParams(
				-1, -1, 1.0F);
		topLeft = new ImageView(ctx);
		topLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		topRight = new ImageView(ctx);
		topRight.setScaleType(ImageView.ScaleType.FIT_XY);
		bottomLeft = new ImageView(ctx);
		bottomLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		bottomRight = new ImageView(ctx);
		bottomRight.setScaleType(ImageView.ScaleType.FIT_XY);
		topLeft.setLayoutParams(weightparams);
		bottomLeft.setLayoutParams(weightparams);
		topRight.setLayoutParams(weightparams);
		bottomRight.setLayoutParams(weightparams);
		LinearLayout linearlayout2 = new LinearLayout(ctx);
		linearlayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout2.setWeightSum(2F);
		linearlayout2.setLayoutParams(layoutparams);
		LinearLayout layout2Two = new LinearLayout(ctx);
		layout2Two.setOrientation(LinearLayout.HORIZONTAL);
		layout2Two.setWeightSum(2F);
		layout2Two.setLayoutParams(layoutparams);
		linearlayout2.addView(topLeft);
		linearlayout2.addView(topRight);
		layout2Two.addView(bottomLeft);
		layout2Two.addView(bottomRight);
		// These weighted params replace the RelativeLayout params set on the rows above; the rows
		// sit in a LinearLayout, and each row gets half the height.
		linearlayout2.setLayoutParams(weightparams);
		layout2Two.setLayoutParams(weightparams);
		layout.addView(linearlayout2);
		layout.addView(layout2Two);
		relativelayout.addView(layout);
	}

	public static void attachDragListener() {
		rl.setOnTouchListener(new android.view.View.OnTouchListener() {

			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					if (prev != 0) {
						// Moving the finger up by 20 pixels adds 20 to incr and slides the band
						// down; the clamp stops it at row 0 or at limit.
						incr += (int) (prev - event.getY());
						if (incr < 0)
							incr = 0;
						if (incr > limit)
							incr = limit;
					}
					prev = (int) (event.getY());
					try {

						flipBmp = Bitmap.createBitmap(bmp, 0, incr,
								bmp.getWidth() * 1, bmp.getHeight() / 2, null,
								false);
						bottomLeft.setImageBitmap(flipBmp);
						bottomRight.setImageBitmap(flipBmp);
						android.graphics.Matrix matrix = new android.graphics.Matrix();
						topLeft.setImageBitmap(flipBmp);
						topRight.setImageBitmap(flipBmp);

						bottomLeft.invalidate();
						topLeft.invalidate();
						System.gc();
					} catch (Exception e) {

					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					// Clearing prev lets the next gesture start from its own first position.
					prev = 0;
					break;
				}
				return true;
			}
		});
	}
}
