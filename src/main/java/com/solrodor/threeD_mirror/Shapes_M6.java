/*
 * Shows a bitmap as a four-column mirror effect. A vertical strip a quarter of the image wide is
 * cut out, and the columns alternate its mirrored and plain copies, each with an overlay drawable
 * on top. The constructor builds the columns inside the given RelativeLayout and fills them. A
 * touch listener on that layout moves the strip's left edge as the user drags sideways, and the
 * static Update redraws from a new source bitmap at the current offset. Every field Update reads
 * is static, so it acts on the cells of the most recent instance and needs a constructor to have
 * run first.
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

public class Shapes_M6 extends View {

	LinearLayout relativeLayout;

	/**
	 * bmp is the current source image; flipBmp holds the latest unmirrored strip cut from bmp.
	 */
	static Bitmap bmp,flipBmp;
	static Context ctx;
	/**
	 * incr is the strip's left edge in source pixels, limit its largest allowed value, and prev
	 * the last touch x, with 0 meaning no earlier move in this gesture. With a 400-pixel-wide
	 * bitmap, incr starts at 100 and limit is 300, so the 100-pixel strip can range from x
	 * 100..200 up to 300..400.
	 */
	static int incr=0,limit=0,prev=0;
	static RelativeLayout rl;

	/**
	 * cs, cs1, cs2 and cs3 are the single cells of column1 to column4 in that order.
	 */
	static ImageView  cs,cs1 ,cs2,cs3;
	static LinearLayout column1,column2,column3,column4;

	@SuppressLint("NewApi")
	public Shapes_M6(Bitmap bitmap, Context context, RelativeLayout rl, LinearLayout.LayoutParams chjildlayoutpara) {
		super(context);
		Toast.makeText(context, "M1", Toast.LENGTH_SHORT).show();
		bmp = bitmap;
		ctx = context;
		addLinearLayout(rl);
		// Each quarter is rounded down on its own, and limit is three of them, so incr plus the
		// quarter-wide strip never passes the right edge once incr is clamped.
		limit = bitmap.getWidth()/2 + bitmap.getWidth()/4;
		Shapes_M6.rl = rl;
		incr = bitmap.getWidth()/4;
		// The strip is kept in a local, so the static flipBmp stays unset until the first
		// drag or Update.
		Bitmap initialSlice=Bitmap.createBitmap(bitmap, bitmap.getWidth()/4, 0, bitmap.getWidth()/4 ,bitmap.getHeight(), null, false);
		android.graphics.Matrix matrix =new android.graphics.Matrix();
		matrix.preScale(-1,1);
		Bitmap flipBmp1=Bitmap.createBitmap(initialSlice, 0, 0, initialSlice.getWidth() ,initialSlice.getHeight(), matrix, false);
		cs=new ImageView(ctx);
		cs2=new ImageView(ctx);
		if(Build.VERSION.SDK_INT < 16)
		{
			cs.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));
			cs2.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));
		}
		else
		{
			cs.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
			cs2.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
		}
		// The overlay drawables are drawn over the strip backgrounds and stretched with FIT_XY to
		// fill each cell.
		cs.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs.setScaleType(ImageView.ScaleType.FIT_XY);
		cs2.setScaleType(ImageView.ScaleType.FIT_XY);
		
		cs1=new ImageView(ctx);
		cs3=new ImageView(ctx);
		if(Build.VERSION.SDK_INT < 16)
		{
			cs1.setBackgroundDrawable((Converter.convertToDrawable(initialSlice,ctx)));
			cs3.setBackgroundDrawable((Converter.convertToDrawable(initialSlice,ctx)));
		}
		else
		{
			cs1.setBackground((Converter.convertToDrawable(initialSlice,ctx)));
			cs3.setBackground((Converter.convertToDrawable(initialSlice,ctx)));
		}
		cs1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));
		cs3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));
		cs1.setScaleType(ImageView.ScaleType.FIT_XY);
		cs3.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// All four cells share the caller's single layout params object.
		cs.setLayoutParams(chjildlayoutpara);
		cs1.setLayoutParams(chjildlayoutpara);
		cs2.setLayoutParams(chjildlayoutpara);
		cs3.setLayoutParams(chjildlayoutpara);
		
		// Cells alternate mirrored and unmirrored: column1 and column3 show the mirrored strip,
		// column2 and column4 the plain one.
		column1.addView(cs);
		column2.addView(cs1);
		column3.addView(cs2);
		column4.addView(cs3);
		// Only column1 and column2 are invalidated, here and after every later redraw.
		column1.invalidate();
		column2.invalidate();
		// Setting the listener replaces any touch listener already on rl.
		attachDragListener();
	}

	/**
	 * Adds a full-size horizontal row, centred in rl, with a weight sum of 4 and a white
	 * background. It holds four columns of weight 1, so each gets a quarter of the width. It must
	 * run before the cells are added, since it creates column1 to column4.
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
	 * Turns horizontal drags on rl into strip offsets: moving the finger left raises incr and
	 * moving it right lowers it. All four backgrounds are rebuilt from a fresh strip on each move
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
					
					// The first move of a gesture, with prev at 0, only records its x. Later moves
					// add prev minus the new x: going from 250 to 230 adds 20 to incr, which is
					// then clamped to 0..limit.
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
					// The strip is a quarter of the current bmp width, starting at incr and
					// spanning the full height.
					flipBmp=Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth()*1/4 ,bmp.getHeight(), null, false);

					if (Build.VERSION.SDK_INT < 16)
					{    
						cs1.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));
						cs3.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));    
					}
					else 
					{
						cs1.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
						cs3.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
					}

					android.graphics.Matrix matrix =new android.graphics.Matrix();
					matrix.preScale(-1,1);
					Bitmap flipBmp1=Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth() ,flipBmp.getHeight(), matrix, false);

					if (Build.VERSION.SDK_INT < 16)
					{    
						cs.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));    
						cs2.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));    
					}
					else 
					{
						cs.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
						cs2.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
					}

					column1.invalidate();
					column2.invalidate();
					// Old strip bitmaps are handed to the collector. Any exception in the try is
					// caught and dropped, so cells not yet reached keep their earlier backgrounds.
					System.gc();
				}catch(Exception e){}
				}
				break;
				case MotionEvent.ACTION_CANCEL:
				// Ending or cancelling the gesture clears prev, so the next drag starts without a
				// jump.
				case MotionEvent.ACTION_UP:
				{
					prev=0;
				}
				}
				// Returning true consumes every event, the down included, which keeps the move
				// events arriving.
				return true;
			}
		});

	}
	/**
	 * Replaces bmp and redraws at the current incr: cs1 and cs3 get the plain strip and cs and cs2
	 * its mirror. incr and limit are kept, so they still come from the width passed to the
	 * constructor.
	 */
	@SuppressLint("NewApi")
	public static void Update(final Bitmap bitmap212) {
		bmp = bitmap212;
		try{
		flipBmp = Bitmap.createBitmap(bmp, incr, 0, bmp.getWidth()*1/4 ,bmp.getHeight(), null, false);

		if (Build.VERSION.SDK_INT < 16)
		{
			cs1.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));  
			cs3.setBackgroundDrawable((Converter.convertToDrawable(flipBmp,ctx)));    
		}
		else 
		{
			cs1.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
			cs3.setBackground((Converter.convertToDrawable(flipBmp,ctx)));
		}
		android.graphics.Matrix matrix =new android.graphics.Matrix();
		matrix.preScale(-1,1);
		Bitmap flipBmp1=Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth() ,flipBmp.getHeight(), matrix, false);

		if (Build.VERSION.SDK_INT < 16)
		{
			cs.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));
			cs2.setBackgroundDrawable((Converter.convertToDrawable(flipBmp1,ctx)));
		}
		else 
		{
			cs.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));
			cs2.setBackground((Converter.convertToDrawable(flipBmp1,ctx)));    
		}

		column1.invalidate();
		column2.invalidate();
		System.gc();
	}catch(Exception e){}


	}

}
