/*
 * Displays the middle half of a bitmap in one image view and its left-right mirror in the other,
 * within a layout it inflates and centres in the given RelativeLayout. Horizontal drags on that
 * RelativeLayout move the cropped strip across the bitmap, and the static Update swaps in a new
 * bitmap at the same strip position. The unflipped strip goes to imageView and the mirrored copy
 * to imageView2. All view, bitmap and drag state is static, so it belongs to the last constructed
 * instance, and Update depends on a constructor having set it.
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

public class Shapes_M11 extends View {
	/**
	 * Upper bound for incr, half the bitmap width, so incr + width/2 never passes the bitmap's
	 * right edge.
	 */
	int limit;
	static ImageView imageView, imageView2;
	/**
	 * Left x of the shown strip; width/4 at start centres it, e.g. 250 for a 1000-pixel bitmap.
	 */
	static int incr;
	RelativeLayout rl;
	static Bitmap flipBmp, bmp;
	static Activity ctx;
	/**
	 * Finger x of the previous move; 0 marks that no drag is in progress.
	 */
	static int prev = 0;

	@SuppressLint("NewApi")
	public Shapes_M11(final Activity ctx1, RelativeLayout rl, Bitmap bmp1) {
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
		// Middle half of the bitmap: for width 1000 this is columns 250 through 749.
		Bitmap half = Bitmap.createBitmap(bmp, bmp.getWidth() / 4, 0,
				bmp.getWidth() / 2, bmp.getHeight(), null, false);

		// Backgrounds use setBackground from API 16 onward and setBackgroundDrawable below that.
		if (Build.VERSION.SDK_INT < 16) {
			imageView.setBackgroundDrawable(Converter.convertToDrawable(half,
					ctx));
			// Scaling x by -1 flips the strip horizontally for the second view.
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			imageView2.setBackgroundDrawable(Converter
					.convertToDrawable(Bitmap.createBitmap(half, 0, 0,
							half.getWidth(), half.getHeight(), m, false), ctx));
		} else {

			imageView.setBackground(Converter.convertToDrawable(half, ctx));
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			imageView2.setBackground(Converter.convertToDrawable(Bitmap
					.createBitmap(half, 0, 0, half.getWidth(),
							half.getHeight(), m, false), ctx));

		}

		// Touches are taken from the parent layout; returning true consumes every event so the
		// following moves are delivered.
		this.rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE: {
					// On the first move only x is recorded. After that incr moves opposite to the
					// finger: prev 300 and x 340 lower incr by 40, sliding the strip left. It is
					// then clamped into 0..limit.
					if (prev != 0) {

						incr += (int) (prev - event.getX());
						if (incr < 0) {
							incr = 0;
						}
						if (incr > limit) {
							incr = limit;
						}
					}
					// Truncation to int means an x below 1 stores 0, so the following move counts
					// as a drag's first.
					prev = (int) event.getX();
					// The new crop is kept in flipBmp so the mirrored copy is built from it.
					// Exceptions are ignored, leaving the earlier images.
					try {

						if (Build.VERSION.SDK_INT < 16) {
							imageView.setBackgroundDrawable(Converter
									.convertToDrawable(
											flipBmp = Bitmap.createBitmap(bmp,
													incr, 0,
													bmp.getWidth() * 1 / 2,
													bmp.getHeight(), null,
													false), ctx));
							Matrix m = new Matrix();
							m.preScale(-1, 1);
							imageView2.setBackgroundDrawable(Converter
									.convertToDrawable(Bitmap.createBitmap(
											flipBmp, 0, 0, flipBmp.getWidth(),
											flipBmp.getHeight(), m, false), ctx));
						} else {

							imageView.setBackground(Converter
									.convertToDrawable(
											flipBmp = Bitmap.createBitmap(bmp,
													incr, 0,
													bmp.getWidth() * 1 / 2,
													bmp.getHeight(), null,
													false), ctx));
							Matrix m = new Matrix();
							m.preScale(-1, 1);
							imageView2.setBackground(Converter
									.convertToDrawable(Bitmap.createBitmap(
											flipBmp, 0, 0, flipBmp.getWidth(),
											flipBmp.getHeight(), m, false), ctx));
						}
						imageView.invalidate();
						imageView2.invalidate();

						// Each move creates two bitmaps; a garbage collection is requested
						// afterwards.
						System.gc();

					} catch (Exception e) {
					}
				}
					break;
				// Up and cancel clear prev so a new drag starts without a jump.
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

		// Only the inflated layout is added, centred at wrap-content size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflatedLayout.setLayoutParams(params);
		this.rl.addView(inflatedLayout);
	}

	/**
	 * Swaps the shared bitmap and rebuilds both images at the unchanged incr. The new bitmap must
	 * be wide enough for a width/2 strip at incr, or createBitmap throws and the swallowed
	 * exception leaves the old images.
	 */
	@SuppressLint("NewApi")
	public static void Update(Bitmap bmp1) {
		bmp = bmp1;
		try {

			if (Build.VERSION.SDK_INT < 16) {
				imageView.setBackgroundDrawable(Converter
						.convertToDrawable(
								flipBmp = Bitmap.createBitmap(bmp, incr, 0,
										bmp.getWidth() * 1 / 2,
										bmp.getHeight(), null, false), ctx));
				Matrix m = new Matrix();
				m.preScale(-1, 1);
				imageView2.setBackgroundDrawable(Converter
						.convertToDrawable(Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), m,
								false), ctx));
			} else {
				imageView.setBackground(Converter.convertToDrawable(
						flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp
								.getWidth() * 1 / 2, bmp.getHeight(), null,
								false), ctx));
				Matrix m = new Matrix();
				m.preScale(-1, 1);
				imageView2.setBackground(Converter
						.convertToDrawable(Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), m,
								false), ctx));
			}

			imageView.invalidate();
			imageView2.invalidate();

			System.gc();

		} catch (Exception e) {

		}
	}
}
