/*
 * Builds a four-column mirror layout over a root RelativeLayout and lets a horizontal drag choose
 * which quarter-width strip of a bitmap fills it. The constructor stores the bitmap, context,
 * columns, image views and strip offset in static fields. It must run addLinearLayout before
 * placing the views. After that, the touch listener from attachDragListener and the static Update
 * both cut a strip at the current offset and repaint the four views from that shared state.
 * Columns one and two show the strip mirrored left-to-right, and columns three and four show it as
 * cut, each with a drawable resource drawn over it. Because the state is static, a later instance
 * or Update call replaces what earlier instances display.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M4 extends View
{
	/**
	 * column3 and column4 belong to each instance, while column1 and column2 are static and so are
	 * the only columns the static Update can invalidate.
	 */
	LinearLayout relativeLayout,column3,column4;
	static Context ctx;
	static LinearLayout column1,column2;
	/**
	 * incr is the left edge in pixels of the strip cut from bmp, and limit is its largest allowed
	 * value. prev is the last touch x, where 0 means no drag is in progress.
	 */
	static int incr=0,limit=0,prev=0;
	static ImageView cs,cs1,cs2,cs3;
	static Bitmap bmp,flipBmp;
	static RelativeLayout rl;
	
	 @SuppressLint("NewApi")
	public Shapes_M4(Bitmap bitmap, Context context, RelativeLayout rootLayout, LinearLayout.LayoutParams param)
	 {
		super(context);
		Toast.makeText(context, "M1", Toast.LENGTH_SHORT).show();
		bmp=bitmap;
		
		ctx=context;
		addLinearLayout(rootLayout);
		// This is the highest left edge that still fits a quarter-width strip. For a
		// 400-pixel-wide bitmap it is 200 + 100 = 300, and 300 + 100 = 400 ends exactly at the
		// right edge.
		limit=(bitmap.getWidth()/2)+(bitmap.getWidth()/4);
		rl=rootLayout;
		// The strip starts at the second quarter, x = 100 for a 400-pixel bitmap, which matches
		// the strip cut just below.
		incr=bitmap.getWidth()/4;
		
		// b starts at w/4, is w/4 wide and spans the full height. a, made next, is the same strip
		// flipped horizontally by the -1 x scale.
		Bitmap b = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 4,0,bitmap.getWidth()/4,bitmap.getHeight(),null,false);
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		Bitmap a = Bitmap.createBitmap(b, 0, 0, b.getWidth(),b.getHeight(), m, false);
		
		
		cs=new ImageView(ctx);
		cs2=new ImageView(ctx);
		cs.setScaleType(ScaleType.FIT_XY);
		cs2.setScaleType(ScaleType.FIT_XY);
		
	
		// setBackground exists only from API 16, so older devices take the setBackgroundDrawable
		// path.
		if (android.os.Build.VERSION.SDK_INT < 16)
		{
			cs.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
			cs2.setBackgroundDrawable(Converter.convertToDrawable(b,ctx));
		}
		else
		{
			cs.setBackground(Converter.convertToDrawable(a,ctx));
			cs2.setBackground(Converter.convertToDrawable(b,ctx));
		}
		// The flip and flip2 resources are foreground images drawn over the strip backgrounds and
		// stretched to each view by FIT_XY.
		cs.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));
		cs2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));

		cs1=new ImageView(ctx);
		cs3=new ImageView(ctx);
		
		if (android.os.Build.VERSION.SDK_INT < 16)
		{
			cs1.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
			cs3.setBackgroundDrawable(Converter.convertToDrawable(b,ctx));
		}
		else
		{
			cs1.setBackground(Converter.convertToDrawable(a,ctx));
			cs3.setBackground(Converter.convertToDrawable(b,ctx));
		}
		cs1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs1.setScaleType(ScaleType.FIT_XY);
		cs3.setScaleType(ScaleType.FIT_XY);
	
		
		// All four views reuse the caller's layout params, so they size identically inside their
		// columns.
		cs.setLayoutParams(param);
		cs1.setLayoutParams(param);
		cs2.setLayoutParams(param);
		cs3.setLayoutParams(param);
		
		// column1 to column4 were created by addLinearLayout, which has to run
		// before this point.
		column1.addView(cs);
		column2.addView(cs1);
		column3.addView(cs2);
		column4.addView(cs3);
		
		column1.invalidate();
		column2.invalidate();
		
		attachDragListener();
	}


	/**
	 * Adds a full-size, centered, white horizontal LinearLayout to the root with a weight sum of
	 * 4. Its four child columns each have weight 1, so each takes a quarter of the width. It also
	 * assigns column1 to column4, which the constructor fills right after.
	 */
	private void addLinearLayout(RelativeLayout rootLayout)
	{
		LinearLayout relativeLayout=new LinearLayout(ctx);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.setWeightSum(4);
		relativeLayout.setLayoutParams(params);
		relativeLayout.setBackgroundColor(Color.WHITE);
		
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
		
		column1=new LinearLayout(ctx);
		column1.setOrientation(LinearLayout.HORIZONTAL);
		column1.setLayoutParams(param1);
		
		column2=new LinearLayout(ctx);
		column2.setOrientation(LinearLayout.HORIZONTAL);
		column2.setLayoutParams(param1);
		
		column3=new LinearLayout(ctx);
		column3.setOrientation(LinearLayout.HORIZONTAL);
		column3.setLayoutParams(param1);
		
		column4=new LinearLayout(ctx);
		column4.setOrientation(LinearLayout.HORIZONTAL);
		column4.setLayoutParams(param1);
		
		relativeLayout.addView(column1);
		relativeLayout.addView(column2);
		relativeLayout.addView(column3);
		relativeLayout.addView(column4);
		
		
		rootLayout.addView(relativeLayout);
	}
	 
	public void attachDragListener() 
	{
		 // The listener sits on the root layout, so a drag anywhere over it moves the strip.
		 // Returning true consumes each event, which keeps move events arriving after the down
		 // event.
		 rl.setOnTouchListener(new View.OnTouchListener() 
		 {
			@Override
			@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
			public boolean onTouch(View v, MotionEvent me) 
			{
				switch (me.getAction()) 
				{

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Clearing prev makes the next move start a fresh drag instead of jumping by
					// the distance from the old finger position.
					prev=0;
					break;

				case MotionEvent.ACTION_MOVE:
					
					// horizontal drag moves the quarter-width slice, kept inside the bitmap
					if(prev!=0)
					{
						// Dragging left raises the offset: prev 250 and x 230 add 20, shifting the
						// strip 20 pixels right in the source bitmap.
						incr+=(int)(prev-me.getX());
						
						if(incr<0)
							incr=0;
						
						if(incr>limit)
							incr=limit;	
					}
					// A touch at exactly x = 0 also reads as a fresh drag, since 0 is the no-drag
					// marker.
					prev=(int)me.getX();
					
				    try { 
				    	// Rebuilds the strip at the new offset, where w*1/4 equals w/4 under
				    	// integer math. Any exception from these calls is swallowed, so the views
				    	// keep their last images.
				    	flipBmp=Bitmap.createBitmap(bmp, incr,0,bmp.getWidth()*1/4,bmp.getHeight(),null,false);
						Matrix m = new Matrix();
						m.preScale(-1, 1);
						Bitmap a = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),flipBmp.getHeight(), m, false);
						
						if (android.os.Build.VERSION.SDK_INT < 16)
						{
							cs.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
							cs2.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
							cs1.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
							cs3.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
						}
						else
						{
							cs.setBackground(Converter.convertToDrawable(a,ctx));
							cs2.setBackground(Converter.convertToDrawable(flipBmp,ctx));
							cs1.setBackground(Converter.convertToDrawable(a,ctx));
							cs3.setBackground(Converter.convertToDrawable(flipBmp,ctx));
						}
						
						column1.invalidate();
						column2.invalidate();
						System.gc();
						
						
					} catch (Exception e) 
					{
						
					}
					break;
				 
				}
				return true;
			}
		});
	
	}
	 /**
	  * Swaps in a new source bitmap and redraws all four views at the current incr without
	  * resetting it. limit keeps the value computed from the constructor's bitmap.
	  */
	 @SuppressLint("NewApi")
	public static void Update(Bitmap b_final) 
	{
		bmp=b_final;
		try 
		{   
			flipBmp=Bitmap.createBitmap(bmp, incr,0,bmp.getWidth()*1/4,bmp.getHeight(),null,false);
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			Bitmap a = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),flipBmp.getHeight(), m, false);
				
			if (android.os.Build.VERSION.SDK_INT < 16)
			{
				cs.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
				cs2.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
				cs1.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
				cs3.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
			}
			else
			{
				cs.setBackground(Converter.convertToDrawable(a,ctx));
				cs2.setBackground(Converter.convertToDrawable(flipBmp,ctx));
				cs1.setBackground(Converter.convertToDrawable(a,ctx));
				cs3.setBackground(Converter.convertToDrawable(flipBmp,ctx));
			}
			column1.invalidate();
			column2.invalidate();
			System.gc();
					
		} catch (Exception e) 
		{
			
		}
		
	}

	
}
