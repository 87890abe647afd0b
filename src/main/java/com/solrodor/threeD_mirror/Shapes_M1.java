/*
 * Fills a given RelativeLayout with a white row of four equal columns. Columns 1 and 3 show a
 * quarter-width vertical slice of a bitmap, and columns 2 and 4 show its horizontal mirror. Almost
 * all state is static, so the latest constructed instance supplies the bitmap, views and slice
 * offset used by the static touch listener and Update. The constructor must run before either of
 * those, because it sets rl, bmp, the four image views and the columns. Dragging moves the slice
 * offset, and Update swaps the source bitmap while keeping that offset.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M1 extends View {

	/**
	 * bmp is the source image; flipBmp is the slice currently shown.
	 */
	static Bitmap bmp, flipBmp;

	/**
	 * Left edge of the slice in bmp pixels; it starts at a quarter of the width.
	 */
	static int incr = 0;
	/**
	 * Largest allowed slice offset, three quarters of the width, so offset plus slice width stays
	 * inside bmp; for width 400, limit is 300 and the slice is 100 wide.
	 */
	static int limit = 0;
	/**
	 * Last X seen in a move event, in view pixels.
	 */
	static int prev = 0;
	static Activity ctx;
	static ImageView cs, cs1, cs2, cs3;
	static LinearLayout column1, column2;

	LinearLayout column3, column4;
	LinearLayout relativeLayout;
	static RelativeLayout rl;

	@SuppressLint("NewApi")
	public Shapes_M1(Bitmap bitmap, final Activity act,
					 final RelativeLayout l, LinearLayout.LayoutParams params) {
		super(act);
		bmp = bitmap;
		ctx = act;
		int w = ctx.getWindowManager().getDefaultDisplay().getWidth();
		int h = ctx.getWindowManager().getDefaultDisplay().getHeight();
		// Creates the columns that the image views are added to further down.
		addLinearLayout(l);
		limit = bmp.getWidth() / 2 + bmp.getWidth() / 4;
		rl = l;

		incr = bmp.getWidth() / 4;
		// The first slice starts at x = width/4 and is width/4 wide, matching the starting offset.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 4,
				0, bitmap.getWidth() / 4, bitmap.getHeight(), null, false);

		cs = new ImageView(act);
		cs2 = new ImageView(act);
		// The slice is set as the view background, stretched to fill, and the flip drawable is
		// drawn on top as the image.
		cs.setScaleType(ImageView.ScaleType.FIT_XY);

		cs2.setScaleType(ImageView.ScaleType.FIT_XY);
		// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			cs.setBackgroundDrawable(Converter
					.convertToDrawable(newBitmap, act));
			cs2.setBackgroundDrawable(Converter.convertToDrawable(newBitmap,
					act));
		} else {
			cs.setBackground(Converter.convertToDrawable(newBitmap, act));
			cs2.setBackground(Converter.convertToDrawable(newBitmap, act));
		}

		cs.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip));
		cs2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip));
		Matrix matrix = new Matrix();
		// A scale of -1 on X mirrors the slice left to right for columns 2 and 4.
		matrix.preScale(-1, 1);
		Bitmap b = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(),
				newBitmap.getHeight(), matrix, false);

		cs1 = new ImageView(act);
		cs3 = new ImageView(act);
		cs1.setScaleType(ImageView.ScaleType.FIT_XY);

		cs3.setScaleType(ImageView.ScaleType.FIT_XY);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			cs1.setBackgroundDrawable(Converter.convertToDrawable(b, act));
			cs3.setBackgroundDrawable(Converter.convertToDrawable(b, act));
		} else {
			cs1.setBackground(Converter.convertToDrawable(b, act));
			cs3.setBackground(Converter.convertToDrawable(b, act));
		}

		cs1.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip2));
		cs3.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip2));

		// All four views share one params object, so they size alike.
		cs.setLayoutParams(params);
		cs1.setLayoutParams(params);
		cs2.setLayoutParams(params);
		cs3.setLayoutParams(params);
		column1.addView(cs);
		column2.addView(cs1);
		column3.addView(cs2);
		column4.addView(cs3);
		column1.invalidate();
		column2.invalidate();
		attachDragListener();

	}

	private void addLinearLayout(RelativeLayout l) {
		// Each column gets weight 1 out of a weight sum of 4, so the columns split the row
		// equally.
		LinearLayout relativeLayout = new LinearLayout(ctx);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		relativeLayout.setOrientation(LinearLayout.HORIZONTAL);

		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		relativeLayout.setWeightSum(4);

		relativeLayout.setLayoutParams(rlParams);
		relativeLayout.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		column1 = new LinearLayout(ctx);
		column1.setOrientation(LinearLayout.HORIZONTAL);
		column1.setLayoutParams(lparams);

		column2 = new LinearLayout(ctx);

		column2.setOrientation(LinearLayout.HORIZONTAL);
		column2.setLayoutParams(lparams);
		column3 = new LinearLayout(ctx);

		column3.setOrientation(LinearLayout.HORIZONTAL);
		column3.setLayoutParams(lparams);

		column4 = new LinearLayout(ctx);

		column4.setOrientation(LinearLayout.HORIZONTAL);
		column4.setLayoutParams(lparams);

		relativeLayout.addView(column1);
		relativeLayout.addView(column2);
		relativeLayout.addView(column3);
		relativeLayout.addView(column4);
		// The row is centered and fills the host layout, covering its area.
		l.addView(relativeLayout);
	}

	/**
	 * Touches on the host layout slide a quarter-width window across bmp; the views in column1 and
	 * column3 show the slice and those in column2 and column4 its mirror.
	 */
	public static void attachDragListener() {
		rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint({"NewApi", "ClickableViewAccessibility"})
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				switch (motionEvent.getAction()) {

					case MotionEvent.ACTION_DOWN:

						// A down event does nothing, so prev stays 0 until the first move.
						break;

					case MotionEvent.ACTION_MOVE:

						// prev is 0 only before the first move of a drag (set so by ACTION_UP or
						// ACTION_CANCEL), so the first move just records the start X and does not
						// shift the slice.
						if (prev != 0) {
							// Shift the visible slice by the horizontal drag distance, clamped to [0, limit]
							incr += (int) ((prev) - motionEvent.getX());
							// Moving the finger left raises incr and shifts the slice right: prev
							// 200 and X 150 give incr += 50, for example 100 to 150.
							if (incr < 0) {
								incr = 0;
							}
							if (incr > limit) {
								incr = limit;
							}
						}

						prev = (int) motionEvent.getX();
						try {
							// The slice width is always a quarter of bmp's width, whatever incr
							// is.
							flipBmp = Bitmap.createBitmap(bmp, incr, 0,
									bmp.getWidth() * 1 / 4, bmp.getHeight(), null, false);

							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
								cs.setBackgroundDrawable(Converter
										.convertToDrawable(flipBmp, ctx));
								cs2.setBackgroundDrawable(Converter
										.convertToDrawable(flipBmp, ctx));
							} else {
								cs.setBackground(Converter.convertToDrawable(
										flipBmp, ctx));
								cs2.setBackground(Converter.convertToDrawable(
										flipBmp, ctx));
							}

							Matrix matrix = new Matrix();
							matrix.preScale(-1, 1);

							Bitmap b = Bitmap.createBitmap(flipBmp, 0, 0,
									flipBmp.getWidth(), flipBmp.getHeight(),
									matrix, false);
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
								cs1.setBackgroundDrawable(Converter
										.convertToDrawable(b, ctx));
								cs3.setBackgroundDrawable(Converter
										.convertToDrawable(b, ctx));
							} else {
								cs1.setBackground(Converter.convertToDrawable(b,
										ctx));
								cs3.setBackground(Converter.convertToDrawable(b,
										ctx));
							}
							column1.invalidate();
							column2.invalidate();
							// Each move creates new bitmaps, so a collection is requested after
							// every redraw.
							System.gc();

						} catch (Exception e) {

						}

						break;

					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						prev = 0;
						break;

				}

				// Returning true consumes every event, so the layout keeps receiving the move
				// events of the drag.
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	public static void Update(Bitmap bitmap) {
		bmp = bitmap;
		try {
			flipBmp = Bitmap.createBitmap(bmp, incr, 0,
					bmp.getWidth() * 1 / 4, bmp.getHeight(), null, false);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cs.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,
						ctx));
				cs2.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,
						ctx));
			} else {
				cs.setBackground(Converter.convertToDrawable(flipBmp, ctx));
				cs2.setBackground(Converter.convertToDrawable(flipBmp, ctx));
			}

			Matrix matrix = new Matrix();
			matrix.preScale(-1, 1);

			Bitmap b = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), matrix, false);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cs1.setBackgroundDrawable(Converter.convertToDrawable(b, ctx));
				cs3.setBackgroundDrawable(Converter.convertToDrawable(b, ctx));
			} else {
				cs1.setBackground(Converter.convertToDrawable(b, ctx));
				cs3.setBackground(Converter.convertToDrawable(b, ctx));
			}
			// Columns 1 and 2 are invalidated here, as in the touch handler.
			column1.invalidate();
			column2.invalidate();
			System.gc();

		} catch (Exception e) {

		}

	}

}
