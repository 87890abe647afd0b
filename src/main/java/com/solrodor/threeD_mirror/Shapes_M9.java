/*
 * Builds a two-panel mirror effect from an inflated layout: one image view shows a half-width
 * vertical slice of the source bitmap, and the other shows the same slice flipped horizontally.
 * The inflated view is centered in the given RelativeLayout. Horizontal drags on that layout slide
 * the slice across the bitmap and rebuild both backgrounds, and the static Update swaps in a new
 * bitmap at the current slice position. The views, bitmaps, incr and prev are static, so the
 * constructor must run before Update, and each new instance replaces what Update draws into.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M9 extends View {

	static Bitmap bmp, flipBmp;
	static Activity ctx;
	RelativeLayout rl;
	/**
	 * incr is the slice's left edge and prev is the last touch x, where 0 means no point yet in
	 * this drag; limit is the largest incr that keeps the slice inside the bitmap.
	 */
	static int incr, prev = 0;
	int limit;
	static ImageView imageView, imageView2;

	@SuppressLint("NewApi")
	public Shapes_M9(Activity context, RelativeLayout rl1, Bitmap bmp1) {

		super(context);
		ctx = context;
		rl = rl1;
		bmp = bmp1;
		int disWidth = ctx.getWindowManager().getDefaultDisplay().getWidth();
		int disHight = ctx.getWindowManager().getDefaultDisplay().getHeight();
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then attached to rl at the end of the constructor with its
		// own centered LayoutParams.
		View inflated = inflater.inflate(R.layout.toinflate, null);
		imageView = (ImageView) inflated
				.findViewById(R.id.ivLayoutimgForToInflate);
		imageView2 = (ImageView) inflated
				.findViewById(R.id.ivLayoutimg2ForToInflate);
		// For a 400 px wide bitmap, limit is 200, so the 200 px slice ends at most at x 400, and
		// incr starts at 100, centering the slice.
		limit = (bmp.getWidth() / 2);
		incr = bmp.getWidth() / 4;
		// The first slice is the middle half, which is the same area the touch handler cuts while
		// incr is still w/4.
		Bitmap bmp2 = Bitmap.createBitmap(bmp, bmp.getWidth() / 4, 0,
				(bmp.getWidth() / 2), bmp.getHeight(), null, false);
		if (Build.VERSION.SDK_INT < 16) {
			imageView.setBackgroundDrawable(Converter.convertToDrawable(bmp2,
					ctx));
		} else {
			imageView.setBackground(Converter.convertToDrawable(bmp2, ctx));
		}
		Matrix flip = new Matrix();

		// Scaling x by -1 mirrors the slice for the second view.
		flip.preScale(-1, 1);
		Bitmap mirrorBmp = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(),
				bmp2.getHeight(), flip, false);

		if (Build.VERSION.SDK_INT < 16) {
			imageView2.setBackgroundDrawable(Converter.convertToDrawable(
					mirrorBmp, ctx));
		} else {
			imageView2
					.setBackground(Converter.convertToDrawable(mirrorBmp, ctx));
		}

		rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Clearing prev at the end of a gesture keeps the next drag from jumping by
					// the distance between the old and new finger positions.
					prev = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// The first move after a down or an up only records x; later moves shift incr
					// by the finger's travel (prev 300 and x 260 add 40) and then clamp it to the
					// range 0 to limit.
					if (prev != 0) {
						incr += (int) ((prev - event.getX()));
						if (incr < 0)
							incr = 0;
						if (incr > limit)
							incr = limit;
					}
					prev = (int) event.getX();
					// If anything in this block throws, the previous backgrounds stay in place.
					try {

						if (Build.VERSION.SDK_INT < 16) {
							// flipBmp is assigned inside the call so that the mirrored copy below
							// is made from this same slice.
							imageView
									.setBackgroundDrawable(Converter
											.convertToDrawable(
													flipBmp = Bitmap
															.createBitmap(bmp,
																	incr,
																	0,
																	bmp.getWidth()
																			* 1
																			/ 2,
																	bmp.getHeight(),
																	null, false),
													ctx));
						} else {
							imageView
									.setBackground(Converter
											.convertToDrawable(
													flipBmp = Bitmap
															.createBitmap(bmp,
																	incr,
																	0,
																	bmp.getWidth()
																			* 1
																			/ 2,
																	bmp.getHeight(),
																	null, false),
													ctx));
						}
						Matrix flip = new Matrix();
						flip.preScale(-1, 1);
						if (Build.VERSION.SDK_INT < 16) {
							imageView2
									.setBackgroundDrawable(Converter
											.convertToDrawable(
													Bitmap.createBitmap(
															flipBmp,
															0,
															0,
															flipBmp.getWidth(),
															flipBmp.getHeight(),
															flip, false), ctx));
						} else {
							imageView2
									.setBackground(Converter
											.convertToDrawable(
													Bitmap.createBitmap(
															flipBmp,
															0,
															0,
															flipBmp.getWidth(),
															flipBmp.getHeight(),
															flip, false), ctx));
						}
						imageView.invalidate();
						imageView2.invalidate();
						System.gc();
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				// Returning true consumes every event, so rl keeps receiving the moves of the
				// gesture.
				return true;
			}
		});
		RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Wrap-content size centered in rl places the two panels in the middle of the layout.
		prm.addRule(RelativeLayout.CENTER_IN_PARENT);
		inflated.setLayoutParams(prm);
		rl.addView(inflated);
	}

	@SuppressLint("NewApi")
	public static void Update(Bitmap bmp1) {
		bmp = bmp1;
		try {
			if (Build.VERSION.SDK_INT < 16) {
				imageView.setBackgroundDrawable(Converter.convertToDrawable(
						flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp
								.getWidth() * 1 / 2, bmp.getHeight(), null,
								false), ctx));
				Matrix flip = new Matrix();
				flip.preScale(-1, 1);
				imageView2.setBackgroundDrawable(Converter.convertToDrawable(
						Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
								flipBmp.getHeight(), flip, false), ctx));
			} else {
				imageView.setBackground(Converter.convertToDrawable(
						flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp
								.getWidth() * 1 / 2, bmp.getHeight(), null,
								false), ctx));
				Matrix flip = new Matrix();
				flip.preScale(-1, 1);
				imageView2.setBackground(Converter.convertToDrawable(
						Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
								flipBmp.getHeight(), flip, false), ctx));
			}
			imageView.invalidate();
			imageView2.invalidate();
			System.gc();
		} catch (Exception e) {
		}

	}
}
