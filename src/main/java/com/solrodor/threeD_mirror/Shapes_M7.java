/*
 * Builds a four-column mirror effect in which the first two columns show a quarter-width strip of
 * the image as it is and the last two show it mirrored, each cell with an overlay drawable on top.
 * The constructor creates the columns in the given RelativeLayout and fills them. A touch listener
 * on that layout shifts the strip sideways during a drag, and the static Update redraws from a new
 * source bitmap at the current offset. Most state lives in static fields, so Update works on the
 * cells of the most recent instance and needs a constructor to have run.
 */
package com.solrodor.threeD_mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M7 extends View {

	LinearLayout relativeLayout;
	/**
	 * Unlike column1 and column2, these are instance fields. Update reaches them only through cs2 and
	 * cs3, and it never invalidates them.
	 */
	LinearLayout column3,column4;

	/**
	 * bmp is the source image and flipBmp the latest plain strip cut from it; both change on
	 * Update, and flipBmp also changes on each move.
	 */
	static Bitmap bmp,flipBmp;
	static Context ctx;
	/**
	 * incr is the strip's left edge, kept within 0..limit, and prev is the last x seen in a drag,
	 * 0 before its first move. For a 1000-pixel-wide image, limit is 750, incr starts at 250 and
	 * the strip is 250 wide.
	 */
	static int incr=0,limit=0,prev=0;
	static RelativeLayout rl;

	/**
	 * cs to cs3 are the single cells of column1 to column4, in order.
	 */
	static ImageView  cs,cs1 ,cs2,cs3;
	static LinearLayout column1,column2;

	@SuppressLint("NewApi")
	public Shapes_M7(Bitmap bitmap, Context context, RelativeLayout rl, LinearLayout.LayoutParams chjildlayoutpara) {
		super(context);
		Toast.makeText(context, "M1", Toast.LENGTH_SHORT).show();
		bmp = bitmap;
		ctx = context;
		addLinearLayout(rl);
		// Three quarters of the width keeps incr plus the strip inside the image: 750 + 250 = 1000
		// for a 1000-pixel width.
		limit = bitmap.getWidth()/2 + bitmap.getWidth()/4;
		Shapes_M7.rl = rl;
		incr = bitmap.getWidth()/4;
		// initialSlice is the unflipped first strip; flipBmp1 is its mirror image, built with a -1
		// horizontal scale.
		Bitmap initialSlice=Bitmap.createBitmap(bitmap, bitmap.getWidth()/4, 0, bitmap.getWidth()/4 ,bitmap.getHeight(), null, false);
		android.graphics.Matrix matrix =new android.graphics.Matrix();
		matrix.preScale(-1,1);
		Bitmap flipBmp1=Bitmap.createBitmap(initialSlice, 0, 0, initialSlice.getWidth() ,initialSlice.getHeight(), matrix, false);
		// cs and cs1 take the plain slice and cs2 and cs3 its mirror; the overlays come from flip2
		// on cs and cs2 and from flip on cs1 and cs3.
		cs=new ImageView(ctx);
		cs2=new ImageView(ctx);
		cs.setScaleType(ImageView.ScaleType.FIT_XY);
		cs2.setScaleType(ImageView.ScaleType.FIT_XY);
		if(Build.VERSION.SDK_INT < 16)
		{
			cs.setBackgroundDrawable((Converter.convertToDrawable(initialSlice,ctx)));
			cs2.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));

		}
		else
		{
			cs.setBackground((Converter.convertToDrawable(initialSlice,ctx)));
			cs2.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
		}
		cs.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));

		cs1=new ImageView(ctx);
		cs3=new ImageView(ctx);
		cs1.setScaleType(ImageView.ScaleType.FIT_XY);
		cs3.setScaleType(ImageView.ScaleType.FIT_XY);
		if(Build.VERSION.SDK_INT < 16)
		{
			cs1.setBackgroundDrawable((Converter.convertToDrawable(initialSlice,ctx)));
			cs3.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));
		}
		else
		{
			cs1.setBackground((Converter.convertToDrawable(initialSlice,ctx)));
			cs3.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
		}
		cs1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));
		cs3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));

		// One layout params object is shared by all four cells.
		cs.setLayoutParams(chjildlayoutpara);
		cs1.setLayoutParams(chjildlayoutpara);
		cs2.setLayoutParams(chjildlayoutpara);
		cs3.setLayoutParams(chjildlayoutpara);

		column1.addView(cs);
		column2.addView(cs1);
		column3.addView(cs2);
		column4.addView(cs3);
		// Only the first two columns are invalidated, here and after each redraw.
		column1.invalidate();
		column2.invalidate();
		attachDragListener();
	}

	/**
	 * Places a horizontal row filling rl, centred, with a white background and a weight sum of 4.
	 * It gets four columns of weight 1, so each takes a quarter of the width. It must run before
	 * the constructor adds the cells to them.
	 */
	private void addLinearLayout(RelativeLayout rl){
		LinearLayout linearLayout1 = new LinearLayout(ctx);
		RelativeLayout.LayoutParams layoutParamsL1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		layoutParamsL1.addRule(RelativeLayout.CENTER_IN_PARENT);
		float weightSum=4;
		linearLayout1.setWeightSum(weightSum);
		linearLayout1.setLayoutParams(layoutParamsL1);
		linearLayout1.setBackgroundColor(Color.WHITE);

		LinearLayout.LayoutParams chjildlayoutpara=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);

		column1=new LinearLayout(ctx);
		column1.setOrientation(LinearLayout.HORIZONTAL);
		column1.setLayoutParams(chjildlayoutpara);

		column2=new LinearLayout(ctx);
		column2.setOrientation(LinearLayout.HORIZONTAL);
		column2.setLayoutParams(chjildlayoutpara);

		column3=new LinearLayout(ctx);
		column3.setOrientation(LinearLayout.HORIZONTAL);
		column3.setLayoutParams(chjildlayoutpara);

		column4=new LinearLayout(ctx);
		column4.setOrientation(LinearLayout.HORIZONTAL);
		column4.setLayoutParams(chjildlayoutpara);


		linearLayout1.addView(column1);
		linearLayout1.addView(column2);
		linearLayout1.addView(column3);
		linearLayout1.addView(column4);
		rl.addView(linearLayout1);

	}

	/**
	 * Maps horizontal drags on rl to strip offsets and rebuilds all four backgrounds on each move
	 * event.
	 */
	public void attachDragListener(){

		rl.setOnTouchListener(new OnTouchListener() {

			@SuppressLint({"NewApi", "ClickableViewAccessibility"}) @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) 
				{
				case MotionEvent.ACTION_MOVE:
		{

					// A move with prev at 0 just stores its x. After that, incr grows by the
					// leftward distance moved: from 400 to 430 lowers it by 30, then it is
					// clamped.
					if (prev !=0)
					{
						incr +=((int)(prev-event.getX()));
						if(incr < 0)
						{
							incr=0;
						}
						if(incr > limit)
						{
							incr =limit;
						}
					}
					prev	=(int) event.getX();

			try{
					// The plain strip and its mirrored copy are both built before any cell
					// changes.
					flipBmp=Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth()*1/4 ,bmp.getHeight(), null, false);
					android.graphics.Matrix matrix =new android.graphics.Matrix();
					matrix.preScale(-1,1);
					Bitmap flipBmp1=Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth() ,flipBmp.getHeight(), matrix, false);

					if (Build.VERSION.SDK_INT < 16)
					{    
						cs.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));  
						cs2.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));
						cs1.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));
						cs3.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));    
					}
					else 
					{
						cs.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
						cs2.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
						cs1.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
						cs3.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
					}

					column1.invalidate();
					column2.invalidate();
					// Any exception in the try is swallowed, so cells not yet reached keep their
					// earlier backgrounds.
					System.gc();
				}catch(Exception e){}
				}
				break;
				// Ending or cancelling the gesture resets prev, so the next one does not jump.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				{
					prev=0;
				}
				}
				// Consuming every event, the down included, keeps the move events coming.
				return true;
			}
		});

	}
	/**
	 * Swaps in a new source bitmap and repaints all four cells from a strip at the current incr,
	 * leaving limit unchanged. The same strip goes to cs and cs1 and its mirror to cs2 and cs3.
	 */
	@SuppressLint("NewApi")
	public static void Update(Bitmap bitmap212) {
		bmp = bitmap212;	
		try{
		flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth()*1/4 ,bmp.getHeight(), null, false);
		android.graphics.Matrix matrix =new android.graphics.Matrix();
		matrix.preScale(-1,1);
		Bitmap flipBmp1=Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth() ,flipBmp.getHeight(), matrix, false);

		if (Build.VERSION.SDK_INT < 16)
		{
			cs.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));  
			cs2.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));     

			cs1.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));  
			cs3.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));   
		}
		else 
		{
			cs.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
			cs2.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));    

			cs1.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
			cs3.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));    
		}


		column1.invalidate();
		column2.invalidate();
		System.gc();
	}catch(Exception e){}


	}

}
