/*
 * Builds a four-column mirror effect: a horizontal strip with four equal columns is added to a
 * given RelativeLayout, and each column shows a quarter-width vertical slice of the source bitmap
 * as its background. The first two columns show the slice flipped horizontally and the last two
 * show it unflipped, each under a resource drawable stretched on top. Horizontal drags on the
 * RelativeLayout slide the slice across the bitmap and redraw all four backgrounds, and the static
 * Update swaps in a new bitmap at the current slice position. Most state is static, so the
 * constructor must run before Update, and a later instance replaces the views and bitmap that
 * Update draws into.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M8 extends View {

	static Bitmap bmp, flipBmp;
	static Context ctx;
	static ImageView leftFlipImage, rightFlipImage, leftOneFlipImage,
			rightOneFlipImage;
	/**
	 * column1 and column2 are static so Update can invalidate them, while column3 and column4 are
	 * instance fields filled by addLinearLayout.
	 */
	static LinearLayout column1, column2;
	LinearLayout relativeLayout, column3, column4;
	/**
	 * incr is the left edge in pixels of the slice shown, limit is its largest allowed value, and
	 * prev is the last touch x, where 0 means no earlier point in the current drag.
	 */
	static int incr = 0, limit = 0, prev = 0;
	static RelativeLayout rl;

	@SuppressLint("NewApi")
	public Shapes_M8(Bitmap bmp1, Context context, RelativeLayout rl1,
			LinearLayout.LayoutParams prm) {
		super(context);

		Toast.makeText(context, "M1", Toast.LENGTH_SHORT).show();

		bmp = bmp1;
		ctx = context;
		// Must run before the image views are added below, because it creates column1 to column4.
		addLinearLayout(rl1);
		// Largest left edge that keeps a quarter-width slice inside the bitmap: for a 400 px wide
		// bitmap, limit is 200 + 100 = 300, so the slice ends at most at x 400.
		limit = (bmp.getWidth() / 2) + bmp.getWidth() / 4;
		rl = rl1;
		incr = bmp.getWidth() / 4;
		// The first slice starts at incr, which is the second quarter (x 100 to 199 for width
		// 400), so it matches what the touch handler cuts before any drag.
		Bitmap bmp2 = Bitmap.createBitmap(bmp, bmp.getWidth() / 4, 0,
				bmp.getWidth() / 4, bmp.getHeight(), null, false);
		Matrix flip = new Matrix();

		// Scaling x by -1 mirrors the slice left to right.
		flip.preScale(-1, 1);

		Bitmap mirrored = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(),
				bmp2.getHeight(), flip, false);

		leftFlipImage = new ImageView(ctx);
		leftOneFlipImage = new ImageView(ctx);

		// setBackground exists only from API 16, so older versions use setBackgroundDrawable
		// instead.
		if (Build.VERSION.SDK_INT < 16) {
			leftFlipImage.setBackgroundDrawable(Converter.convertToDrawable(
					mirrored, ctx));
			leftOneFlipImage.setBackgroundDrawable(Converter.convertToDrawable(
					bmp2, ctx));
		} else {
			leftFlipImage.setBackground(Converter.convertToDrawable(mirrored,
					ctx));
			leftOneFlipImage.setBackground(Converter.convertToDrawable(bmp2,
					ctx));
		}
		// The slice is the background, and a resource drawable is the image on top, stretched by
		// FIT_XY to the view's full bounds.
		leftFlipImage.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.flip2));
		leftOneFlipImage.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.flip2));
		leftFlipImage.setScaleType(ScaleType.FIT_XY);
		leftOneFlipImage.setScaleType(ScaleType.FIT_XY);

		rightFlipImage = new ImageView(ctx);
		rightOneFlipImage = new ImageView(ctx);
		if (Build.VERSION.SDK_INT < 16) {
			rightFlipImage.setBackgroundDrawable(Converter.convertToDrawable(
					mirrored, ctx));
			rightOneFlipImage.setBackgroundDrawable(Converter.convertToDrawable(
					bmp2, ctx));
		} else {
			rightFlipImage.setBackground(Converter.convertToDrawable(mirrored,
					ctx));
			rightOneFlipImage.setBackground(Converter.convertToDrawable(bmp2,
					ctx));

		}
		rightFlipImage.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.flip));
		rightOneFlipImage.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.flip));
		rightFlipImage.setScaleType(ScaleType.FIT_XY);
		rightOneFlipImage.setScaleType(ScaleType.FIT_XY);
		// All four views share the caller's single LayoutParams object.
		leftFlipImage.setLayoutParams(prm);
		rightFlipImage.setLayoutParams(prm);
		leftOneFlipImage.setLayoutParams(prm);
		rightOneFlipImage.setLayoutParams(prm);
		column1.addView(leftFlipImage);
		column2.addView(rightFlipImage);
		column3.addView(leftOneFlipImage);
		column4.addView(rightOneFlipImage);
		column1.invalidate();
		column2.invalidate();
		// The listener is set on rl, so it is attached only after rl has been stored.
		attachDragListener();
	}

	private void addLinearLayout(RelativeLayout r) {

		// Main Layout
		LinearLayout main = new LinearLayout(ctx);
		RelativeLayout.LayoutParams mainparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		main.setOrientation(LinearLayout.HORIZONTAL);
		mainparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Four children with weight 1 each share the width in equal quarters. The order in which
		// they are added sets the column order: column1 to column4.
		main.setWeightSum(4F);
		main.setLayoutParams(mainparams);
		main.setBackgroundColor(Color.WHITE);

		// Layout I
		column1 = new LinearLayout(ctx);

		LinearLayout.LayoutParams leftprm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		column1.setOrientation(LinearLayout.HORIZONTAL);
		column1.setLayoutParams(leftprm);

		// Layout II
		column2 = new LinearLayout(ctx);

		LinearLayout.LayoutParams rightprm = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		column2.setOrientation(LinearLayout.HORIZONTAL);
		column2.setLayoutParams(rightprm);

		// Layout III
		column3 = new LinearLayout(ctx);

		LinearLayout.LayoutParams leftprm_one = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		column3.setOrientation(LinearLayout.HORIZONTAL);
		column3.setLayoutParams(leftprm_one);

		// Layout IV
		column4 = new LinearLayout(ctx);

		LinearLayout.LayoutParams rightprm_one = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		column4.setOrientation(LinearLayout.HORIZONTAL);
		column4.setLayoutParams(rightprm_one);

		main.addView(column1);
		main.addView(column2);
		main.addView(column3);
		main.addView(column4);
		// The strip becomes a child of r, so it is drawn inside the caller's layout.
		r.addView(main);
	}

	public void attachDragListener() {

		rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_CANCEL:
				// Clearing prev at the end of a gesture makes the next drag start from its own
				// first point instead of jumping from the old finger position.
				case MotionEvent.ACTION_UP:
					prev = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// On the first move of a gesture prev is 0, so only the position is recorded;
					// a point at exactly x 0 is handled the same way.
					if (prev != 0) {
						// Dragging left moves the slice right: prev 250 and x 230 add 20, so incr
						// goes from 100 to 120, and the two checks below clamp it to the range 0
						// to limit.
						incr += (int) ((prev - event.getX()));
						if (incr < 0)
							incr = 0;
						if (incr > limit)
							incr = limit;
					}
					prev = (int) event.getX();
					// If anything in this block throws, the previous backgrounds stay on screen.
					try {

						// flipBmp holds the unflipped slice for the third and fourth columns, and
						// flipBmp_ holds its mirrored copy for the first two.
						flipBmp = Bitmap.createBitmap(bmp, incr, 0,
								bmp.getWidth() * 1 / 4, bmp.getHeight(), null,
								false);
						Matrix flip = new Matrix();
						flip.preScale(-1, 1);

						Bitmap flipBmp_ = Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), flip,
								false);

						if (Build.VERSION.SDK_INT < 16) {
							leftFlipImage.setBackgroundDrawable(Converter
									.convertToDrawable(flipBmp_, ctx));
							leftOneFlipImage.setBackgroundDrawable(Converter
									.convertToDrawable(flipBmp, ctx));
							rightFlipImage.setBackgroundDrawable(Converter
									.convertToDrawable(flipBmp_, ctx));
							rightOneFlipImage.setBackgroundDrawable(Converter
									.convertToDrawable(flipBmp, ctx));
						} else {
							leftFlipImage.setBackground(Converter
									.convertToDrawable(flipBmp_, ctx));
							leftOneFlipImage.setBackground(Converter
									.convertToDrawable(flipBmp, ctx));
							rightFlipImage.setBackground(Converter
									.convertToDrawable(flipBmp_, ctx));
							rightOneFlipImage.setBackground(Converter
									.convertToDrawable(flipBmp, ctx));
						}
						column1.invalidate();
						column2.invalidate();
						System.gc();
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				// Returning true consumes every event, so the layout keeps receiving the rest of
				// the gesture after ACTION_DOWN.
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	public static void Update(Bitmap bmp1) {
		bmp = bmp1;
		try {

			flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth() * 1 / 4,
					bmp.getHeight(), null, false);

			Matrix flip = new Matrix();
			flip.preScale(-1, 1);

			Bitmap flipBmp_ = Bitmap.createBitmap(flipBmp, 0, 0,
					flipBmp.getWidth(), flipBmp.getHeight(), flip, false);

			if (Build.VERSION.SDK_INT < 16) {
				leftFlipImage.setBackgroundDrawable(Converter
						.convertToDrawable(flipBmp_, ctx));
				leftOneFlipImage.setBackgroundDrawable(Converter
						.convertToDrawable(flipBmp, ctx));
				rightFlipImage.setBackgroundDrawable(Converter
						.convertToDrawable(flipBmp_, ctx));
				rightOneFlipImage.setBackgroundDrawable(Converter
						.convertToDrawable(flipBmp, ctx));
			} else {
				leftFlipImage.setBackground(Converter.convertToDrawable(
						flipBmp_, ctx));
				leftOneFlipImage.setBackground(Converter.convertToDrawable(
						flipBmp, ctx));
				rightFlipImage.setBackground(Converter.convertToDrawable(
						flipBmp_, ctx));
				rightOneFlipImage.setBackground(Converter.convertToDrawable(
						flipBmp, ctx));
			}
			column1.invalidate();
			column2.invalidate();
			System.gc();
		} catch (Exception e) {
		}

	}

}
