/*
 * Shows a half-height band of a bitmap in the upper of two stacked ImageViews and an upside-down
 * copy in the lower one, so the band looks reflected across their seam. The constructor builds the
 * views, fills the static state and attaches a touch listener to the given layout. Vertical drags
 * then slide the band through the source, and Update swaps in a new bitmap at the current band
 * position. All of this state is static, so a new instance replaces it, and Update needs a
 * constructor to have run first.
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

public class MR4 extends View
{
	Context ctx;
	static Bitmap bmp;
	static ImageView top,bottom;
	static RelativeLayout rl;
	static Bitmap flipBmp;
	/**
	 * incr is the band's first row in bmp, held within 0..limit so the half-height band never
	 * passes the bottom edge; prev is the last touch y, with 0 meaning no move yet in this
	 * gesture.
	 */
	static int incr=0, limit=0, prev=0;
	
	public MR4(Bitmap _bmp, Context context, int _mode, RelativeLayout main_view) 
	{
		super(context);
		bmp = _bmp;
		ctx = context;
		addLinearLayout(main_view);
		limit = bmp.getHeight()/2;
		rl = main_view;
		// Starting a quarter down centres the band: for 400 rows it shows rows 100 to 299, and
		// drags can move its first row from 0 to 200.
		incr = bmp.getHeight()/4;
		flipBmp = Bitmap.createBitmap(bmp, 0, bmp.getHeight()/4, bmp.getWidth()*1, bmp.getHeight()/2, null, false);
		top.setImageBitmap(flipBmp);
		Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        // Mirroring x and then turning 180 degrees leaves a pure vertical flip, so the lower
        // view's first row matches the upper view's last row.
        matrix.postRotate(180);
        bottom.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
		top.invalidate();
		bottom.invalidate();
		attachDragListener();	
	}
	
	public static void Update(Bitmap _bmp)
    {
        bmp = _bmp;
        try 
        {
        	// limit is not recomputed here, so a new bitmap too short for the band at incr makes
        	// createBitmap throw, and the catch leaves both views on their old images.
        	flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth()*1, bmp.getHeight()/2, null, false);
        	top.setImageBitmap(flipBmp);
        	Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            matrix.postRotate(180);
            bottom.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
    		top.invalidate();
    		bottom.invalidate();
    		System.gc();
        }
        catch (Exception e) { };
    }
	
	private void addLinearLayout(RelativeLayout main_view) 
	{
    	LinearLayout l = new LinearLayout(this.ctx);
		// This local rl holds the layout params and hides the static layout field within this
		// method.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// top sits above bottom, each taking half
		// of the space through the weight sum of 2.
		l.setOrientation(LinearLayout.VERTICAL);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		l.setWeightSum(2.0f);
		l.setLayoutParams(rl);
		bottom = new ImageView(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		
		bottom.setScaleType(ScaleType.FIT_XY);
		top = new ImageView(ctx);
		top.setScaleType(ScaleType.FIT_XY);	
		
		bottom.setLayoutParams(lp);
		top.setLayoutParams(lp);
	
		l.addView(top);
		l.addView(bottom);
		main_view.addView(l);	
    }
	
	public static void attachDragListener()
    {
        // Setting OnTouchListener to rl Layout
            rl.setOnTouchListener(new OnTouchListener() 
            {           
            	@Override
            	public boolean onTouch(View v, MotionEvent event) 
            	{
            		switch(event.getAction())
            		{
            			case MotionEvent.ACTION_DOWN:
	    	  	        break;
	    	  	    
		    	  	    case MotionEvent.ACTION_MOVE:	    	  	        	  	    	
	    	  	    	if(prev != 0)
			    		{
			    			// The first move of a gesture only records y, since prev was reset on
			    			// the last up. After that, dragging up moves the band down the source
			    			// one row per touch pixel: prev 300 and y 280 raise incr by 20.
			    			incr+=((int)(prev - event.getY()));	
			    			if(incr < 0) incr = 0;
			    			if(incr > limit) incr = limit;
			    		}
			    		prev = (int)event.getY();
			    		
			    		try 
				    		{
				    			flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth()*1, bmp.getHeight()/2, null, false);		    			
			    		    	top.setImageBitmap(flipBmp);
			    				Matrix matrix = new Matrix();
			    				matrix.preScale(-1, 1);
			    				matrix.postRotate(180);
			    				bottom.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
			    				top.invalidate();
			    				bottom.invalidate();
			    				System.gc();			
				    		}
				    		catch (Exception e){}
	    	  	    break;
	    	  	    
	    	  	    case MotionEvent.ACTION_CANCEL:
	    	  	    case MotionEvent.ACTION_UP:
	    	  	    	prev = 0;
	    	  	    break; 
            		}	
            		// Returning true for every action, down included, keeps this layout receiving
            		// the rest of each gesture.
            		return true;
            	}                   
            });    
    }
}
