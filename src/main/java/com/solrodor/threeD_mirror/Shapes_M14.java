/*
 * Shows one square crop of a bitmap in nine image views, a larger center view and eight smaller
 * ones around it, and lets a drag slide that square along the bitmap's longer side. The
 * constructor chooses the crop side and the axis to pan, sizes and fills the views, then listens
 * for touches on the given layout; each move shifts the offset, re-crops and redraws all nine
 * views. Because the bitmap, activity, views and crop rectangle are static, Update reuses the
 * geometry left by the latest constructor and drags, and can run only after a constructor.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M14 extends View implements View.OnTouchListener {

	static ImageView imageView;
	static ImageView imageView2;
	static ImageView imageView3;
	static ImageView imageView4;
	static ImageView imageView5;
	static ImageView imageView6;
	static ImageView imageView7;
	static ImageView imageView8;
	static ImageView imageView9;
	static Bitmap bmp;
	static Activity ctx;
	/**
	 * startX and startY are the crop's top-left corner in bitmap pixels; both start at 0 and a
	 * drag moves only the one selected by turn.
	 */
	static int startX;
	static int startY;
	/**
	 * The constructor always sets these two equal, to the bitmap's shorter side, giving a square
	 * crop.
	 */
	static int cropWidth;
	static int cropHeight;
	static Matrix matrix = new Matrix();
	RelativeLayout rl;

	/**
	 * incr is the accumulated drag offset, kept between 0 and limit; prev holds the finger's last
	 * coordinate on the panning axis, where 0 stands for no previous move in this gesture.
	 */
	int incr = 0;
	int prev = 0;
	/**
	 * limit is the longer side minus the shorter, the largest offset at which the square still
	 * fits; turn is 1 to pan along y and 0 to pan along x.
	 */
	int limit = 0;
	int turn = 0;

	@SuppressLint("NewApi")
	public Shapes_M14(Activity context, RelativeLayout rl, Bitmap b) {
		super(context);

		ctx = context;
		this.rl = rl;
		bmp = b;

		Display display = ctx.getWindowManager().getDefaultDisplay();
		// Only the width is used for sizing; the height call's result is discarded.
		int width = display.getWidth(); // deprecated
		display.getHeight(); // deprecated

		// The max exceeds the width only when the bitmap is taller than wide. Example: 900x1500
		// gives a 900-pixel square, limit 600 and vertical panning; 1500x900 gives the same square
		// and limit but horizontal panning.
		if (Math.max(b.getWidth(), b.getHeight()) > b.getWidth()) {

			startY = 0;
			cropHeight = b.getWidth();
			limit = b.getHeight() - b.getWidth();
			startX = 0;
			cropWidth = b.getWidth();
			turn = 1;
		} else {

			startY = 0;
			cropHeight = b.getHeight();
			limit = b.getWidth() - b.getHeight();
			startX = 0;
			cropWidth = b.getHeight();
			turn = 0;
		}
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getting view
		// getting layout from xml
		View layout6 = inflater.inflate(R.layout.circletrans, null);

		// getting the imageViews that are found in the xml
		imageView = (ImageView) layout6
				.findViewById(R.id.ivCenter14ForCircleTrans);
		imageView2 = (ImageView) layout6
				.findViewById(R.id.ivUpper14ForCircleTrans);
		imageView3 = (ImageView) layout6
				.findViewById(R.id.ivBottom14ForCircleTrans);
		imageView4 = (ImageView) layout6
				.findViewById(R.id.ivLeft14ForCircleTrans);
		imageView5 = (ImageView) layout6
				.findViewById(R.id.ivRight14ForCircleTrans);
		imageView6 = (ImageView) layout6
				.findViewById(R.id.ivLeftBottomForCircleTrans);
		imageView7 = (ImageView) layout6
				.findViewById(R.id.ivLeftTopForCircleTrans);
		imageView8 = (ImageView) layout6
				.findViewById(R.id.ivRightBottomForCircleTrans);
		imageView9 = (ImageView) layout6
				.findViewById(R.id.ivRightTopForCircleTrans);

		// sizing the center and surrounding views relative to the screen width
		imageView.getLayoutParams().width = width / (4);
		imageView.getLayoutParams().height = width / (4);

		// Each of the eight surrounding views is a sixth of the screen width, against a quarter
		// for the center, e.g. 180 versus 270 pixels on a 1080-wide screen.
		imageView2.getLayoutParams().width = width / (6);
		imageView2.getLayoutParams().height = width / (6);

		imageView3.getLayoutParams().width = width / (6);
		imageView3.getLayoutParams().height = width / (6);

		imageView4.getLayoutParams().width = width / (6);
		imageView4.getLayoutParams().height = width / (6);

		imageView5.getLayoutParams().width = width / (6);
		imageView5.getLayoutParams().height = width / (6);

		imageView6.getLayoutParams().width = width / (6);
		imageView6.getLayoutParams().height = width / (6);

		imageView7.getLayoutParams().width = width / (6);
		imageView7.getLayoutParams().height = width / (6);

		imageView8.getLayoutParams().width = width / (6);
		imageView8.getLayoutParams().height = width / (6);

		imageView9.getLayoutParams().width = width / (6);
		imageView9.getLayoutParams().height = width / (6);

		// startX + cropWidth and startY + cropHeight must stay within the bitmap.
		Bitmap bmp6 = Bitmap
				.createBitmap(bmp, startX, startY, cropWidth, cropHeight);
		// setBackground was added in API level 16, so earlier devices fall back to
		// setBackgroundDrawable; every view is given its own converted drawable.
		if (Build.VERSION.SDK_INT < 16) {

			imageView.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView2.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView3.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView4.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView5.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView6.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView7.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView8.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			imageView9.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
		} else {
			imageView.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView2.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView3.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView4.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView5.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView6.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView7.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView8.setBackground(Converter.convertToDrawable(bmp6, ctx));
			imageView9.setBackground(Converter.convertToDrawable(bmp6, ctx));
		}

		// Touches are taken from the parent layout; this View itself is not added to the layout
		// here.
		rl.addView(layout6);
		rl.setOnTouchListener(this);

	}


	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	public boolean onTouch(View v, MotionEvent event)

	{

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:

			// The break at the end makes this body run at most once, so it behaves as an if; the
			// first move after a down or up only records the coordinate below.
			while (prev != 0) {
				// Dragging left (or up in portrait) raises incr, pulling later parts of the bitmap
				// into view. Example: limit 600 and a finger going from y 700 to 640 adds 60, so
				// startY becomes 60.
				if (turn == 0)
					incr += (int) (prev - event.getX()); // difference between previous
													// x position of the finger
													// and present
				if (turn == 1)
					incr += (int) (prev - event.getY());
				if (incr < 0) {
					incr = 0;
				}
				switch (turn) // modifies the variable depending on whether or
								// not the image is vertical or horizontal
				{
				case 0:
					startX = incr;
					break;
				case 1:
					startY = incr;
					break;
				}

				// The first switch may store a value above limit; this clamp and the second switch
				// replace it before cropping. Example: incr at 650 with limit 600 becomes 600, and
				// 600 + 900 = 1500 keeps the square inside the bitmap.
				if (incr > limit) {
					incr = limit;
				}
				switch (turn) {
				case 0:
					startX = incr;
					break;
				case 1:
					startY = incr;
					break;
				}
				break;
			}
			// A coordinate that truncates to 0 leaves prev at 0, so the next move is handled like
			// a gesture's first move.
			if (turn == 0)
				prev = (int) event.getX();
			if (turn == 1)
				prev = (int) event.getY();

			// Any exception from cropping or conversion is swallowed, leaving the previous
			// backgrounds on screen.
			try {

				// cropping the visible square out of the bitmap using startX,
				// startY, cropWidth, cropHeight
				Bitmap bmp6 = Bitmap
						.createBitmap(bmp, startX, startY, cropWidth, cropHeight);

				if (Build.VERSION.SDK_INT < 16) {
					imageView
							.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView2.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView3.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView4.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView5.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView6.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView7.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView8.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
					imageView9.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
				} else {
					imageView.setBackground(Converter.convertToDrawable(bmp6, ctx));
					imageView2.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView3.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView4.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView5.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView6.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView7.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView8.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					imageView9.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
				}

				// Each view is invalidated so it redraws with its new background.
				imageView.invalidate();
				imageView2.invalidate();
				imageView3.invalidate();
				imageView4.invalidate();
				imageView5.invalidate();
				imageView6.invalidate();
				imageView7.invalidate();
				imageView8.invalidate();
				imageView9.invalidate();

			} catch (Exception e) {
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Resetting only prev starts the next gesture fresh, while incr carries the current
			// crop position into it.
			prev = 0;
			break;
		}

		// Returning true consumes every event, including ACTION_DOWN, so the move and up events of
		// the same gesture keep arriving here.
		return true;

	}

	@SuppressLint("NewApi")
	public static void Update(Bitmap b) { // re-crops the new bitmap and sets it
											// into all the views
		bmp = b; // the bitmap

		try {

			// The crop reuses the current offset and size, so the new bitmap must be at least
			// startX + cropWidth wide and startY + cropHeight tall; otherwise the exception is
			// swallowed and the views keep the old image.
			Bitmap bmp6 = Bitmap
					.createBitmap(bmp, startX, startY, cropWidth, cropHeight);
			if (Build.VERSION.SDK_INT < 16) {
				imageView
						.setBackgroundDrawable(Converter.convertToDrawable(bmp6, ctx));
				imageView2.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView3.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView4.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView5.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView6.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView7.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView8.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
				imageView9.setBackgroundDrawable(Converter
						.convertToDrawable(bmp6, ctx));
			} else {
				imageView.setBackground(Converter.convertToDrawable(bmp6, ctx));
				imageView2.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView3.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView4.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView5.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView6.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView7.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView8.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				imageView9.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
			}
			imageView.invalidate();
			imageView2.invalidate();
			imageView3.invalidate();
			imageView4.invalidate();
			imageView5.invalidate();
			imageView6.invalidate();
			imageView7.invalidate();
			imageView8.invalidate();
			imageView9.invalidate();
			// Requests a garbage collection after the new drawables are in place.
			System.gc();
		} catch (Exception e) {
		}

	}


}
