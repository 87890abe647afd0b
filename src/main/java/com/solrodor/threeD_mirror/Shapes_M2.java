/*
 * Builds a row of four equal columns inside a caller's RelativeLayout. Each column holds an
 * ImageView whose background is a quarter-width crop of the source bitmap and whose foreground is
 * a fixed overlay drawable. The constructor crops the strip that starts at one quarter of the
 * width and attaches a touch listener to the parent layout. Horizontal drags then slide the crop
 * window and redraw all four backgrounds. The static Update crops a new source at the current
 * window position, so the chosen strip survives an image change.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

/**
 * Four-panel mirror view: one quarter-width strip of the source bitmap is shown in four equal
 * columns, mirrored in columns 1 and 3. State is static, so the most recently built instance owns
 * it and Update() always acts on that one.
 */
public class Shapes_M2 extends View {

	static Context ctx;
	LinearLayout relativeLayout;
	static Bitmap bmp, flipBmp;
	/**
	 * incr is the crop window's left edge in source pixels, kept within 0..limit. limit is three
	 * quarters of the width, the furthest start at which a quarter-width window still fits: for an
	 * 800-pixel bitmap, limit is 400+200 = 600 and the window 600..800 ends exactly at the right
	 * edge.
	 */
	static int incr = 0, limit = 0;
	static int prev = 0;
	static LinearLayout column1, column2;
	static RelativeLayout rl;
	static ImageView cs, cs1, cs2, cs3;
	static LinearLayout column3, column4;

