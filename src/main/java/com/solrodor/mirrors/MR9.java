/*
 * Builds a side-by-side mirror: the left view shows a vertical band half as wide as the source,
 * and the right view shows that band rotated 180 degrees. Every field the drag listener and Update
 * use is static, so they act on the views and offsets set by the latest constructor call. A
 * horizontal drag on the parent layout slides the band, and Update recuts the same band from a new
 * bitmap.
 */
package com.solrodor.mirrors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MR9 extends View {
	static ImageView left, right;
	static Bitmap bmp, flipBmp;
	Context ctx;
	/**
	 * incr is the band's left column, clamped to [0, limit]; with limit at half the width, a band
	 * of width w/2 starting at incr ends inside the constructor's bitmap. Example: width 1000
	 * gives incr 250 and limit 500.
	 */
	static int incr=0,limit=0;
	static RelativeLayout rl;
	static int prev=0;
	public MR9(Bitmap bitmap, Context context,int position, RelativeLayout relativeLayout) {
		super(context);
		bmp = bitmap;
		ctx = context;
		addLinearLayout(relativeLayout);
		limit = bmp.getWidth()/2;
		rl= relativeLayout;
		incr = bitmap.getWidth()/4;
		flipBmp = Bitmap.createBitmap(bmp, bmp.getWidth()/4, 0, bmp.getWidth() * 1/2, bmp.getHeight(), null, false);
		left.setImageBitmap(flipBmp);
		Matrix matrix = new Matrix();
		// A 180-degree rotation alone flips both axes, so the right view is upside down as well as
		// mirrored left to right.
		matrix.postRotate(180);
		Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
				flipBmp.getHeight(), matrix, false);
		right.setImageBitmap(bmm);
		left.invalidate();
		right.invalidate();
		attachDragListener();
	}
	/**
	 * Recuts the band at the current incr from a new bitmap, without joining; if incr is more than
	 * half the new width, createBitmap throws and the catch leaves the old images.
	 */
	public static void Update(Bitmap bm)
	{
		bmp = bm;
		try
		{
			flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth() * 1/2, bmp.getHeight(), null, false);
			left.setImageBitmap(flipBmp);
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
					flipBmp.getHeight(), matrix, false);
			right.setImageBitmap(bmm);

			left.invalidate();
			right.invalidate();
			System.gc();
		}
		catch (Exception e) {
		}
	}
	private void addLinearLayout(RelativeLayout rl) {

		LinearLayout layout=new LinearLayout(ctx);

		RelativeLayout.LayoutParams relativeParams =
				new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT	);


		layout.setOrientation(LinearLayout.HORIZONTAL);
		relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setWeightSum(2);
		layout.setLayoutParams(relativeParams);


		right=new ImageView(ctx);
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1.0f);

		right.setScaleType(ScaleType.FIT_XY);
		left=new ImageView(ctx);

		left.setScaleType(ScaleType.FIT_XY);
		right.setLayoutParams(params);
		left.setLayoutParams(params);
		layout.addView(left);
		layout.addView(right);
		rl.addView(layout);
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
						// Dragging right lowers incr and shows columns further left; e.g. prev 400
						// and x 430 take 30 off incr.
						incr = incr + (int) (prev - event.getX());
						if(incr<0)
							incr = 0;
						if(incr>limit)
							incr = limit;
					}
					prev = (int) event.getX();
					try
					{
						flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth() * 1/2, bmp.getHeight(), null, false);
						left.setImageBitmap(flipBmp);
						Matrix matrix = new Matrix();
						matrix.postRotate(180);
						Bitmap bmm = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),
								flipBmp.getHeight(), matrix, false);
						right.setImageBitmap(bmm);
						left.invalidate();
						right.invalidate();
						System.gc();
					}
					catch (Exception e) {
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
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
