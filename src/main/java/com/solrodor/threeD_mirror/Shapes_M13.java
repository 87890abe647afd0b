/*
 * Shows one square crop of a bitmap as the background of three nested image views, and lets the
 * user slide that square along the bitmap's longer side by dragging. The constructor picks the
 * crop side and drag axis, builds the views and registers itself as the touch listener of the
 * given layout; onTouch moves the crop offset and re-crops on each move. The bitmap, activity,
 * views and crop geometry are static, so Update works on whatever the most recently constructed
 * instance set up and needs a constructor to have run first.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M13 extends View implements View.OnTouchListener {

	static ImageView innerBox;
	static ImageView middleBox;
	static ImageView outerBox;
	static Bitmap bmp;
	static Activity ctx;
	static int startX;
	static int startY;
	/**
	 * cropWidth and cropHeight are always set equal, to the bitmap's shorter side, so the crop is
	 * a square.
	 */
	static int cropWidth;
	static int cropHeight;
	RelativeLayout rl;

	/**
	 * incr is the running offset along the drag axis, kept within 0..limit; prev is the last
	 * finger coordinate on that axis, with 0 meaning no earlier move in the current gesture.
	 */
	int incr = 0;
	int prev = 0;
	int limit = 0;
	int turn = 0;

	@SuppressLint("NewApi")
	public Shapes_M13(Activity context, RelativeLayout rl, Bitmap b) {
		super(context);

		ctx = context;
		this.rl = rl;
		bmp = b;

		Display display = ctx.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		display.getHeight(); // deprecated

		// True only when the height exceeds the width. Example: an 800x1200 bitmap gives an
		// 800-pixel square, limit 400 and vertical panning; a square bitmap takes the else branch
		// with limit 0, so drags never move it.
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
		View layout6 = inflater.inflate(R.layout.box_in_box, null);

		// getting the imageViews that are found in the xml
		innerBox = (ImageView) layout6.findViewById(R.id.ivUpper14ForBoxInBox);
		middleBox = (ImageView) layout6
				.findViewById(R.id.ivUpper2ForBoxInBox);
		outerBox = (ImageView) layout6
				.findViewById(R.id.ivUpper3ForBoxInBox);

		// sizing the nested boxes relative to the screen width
		outerBox.getLayoutParams().width = width;
		outerBox.getLayoutParams().height = width;

		// Each box is 200 pixels narrower than the one around it, e.g. 1080, 880 and 680 on a
		// 1080-wide screen.
		middleBox.getLayoutParams().width = width - 200;
		middleBox.getLayoutParams().height = width - 200;

		// Kept at 0 or more on a narrow screen: a negative size reads as MATCH_PARENT or similar.
		innerBox.getLayoutParams().width = Math.max(0, width - 400);
		innerBox.getLayoutParams().height = Math.max(0, width - 400);

		// cropWidth and cropHeight are the square's side, and startX + cropWidth must stay within
		// the bitmap.
		Bitmap bmp6 = Bitmap
				.createBitmap(bmp, startX, startY, cropWidth, cropHeight);
		// setBackground exists only from API level 16, so older devices use setBackgroundDrawable;
		// each view gets its own drawable from the converter.
		if (Build.VERSION.SDK_INT < 16) {

			innerBox.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			middleBox.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
			outerBox.setBackgroundDrawable(Converter.convertToDrawable(bmp6,
					ctx));
		} else {
			innerBox.setBackground(Converter.convertToDrawable(bmp6, ctx));
			middleBox.setBackground(Converter.convertToDrawable(bmp6, ctx));
			outerBox.setBackground(Converter.convertToDrawable(bmp6, ctx));

		}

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

			// The break at the end makes this loop run at most once, acting as an if; on a
			// gesture's first move prev is 0, so only the coordinate is recorded below.
			while (prev != 0) {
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

				// Clamping to limit happens after the first assignment, so the second switch
				// overwrites any too-large offset before the crop is made. Example: a 1200x800
				// bitmap has limit 400; a finger moving from x 500 to 450 adds 50, and if incr
				// reaches 450 it becomes 400, keeping 400 + 800 within the width.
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
			if (turn == 0)
				prev = (int) event.getX();
			if (turn == 1)
				prev = (int) event.getY();

			
			// If cropping or conversion throws, the exception is swallowed and the views keep
			// their previous backgrounds.
			try {

				// cropping the visible square out of the bitmap
				Bitmap bmp6 = Bitmap
						.createBitmap(bmp, startX, startY, cropWidth, cropHeight);

				if (Build.VERSION.SDK_INT < 16) {

					innerBox.setBackgroundDrawable(Converter
							.convertToDrawable(bmp6, ctx));
					middleBox.setBackgroundDrawable(Converter
							.convertToDrawable(bmp6, ctx));
					outerBox.setBackgroundDrawable(Converter
							.convertToDrawable(bmp6, ctx));
				} else {
					innerBox
							.setBackground(Converter.convertToDrawable(bmp6, ctx));
					middleBox.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
					outerBox.setBackground(Converter.convertToDrawable(bmp6,
							ctx));
				}

				innerBox.invalidate();
				middleBox.invalidate();
				outerBox.invalidate();

			} catch (Exception e) {
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Only prev is reset; incr keeps its value, so the next drag continues from the
			// current crop position.
			prev = 0;
			break;
		}

		return true;

	}

	@SuppressLint("NewApi")
	public static void Update(Bitmap b) { // re-crops the new bitmap and sets it
											// into the boxes
		bmp = b; // the bitmap

		try {

			// The offset and size come from the old bitmap, so the new one must be at least startX
			// + cropWidth wide and startY + cropHeight tall, or the views keep the old image.
			Bitmap bmp6 = Bitmap
					.createBitmap(bmp, startX, startY, cropWidth, cropHeight);
			if (Build.VERSION.SDK_INT < 16) {

				innerBox.setBackgroundDrawable(Converter.convertToDrawable(
						bmp6, ctx));
				middleBox.setBackgroundDrawable(Converter.convertToDrawable(
						bmp6, ctx));
				outerBox.setBackgroundDrawable(Converter.convertToDrawable(
						bmp6, ctx));
			} else {
				innerBox.setBackground(Converter.convertToDrawable(bmp6, ctx));
				middleBox.setBackground(Converter
						.convertToDrawable(bmp6, ctx));
				outerBox.setBackground(Converter
						.convertToDrawable(bmp6, ctx));

			}
			innerBox.invalidate();
			middleBox.invalidate();
			outerBox.invalidate();
			System.gc();

		} catch (Exception e) {
		}

	}

	
}