	@SuppressLint("NewApi")
	public Shapes_M2(Bitmap input, Context context, RelativeLayout layout,
			LinearLayout.LayoutParams lp) {
		super(context);
		Toast.makeText(context,"M1",Toast.LENGTH_SHORT).show();
		bmp = input;
		// ctx has to be set before addLinearLayout, because every view there is built from the
		// static context.
		ctx = context;
		this.addLinearLayout(layout);
		limit = (input.getWidth() / 2) + input.getWidth() / 4;
		// rl is stored before attachDragListener runs, because the listener is registered on this
		// static reference and not on the method parameter.
		rl = layout;
		incr = input.getWidth() * 1 / 4;// first move to 1/4 width
		
		// The first strip spans source x from w/4 to w/2, the same window incr now names, so the
		// first drag continues from what is shown.
		Bitmap slice = Bitmap.createBitmap(bmp, bmp.getWidth() * 1 / 4, 0,
				bmp.getWidth() * 1 / 4, bmp.getHeight(), null, false);
		Matrix m = new Matrix();
		// A -1 x scale mirrors horizontally, and createBitmap moves the result back to positive
		// coordinates, so reverseview keeps the slice's size.
		m.preScale(-1, 1);
		Bitmap reverseview = Bitmap.createBitmap(slice, 0, 0, slice.getWidth(),
				slice.getHeight(), m, false);
		
		cs = new ImageView(ctx);
		cs2 = new ImageView(ctx);
		cs.setScaleType(ImageView.ScaleType.FIT_XY);
		cs2.setScaleType(ImageView.ScaleType.FIT_XY);
		// setBackground exists only from API 16, so older devices get the same drawable through
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			cs.setBackground(Converter.convertToDrawable(reverseview, ctx));
			cs2.setBackground(Converter.convertToDrawable(reverseview, ctx));
		} else {
			cs.setBackgroundDrawable(Converter.convertToDrawable(reverseview,
					ctx));
			cs2.setBackgroundDrawable(Converter.convertToDrawable(reverseview,
					ctx));
		}
		// The overlay is set as the image, so it draws over the slice background, and FIT_XY
		// stretches it to the view.
		cs.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip));
		cs2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip));
		
		cs1 = new ImageView(ctx);
		cs3 = new ImageView(ctx);
		cs1.setScaleType(ImageView.ScaleType.FIT_XY);
		cs3.setScaleType(ImageView.ScaleType.FIT_XY);
	
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			cs1.setBackground(Converter.convertToDrawable(slice, ctx));
			cs3.setBackground(Converter.convertToDrawable(slice, ctx));
		} else {
			cs1.setBackgroundDrawable(Converter.convertToDrawable(slice, ctx));
			cs3.setBackgroundDrawable(Converter.convertToDrawable(slice, ctx));
		}
		cs1.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip2));
		cs3.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.flip2));

		// All four views share the caller's single LayoutParams object, so any later change to it
		// affects every view.
		cs.setLayoutParams(lp);
		cs1.setLayoutParams(lp);
		cs2.setLayoutParams(lp);
		cs3.setLayoutParams(lp);
		// column1 to column4 must already exist, so addLinearLayout has to run
		// before this point.
		column1.addView(cs);
		column2.addView(cs1);
		column3.addView(cs2);
		column4.addView(cs3);

		column1.invalidate();
		column2.invalidate();
		this.attachDragListener();
	}

	/**
	 * Builds a white, full-size horizontal layout centred in rl, with weightSum 4 and four
	 * weight-1 columns stored in the static fields. With MATCH_PARENT widths and equal weights,
	 * each column ends up a quarter wide: in a 1080-pixel parent, the overflow 1080 - 4*1080 =
	 * -3240 is shared as -810 each, which leaves 270 per column.
	 */
	private void addLinearLayout(RelativeLayout rl) {

		LinearLayout layout = new LinearLayout(ctx);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setWeightSum(4f);
		layout.setLayoutParams(rp);
		layout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1f;
		column1 = new LinearLayout(ctx);
		column1.setOrientation(LinearLayout.HORIZONTAL);
		column1.setLayoutParams(lp);

		column2 = new LinearLayout(ctx);
		column2.setOrientation(LinearLayout.HORIZONTAL);
		column2.setLayoutParams(lp);

		column3 = new LinearLayout(ctx);
		column3.setOrientation(LinearLayout.HORIZONTAL);
		column3.setLayoutParams(lp);

		column4 = new LinearLayout(ctx);
		column4.setOrientation(LinearLayout.HORIZONTAL);
		column4.setLayoutParams(lp);

		layout.addView(column1);
		layout.addView(column2);
		layout.addView(column3);
		layout.addView(column4);
		rl.addView(layout);

	}

	public void attachDragListener() {
		rl.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The first move of a drag only records x, because there is no earlier
					// position to measure from. After that, moving left shifts the window right
					// through the source: prev 300 and x 280 add 20 to incr. The clamp keeps the
					// crop inside the bitmap.
					if (prev != 0) {
						incr = incr + (int) (prev - event.getX());
						if (incr < 0)
							incr = 0;
						if (incr > limit)
							incr = limit;
					}
					prev = (int) event.getX();

					try {
						flipBmp = Bitmap.createBitmap(bmp, incr, 0,
								bmp.getWidth() * 1 / 4, bmp.getHeight(), null,
								false);

						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							cs1.setBackgroundDrawable(Converter
									.convertToDrawable(flipBmp, ctx));
							cs3.setBackgroundDrawable(Converter
									.convertToDrawable(flipBmp, ctx));
						} else {
							cs1.setBackground(Converter.convertToDrawable(
									flipBmp, ctx));
							cs3.setBackground(Converter.convertToDrawable(
									flipBmp, ctx));
						}
						Matrix m = new Matrix();
						m.preScale(-1, 1);
						Bitmap reverseview = Bitmap.createBitmap(flipBmp, 0, 0,
								flipBmp.getWidth(), flipBmp.getHeight(), m,
								false);
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							cs.setBackgroundDrawable(Converter
									.convertToDrawable(reverseview, ctx));
							cs2.setBackgroundDrawable(Converter
									.convertToDrawable(reverseview, ctx));
						} else {
							cs.setBackground(Converter.convertToDrawable(
									reverseview, ctx));
							cs2.setBackground(Converter.convertToDrawable(
									reverseview, ctx));
						}
						column1.invalidate();
						column2.invalidate();
						System.gc();
						                               
					} catch (Exception e) {

					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					prev = 0;
					break;
				// ACTION_DOWN lands here, and returning true for it claims the gesture, so the
				// MOVE and UP events that follow are delivered to this listener.
				default:
					break;
				}
				return true;
			}
		});
	}

	@SuppressLint("NewApi")
	public static void Update(Bitmap bitmap) {
		bmp = bitmap;
		try {
			flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth() * 1 / 4,
					bmp.getHeight(), null, false);

			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cs1.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,
						ctx));
				cs3.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,
						ctx));
			} else {
				cs1.setBackground(Converter.convertToDrawable(flipBmp, ctx));
				cs3.setBackground(Converter.convertToDrawable(flipBmp, ctx));
			}
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			Bitmap reverseview = Bitmap.createBitmap(flipBmp, 0, 0,
					flipBmp.getWidth(), flipBmp.getHeight(), m, false);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				cs.setBackgroundDrawable(Converter.convertToDrawable(
						reverseview, ctx));
				cs2.setBackgroundDrawable(Converter.convertToDrawable(
						reverseview, ctx));
			} else {
				cs.setBackground(Converter.convertToDrawable(reverseview, ctx));
				cs2.setBackground(Converter
						.convertToDrawable(reverseview, ctx));
			}
			column1.invalidate();
			column2.invalidate();
			System.gc();

		} catch (Exception e) {

		}
		
	}

}
