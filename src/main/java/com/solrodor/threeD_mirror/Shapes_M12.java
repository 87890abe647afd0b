/*
 * Crops the middle half of a bitmap into one image view and puts its horizontal mirror in the
 * other, inside a layout it inflates and centres in the supplied RelativeLayout. Dragging
 * horizontally on that RelativeLayout moves the crop window, and the static Update replaces the
 * bitmap at the current window position. The plain crop goes to imageView2 and the mirrored one to
 * imageView. State is held in static fields, so the last constructed instance owns it and Update
 * needs a constructor to have run.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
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

public class Shapes_M12 extends View {
	/**
	 * Largest incr, half the bitmap width, keeping the width/2 crop inside the bitmap.
	 */
	int limit;
	static ImageView imageView, imageView2;
	/**
	 * Crop window's left x, starting at width/4 so the first crop is centred, e.g. 150 for width
	 * 600.
	 */
	static int incr;
	RelativeLayout rl;
	static Bitmap flipBmp, bmp;
	static Activity ctx;
	/**
	 * Previous finger x within a drag; 0 means none yet.
	 */
	static int prev = 0;

	@SuppressLint("NewApi")
	public Shapes_M12(final Activity ctx1, RelativeLayout rl, Bitmap bmp1) {
		super(ctx1);
		ctx = ctx1;
		this.rl = rl;
		bmp = bmp1;

		int width = ctx.getWindowManager().getDefaultDisplay().getWidth();
		int height = ctx.getWindowManager().getDefaultDisplay().getHeight();

		LayoutInflater layoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedLayout = layoutInflater.inflate(R.layout.toinflate2,
				null);

		imageView = (ImageView) inflatedLayout
				.findViewById(R.id.ivLayoutimgForToinflate2);

		imageView2 = (ImageView) inflatedLayout
				.findViewById(R.id.ivLayoutimg2ForToInflate2);

		limit = bmp.getWidth() / 2;

		incr = bmp.getWidth() / 4;
		// Centred half: with width 600 this is columns 150 through 449.
		Bitmap half = Bitmap.createBitmap(bmp, bmp.getWidth() / 4, 0,
				bmp.getWidth() / 2, bmp.getHeight(), null, false);

		// setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			imageView2.setBackgroundDrawable(Converter
					.convertToDrawable(half, ctx));
			// A -1 x scale produces the mirrored copy for imageView.
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			imageView.setBackgroundDrawable(Converter
					.convertToDrawable(Bitmap.createBitmap(half, 0, 0,
							half.getWidth(), half.getHeight(), m, false), ctx));
		} else {

			imageView2.setBackground(Converter.convertToDrawable(half, ctx));
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			imageView.setBackground(Converter.convertToDrawable(Bitmap
					.createBitmap(half, 0, 0, half.getWidth(),
							half.getHeight(), m, false), ctx));

		}

		// The parent layout receives the touches; returning true keeps each event consumed so
		// moves keep coming.
		this.rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE: {
					// First move only stores x. Later moves change incr by prev minus x: prev 400
					// and x 380 add 20, shifting the window right. incr is then clamped to
					// 0..limit.
					if (prev != 0) {

						incr += (int) (prev - event.getX());
						if (incr < 0) {
							incr = 0;
						}
						if (incr > limit) {
							incr = limit;
						}
					}
					// Truncating to int turns an x below 1 into 0, making the next move behave as
					// a drag's first.
					prev = (int) event.getX();
					// flipBmp holds the new crop so its mirror can be derived. Any exception is
					// discarded and the former images stay.
					try {

						if (Build.VERSION.SDK_INT < 16) {
							imageView2.setBackgroundDrawable(Converter
									.convertToDrawable(
											flipBmp = Bitmap.createBitmap(bmp,
													incr, 0,
													bmp.getWidth() * 1 / 2,
													bmp.getHeight(), null,
													false), ctx));
							Matrix m = new Matrix();
							m.preScale(-1, 1);
							imageView.setBackgroundDrawable(Converter
									.convertToDrawable(Bitmap.createBitmap(
											flipBmp, 0, 0, flipBmp.getWidth(),
											flipBmp.getHeight(), m, false), ctx));
						} else {

							imageView2.setBackground(Converter
									.convertToDrawable(
											flipBmp = Bitmap.createBitmap(bmp,
													incr, 0,
													bmp.getWidth() * 1 / 2,
													bmp.getHeight(), null,
													false), ctx));
							Matrix m = new Matrix();
							m.preScale(-1, 1);
							imageView.setBackground(Converter
									.convertToDrawable(Bitmap.createBitmap(
											flipBmp, 0, 0, flipBmp.getWidth(),
											flipBmp.getHeight(), m, false), ctx));
						}
						imageView.invalidate();
						imageView2.invalidate();

						// Two bitmaps are made per move; a garbage collection is requested
						// afterwards.
						System.gc();

					} catch (Exception e) {
					}
				}
					break;
				// Resetting prev on up or cancel keeps the next drag from jumping.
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

		// The inflated layout is centred in the parent at its wrap-content size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflatedLayout.setLayoutParams(params);
		this.rl.addView(inflatedLayout);
	}

	/**
	 * Installs a new bitmap and redraws at the existing incr. The new bitmap must hold a width/2
	 * crop at incr, or the exception from createBitmap is swallowed and the old images remain.
	 */
	@SuppressLint("NewApi")
	public static void Update(Bitmap bmp1) {
		bmp = bmp1;
		try {

			if (Build.VERSION.SDK_INT < 16) {
				imageView2.setBackgroundDrawable(Converter
						.convertToDrawable(
								flipBmp = Bitmap.createBitmap(bmp, incr, 0,
										bmp.getWidth() * 1 / 2,
										bmp.getHeight(), null, false), ctx));
				Matrix m = new Matrix();
				m.preScale(-1, 1);
				imageView.setBackgroundDrawable(Converter
						.convertToDrawable(Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), m,
								false), ctx));
			} else {
				imageView2.setBackground(Converter.convertToDrawable(
						flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp
								.getWidth() * 1 / 2, bmp.getHeight(), null,
								false), ctx));
				Matrix m = new Matrix();
				m.preScale(-1, 1);
				imageView.setBackground(Converter
						.convertToDrawable(Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), m,
								false), ctx));
			}

			imageView2.invalidate();
			imageView.invalidate();

			System.gc();

		} catch (Exception e) {

		}
	}
}
