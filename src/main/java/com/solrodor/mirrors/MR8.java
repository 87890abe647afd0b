/*
 * Builds a mirror effect from one bitmap: joinImages puts a left-right mirrored copy beside the
 * original, the upper view shows a band of that doubled image, and the lower view shows the same
 * band upside down. Every field the drag listener and Update read is static, so they act on the
 * views and offsets set by the latest constructor call and only work after one has run. A vertical
 * drag on the parent layout moves the band, and Update recuts it from a new source bitmap.
 */
package com.solrodor.mirrors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MR8 extends View {

	static ImageView top, bottom;
	static Bitmap bmp, flipBmp;
	Context ctx;
	/**
	 * incr is the band's top row in the doubled bitmap, clamped to [0, limit]; limit is half the
	 * height, so a half-height band starting at incr ends inside a bitmap of the constructor's
	 * height. Example: height 800 gives limit 400 and a starting incr of 200.
	 */
	static int incr=0,limit=0;
	static RelativeLayout rl;
	/**
	 * Last touch y of the current drag, or 0 when no drag is under way; while it is 0, a move only
	 * records its position.
	 */
	static int prev=0;
	public MR8(Bitmap bitmap, Context context,int position, RelativeLayout relativeLayout) {
		super(context);
		bmp = bitmap;
		// The doubled image keeps the input's height, so limit and incr, taken from either one,
		// fit both.
		bmp = joinImages(bmp);
		ctx = context;
		// Creates top and bottom, which the branches below fill.
		addLinearLayout(relativeLayout);
		limit = bmp.getHeight()/2;
		rl= relativeLayout;
		incr = bitmap.getHeight()/4;
		// A square input shows the whole doubled bitmap and installs no drag handler; Update shows
		// a square input whole too.
		if(bitmap.getHeight() == bitmap.getWidth())
		{
			flipBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() * 1, bmp.getHeight(), null, false);
			top.setImageBitmap(flipBmp);
			Matrix matrix = new Matrix();
			// Mirroring x and then rotating 180 degrees is a vertical flip, so the lower view's
			// first row matches the upper view's last row at the seam.
			matrix.preScale(-1.0f, 1.0f);
			matrix.postRotate(180);
			Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), matrix, false);
			bottom.setImageBitmap(bmm);
		}
		else
		{
			// Non-square input starts with the middle half, rows h/4 to 3h/4, e.g. rows 150 to 450
			// of a 600-row image.
			flipBmp = Bitmap.createBitmap(bmp, 0, bitmap.getHeight()/4, bmp.getWidth() * 1, bmp.getHeight()/2, null, false);
			top.setImageBitmap(flipBmp);
			Matrix matrix = new Matrix();


			matrix.preScale(-1.0f, 1.0f);
			matrix.postRotate(180);
			Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), matrix, false);
			bottom.setImageBitmap(bmm);
			attachDragListener();
		}
		top.invalidate();
		bottom.invalidate();
		
	}

	/**
	 * Recuts a new bitmap, doubled by joinImages, as the constructor does: a square input whole,
	 * any other as the band at the current incr; any failure, such as a band outside the bitmap,
	 * is swallowed and the views keep their old images.
	 */
	public static void Update(Bitmap bm)
	{
		bmp = joinImages(bm);
		try
		{
			boolean square = bm.getHeight() == bm.getWidth();
			flipBmp = Bitmap.createBitmap(bmp, 0, square ? 0 : incr, bmp.getWidth() * 1, square ? bmp.getHeight() : bmp.getHeight()/2, null, false);
			top.setImageBitmap(flipBmp);
			Matrix matrix = new Matrix();
			matrix.preScale(-1.0f, 1.0f);
			matrix.postRotate(180);
			Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), matrix, false);
			bottom.setImageBitmap(bmm);
			top.invalidate();
			bottom.invalidate();
			System.gc();
		}
		catch (Exception e) {
		}

	}
	/**
	 * Two equal-weight children in a vertical layout split the parent height in half; top is
	 * added first, so it is on top.
	 */
	private void addLinearLayout(RelativeLayout rl) {

		LinearLayout layout=new LinearLayout(ctx);

		RelativeLayout.LayoutParams relativeParams =
				new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT	);

		layout.setOrientation(LinearLayout.VERTICAL);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setWeightSum(2);
		layout.setLayoutParams(relativeParams);

		bottom=new ImageView(ctx);
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1.0f);

		bottom.setScaleType(ScaleType.FIT_XY);
		top=new ImageView(ctx);

		top.setScaleType(ScaleType.FIT_XY);
		bottom.setLayoutParams(params);
		top.setLayoutParams(params);
		layout.addView(top);
		layout.addView(bottom);
		rl.addView(layout);
	}
	/**
	 * Returns null for null input; otherwise a canvas twice as wide, e.g. 300x200 becomes 600x200,
	 * with the mirrored copy drawn at x 0 and the original at x 300.
	 */
	private static Bitmap joinImages(Bitmap cmb) {
		Bitmap resizedbitmap =null;
		if(cmb!=null){
			int height = cmb.getHeight();
			// height was just set to this value, so this branch never runs.
			if(height < cmb.getHeight())
				height = cmb.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(-1.0f, 1.0f);
			Bitmap bmm = Bitmap.createBitmap(cmb, 0, 0, cmb.getWidth(),
					cmb.getHeight(), matrix, false);
			resizedbitmap = Bitmap.createBitmap(cmb.getWidth()+cmb.getWidth(),height,Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resizedbitmap);
			canvas.drawBitmap(bmm, 0, 0, null);
			canvas.drawBitmap(cmb, bmm.getWidth(), 0, null);
		}
		return resizedbitmap;
	}
	public static void attachDragListener()
	{
		rl.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if(prev!=0)
					{
						// Moving the finger up 20 pixels raises incr by 20 and shows lower rows;
						// the clamp keeps the band inside bmp.
						incr = incr + (int) (prev - event.getY());
						if(incr<0)
							incr = 0;
						if(incr>limit)
							incr = limit;
					}
					prev = (int) event.getY();
					
					try
					{
						flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth() * 1, bmp.getHeight()/2, null, false);
						top.setImageBitmap(flipBmp);
						Matrix matrix = new Matrix();
						matrix.preScale(-1.0f, 1.0f);
						matrix.postRotate(180);
						Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
								flipBmp.getHeight(), matrix, false);
						bottom.setImageBitmap(bmm);
						top.invalidate();
						bottom.invalidate();
						System.gc();
					}
					catch (Exception e) {
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
						// Resetting prev keeps the next drag from jumping by the distance between
						// the lifted and the new touch point.
						prev = 0;
					break;

				default:
					break;
				}
				return true;
			}
		});
	}
}
