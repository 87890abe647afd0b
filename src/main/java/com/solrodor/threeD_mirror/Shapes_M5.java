/*
 * Lays out four equal columns over a root RelativeLayout that alternate a quarter-width strip of a
 * bitmap with its mirror image. A horizontal drag on the root slides that strip across the source.
 * Columns one and three show the strip as cut with flip2 drawn over it, while columns two and four
 * show it flipped left-to-right with flip drawn over it. The constructor fills static fields for
 * the bitmap, context, columns, image views and offset, and must call addLinearLayout before
 * adding views to the columns. The touch listener and the static Update then rebuild both strips
 * from that shared state, so a newer instance or Update call overrides what an earlier instance
 * shows.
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

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.newjni.Converter;

public class Shapes_M5 extends View
{
	LinearLayout relativeLayout,column3,column4;
	static Context ctx;
	static LinearLayout column1,column2;
	/**
	 * incr is the strip's left edge in pixels of bmp, and limit caps it. prev holds the previous
	 * touch x, with 0 marking that no drag is active.
	 */
	static int incr=0,limit=0,prev=0;
	static ImageView cs,cs1,cs2,cs3;
	static Bitmap bmp,flipBmp;
	static RelativeLayout rl;
	
	 @SuppressLint("NewApi")
	public Shapes_M5(Bitmap bitmap, Context context, RelativeLayout rootLayout, LinearLayout.LayoutParams param)
	 {
		super(context);
		bmp=bitmap;
		
		ctx=context;
		addLinearLayout(rootLayout);
		// For an 800-pixel-wide bitmap, limit is 400 + 200 = 600, and a 200-wide strip starting
		// there ends at pixel 800.
		limit=(bitmap.getWidth()/2)+(bitmap.getWidth()/4);
		rl=rootLayout;
		// The offset starts at the second quarter, the same place the initial strip b is cut from.
		incr=bitmap.getWidth()/4;
		
		// b is the second quarter of the bitmap at full height, and it backs cs and cs2 without
		// flipping.
		Bitmap b = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 4,0,bitmap.getWidth()/4,bitmap.getHeight(),null,false);
		
		cs=new ImageView(ctx);
		cs2=new ImageView(ctx);
		
		
		// The setBackground overload is used only from API 16. Below that, setBackgroundDrawable
		// is called instead.
		if (android.os.Build.VERSION.SDK_INT < 16)
		{
			cs.setBackgroundDrawable(Converter.convertToDrawable(b,ctx));
			cs2.setBackgroundDrawable(Converter.convertToDrawable(b,ctx));
		}
		else
		{
			cs.setBackground(Converter.convertToDrawable(b,ctx));
			cs2.setBackground(Converter.convertToDrawable(b,ctx));
		}
		cs.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip2));
		cs.setScaleType(ScaleType.FIT_XY);
		cs2.setScaleType(ScaleType.FIT_XY);

		// A -1 horizontal scale mirrors b into a, which backs cs1 and cs3 in the even columns.
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		Bitmap a = Bitmap.createBitmap(b, 0, 0, b.getWidth(),b.getHeight(), m, false);
		
		cs1=new ImageView(ctx);
		cs3=new ImageView(ctx);
		
		if (android.os.Build.VERSION.SDK_INT < 16)
		{
			cs1.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
			cs3.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
		}
		else
		{
			cs1.setBackground(Converter.convertToDrawable(a,ctx));
			cs3.setBackground(Converter.convertToDrawable(a,ctx));
		}
		cs1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));
		cs3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.flip));
		cs1.setScaleType(ScaleType.FIT_XY);
		cs3.setScaleType(ScaleType.FIT_XY);
	
		
		cs.setLayoutParams(param);
		cs1.setLayoutParams(param);
		cs2.setLayoutParams(param);
		cs3.setLayoutParams(param);
		
		// cs and cs2 go into the odd columns and cs1 and cs3 into the even ones, which gives the
		// plain, mirror, plain, mirror pattern.
		column1.addView(cs);
		column2.addView(cs1);
		column3.addView(cs2);
		column4.addView(cs3);
		
		
		column1.invalidate();
		column2.invalidate();
		
		attachDragListener();
	}


	/**
	 * Creates a centered, white, match-parent horizontal row with a weight sum of 4 and adds four
	 * weight-1 columns so each gets a quarter of the width. It assigns the column fields that the
	 * constructor adds views to next.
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
		 // The listener is on the root, so moves anywhere over it shift the strip. Returning true
		 // claims the gesture so later move events are delivered.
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
					// Resetting prev stops the next drag from applying the distance measured from
					// this gesture's last point.
					prev=0;
					break;

				case MotionEvent.ACTION_MOVE:
					
					// horizontal drag moves the quarter-width slice, kept inside the bitmap
					if(prev!=0)
					{
						// Dragging right lowers the offset: prev 100 and x 130 subtract 30, and at
						// the left edge the clamp holds incr at 0.
						incr+=(int)(prev-me.getX());
						
						if(incr<0)
							incr=0;
						
						if(incr>limit)
							incr=limit;	
					}
					// A finger exactly at x = 0 is stored as 0 and so is treated as a new drag on
					// the next move.
					prev=(int)me.getX();
					
				    try { 
				    	// Cuts the strip at the updated offset. Any exception from here to the
				    	// invalidate calls is caught and ignored, leaving the previous images
				    	// showing.
				    	flipBmp=Bitmap.createBitmap(bmp, incr,0,bmp.getWidth()*1/4,bmp.getHeight(),null,false);
						
				    	
						if (android.os.Build.VERSION.SDK_INT < 16)
						{
							cs.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
							cs2.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
						}
						else
						{
							cs.setBackground(Converter.convertToDrawable(flipBmp,ctx));
							cs2.setBackground(Converter.convertToDrawable(flipBmp,ctx));
						}
						
						Matrix m = new Matrix();
						m.preScale(-1, 1);
						
						// Mirrors the freshly cut strip for the even columns, the same way the
						// constructor built a from b.
						Bitmap a = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),flipBmp.getHeight(), m, false);
						
						if (android.os.Build.VERSION.SDK_INT < 16)
						{
							cs1.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
							cs3.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
						}
						else
						{
							cs1.setBackground(Converter.convertToDrawable(a,ctx));
							cs3.setBackground(Converter.convertToDrawable(a,ctx));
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
	  * Replaces the source bitmap and repaints both the plain and mirrored strips at the current
	  * incr. Neither incr nor limit is recomputed for the new bitmap.
	  */
	 @SuppressLint("NewApi")
	public static void Update(Bitmap b_final) 
	{
		bmp=b_final;
		try 
		{   
			flipBmp=Bitmap.createBitmap(bmp, incr,0,bmp.getWidth()*1/4,bmp.getHeight(),null,false);
			if (android.os.Build.VERSION.SDK_INT < 16)
			{
				cs.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
				cs2.setBackgroundDrawable(Converter.convertToDrawable(flipBmp,ctx));
			}
			else
			{
				cs.setBackground(Converter.convertToDrawable(flipBmp,ctx));
				cs2.setBackground(Converter.convertToDrawable(flipBmp,ctx));
			}
			
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			Bitmap a = Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(),flipBmp.getHeight(), m, false);
			
			if (android.os.Build.VERSION.SDK_INT < 16)
			{
				cs1.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
				cs3.setBackgroundDrawable(Converter.convertToDrawable(a,ctx));
			}
			else
			{
				cs1.setBackground(Converter.convertToDrawable(a,ctx));
				cs3.setBackground(Converter.convertToDrawable(a,ctx));
			}
			
			column1.invalidate();
			column2.invalidate();
			System.gc();
					
		} catch (Exception e) 
		{
			
		}
		
	}

	
}
