/*
 * Shows a vertical strip half as wide as the given bitmap in one image view and its left-right
 * mirror in the other, inside a layout it inflates and centres in the passed RelativeLayout.
 * Horizontal drags on that RelativeLayout slide the strip across the bitmap, and the static Update
 * swaps in a new bitmap while keeping the strip where it is. The views, bitmap, strip offset and
 * last touch x are static, so they belong to the most recently constructed instance and are what
 * Update works on; Update therefore needs a constructor to have run first.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

@SuppressLint("NewApi")
public class Shapes_M10 extends View {
	/**
	 * Largest strip offset, half the bitmap width, so a strip of width/2 that starts at the offset
	 * never runs past the right edge.
	 */
	int limit;
	static ImageView imageView, imageView2;
	/**
	 * Left x of the strip within bmp; it starts at width/4 so the first strip is the centred
	 * middle half, e.g. 200 for an 800-pixel bitmap.
	 */
	static int incr;
	RelativeLayout rl;
	static Bitmap flipBmp, bmp;
	static Activity ctx;
	/**
	 * Finger x from the previous move of the current drag; 0 means no drag is in progress.
	 */
	static int prev = 0;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Shapes_M10(final Activity ctx1, RelativeLayout rl, Bitmap bmp1) {
		super(ctx1);
		ctx = ctx1;
		this.rl = rl;
		bmp = bmp1;

		int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
		int height = ctx.getWindowManager().getDefaultDisplay().getHeight();

		LayoutInflater layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedLayout = layoutInflater
				.inflate(R.layout.toinflate, null);

		imageView = (ImageView) inflatedLayout
				.findViewById(R.id.ivLayoutimgForToInflate);

		imageView2 = (ImageView) inflatedLayout
				.findViewById(R.id.ivLayoutimg2ForToInflate);

		limit = bmp.getWidth() / 2;

		incr = bmp.getWidth() / 4;
		// Initial strip covers columns width/4 up to width/4 + width/2, e.g. 200 through 599 for
		// width 800.
		Bitmap half = Bitmap.createBitmap(bmp, bmp.getWidth() / 4, 0,
				bmp.getWidth() / 2, bmp.getHeight(), null, false);
		// setBackground needs API 16, so older devices use setBackgroundDrawable; every background
		// change here is split the same way.
		if (Build.VERSION.SDK_INT < 16) {
			imageView2
					.setBackgroundDrawable(Converter.convertToDrawable(half, ctx));
		} else {
			imageView2.setBackground(Converter.convertToDrawable(half, ctx));
		}
		// A -1 x scale mirrors left to right; the mirrored copy goes to imageView and the plain
		// strip to imageView2.
		Matrix m = new Matrix();
		m.preScale(-1, 1);

		if (Build.VERSION.SDK_INT < 16) {
			imageView.setBackgroundDrawable(Converter.convertToDrawable(Bitmap
					.createBitmap(half, 0, 0, half.getWidth(),
							half.getHeight(), m, false), ctx));

		} else {
			imageView.setBackground(Converter.convertToDrawable(Bitmap
					.createBitmap(half, 0, 0, half.getWidth(),
							half.getHeight(), m, false), ctx));
		}
		// Drags are read on the parent layout, not on this view, and returning true consumes each
		// event so the move events keep arriving.
		this.rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE: {
					// The first move of a drag only records x. Later moves shift the offset
					// opposite to the finger: prev 500 and x 470 raise incr by 30, so dragging
					// left slides the strip right. The result is clamped to 0..limit.
					if (prev != 0) {

						incr += (int) (prev - event.getX());
						if (incr < 0) {
							incr = 0;
						}
						if (incr > limit) {
							incr = limit;
						}
					}
					// x is truncated to int; an x below 1 stores 0, so the next move is treated as
					// a drag's first.
					prev = (int) event.getX();
					// A fresh width/2 crop at incr is kept in flipBmp so its mirror can be made
					// from it. Any exception is dropped and the previous backgrounds stay.
					try {
						if (Build.VERSION.SDK_INT < 16) {
							imageView2.setBackgroundDrawable(Converter
									.convertToDrawable(
											flipBmp = Bitmap.createBitmap(bmp,
													incr, 0,
													bmp.getWidth() * 1 / 2,
													bmp.getHeight(), null,
													false), ctx));
						} else {
							imageView2.setBackground(Converter
									.convertToDrawable(
											flipBmp = Bitmap.createBitmap(bmp,
													incr, 0,
													bmp.getWidth() * 1 / 2,
													bmp.getHeight(), null,
													false), ctx));
						}

						Matrix m = new Matrix();
						m.preScale(-1, 1);

						if (Build.VERSION.SDK_INT < 16) {
							imageView.setBackgroundDrawable(Converter
									.convertToDrawable(Bitmap.createBitmap(
											flipBmp, 0, 0, flipBmp.getWidth(),
											flipBmp.getHeight(), m, false), ctx));
						} else {
							imageView.setBackground(Converter
									.convertToDrawable(Bitmap.createBitmap(
											flipBmp, 0, 0, flipBmp.getWidth(),
											flipBmp.getHeight(), m, false), ctx));
						}
						imageView.invalidate();
						imageView2.invalidate();

						// Each move allocates two new bitmaps; a garbage collection is requested
						// after them.
						System.gc();

					} catch (Exception e) {
					}
				}
					break;
				// Clearing prev on up or cancel stops the next drag's first move from jumping by
				// the distance from the old finger position.
				case MotionEvent.ACTION_CANCEL:
					prev = 0;
					break;
				case MotionEvent.ACTION_UP:
					prev = 0;
					break;
				default:
					break;
				}

				return true;
			}
		});

		// The inflated pair is centred in the parent at its own size; this View object itself is
		// not added here.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflatedLayout.setLayoutParams(params);
		this.rl.addView(inflatedLayout);
	}

	/**
	 * Replaces the shared bitmap and redraws both views at the current incr, which is not reset,
	 * so the strip keeps its place. incr + width/2 must fit in the new bitmap, or createBitmap
	 * throws, the exception is swallowed and the old images remain.
	 */
	public static void Update(Bitmap bmp1) {
		bmp = bmp1;
		try {
			if (Build.VERSION.SDK_INT < 16) {
				imageView2.setBackgroundDrawable(Converter
						.convertToDrawable(
								flipBmp = Bitmap.createBitmap(bmp, incr, 0,
										bmp.getWidth() * 1 / 2,
										bmp.getHeight(), null, false), ctx));
			} else {
				imageView2.setBackground(Converter
						.convertToDrawable(
								flipBmp = Bitmap.createBitmap(bmp, incr, 0,
										bmp.getWidth() * 1 / 2,
										bmp.getHeight(), null, false), ctx));
			}
			Matrix m = new Matrix();
			m.preScale(-1, 1);

			if (Build.VERSION.SDK_INT < 16) {
				imageView.setBackgroundDrawable(Converter
						.convertToDrawable(Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), m,
								false), ctx));
			} else {
				imageView.setBackground(Converter.convertToDrawable(Bitmap
						.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
								flipBmp.getHeight(), m, false), ctx));
			}
			imageView2.invalidate();
			imageView.invalidate();

			System.gc();

		} catch (Exception e) {

		}
	}
}
