/*
 * Joins a bitmap with a left-right mirror of itself into one image twice as wide, with the mirror
 * on the left. It shows a band of that image in the lower of two stacked ImageViews and a
 * vertically flipped copy above it. A square source is shown whole with no drag listener.
 * Otherwise a half-height band is shown, and vertical drags on the given layout slide it through
 * the image. Update joins a new bitmap the same way and redraws at the current band position. All
 * shared state is static, so a new instance replaces it and Update needs a constructor first.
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

public class MR6 extends View
{
	Context ctx;
	static Bitmap bmp;
	static ImageView top,bottom;
	static RelativeLayout rl;
	static Bitmap flipBmp;
	/**
	 * incr is the band's first row in bmp, kept within 0..limit; prev is the last touch y, with 0
	 * meaning no move yet in this gesture.
	 */
	static int incr=0, limit=0, prev=0;
	
	public MR6(Bitmap _bmp, Context context, int _mode, RelativeLayout main_view) 
	{
		super(context);
		bmp = _bmp;
		bmp = joinImages(bmp);
		ctx = context;		
		addLinearLayout(main_view);
		limit = bmp.getHeight()/2;
		rl = main_view;
		// Joining keeps the source height: a 300x400 source becomes 600x400, giving limit 200 and
		// a starting band over rows 100 to 299.
		incr = bmp.getHeight()/4;
		// The test reads the source, since the joined image is twice as wide.
		if(_bmp.getHeight() == _bmp.getWidth())
    	{
			flipBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth()*1, bmp.getHeight(), null, false);
    		bottom.setImageBitmap(flipBmp);
    		Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            // Mirroring x then turning 180 degrees leaves a pure vertical flip, so the upper view
            // shows the band upside down, reflecting the lower one.
            matrix.postRotate(180);
            top.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
    	}
    	else
    	{
    		flipBmp = Bitmap.createBitmap(bmp, 0, _bmp.getHeight()/4, bmp.getWidth()*1, bmp.getHeight()/2, null, false);
    		
    		bottom.setImageBitmap(flipBmp);
    		Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            matrix.postRotate(180);
            top.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
            // Only this branch attaches a drag listener.
            attachDragListener(); 
    	}		
		top.invalidate();
		bottom.invalidate();	
	}
	
	public static void Update(Bitmap _bmp)
    {
        // A null argument leaves bmp null; the band call below then throws inside the try, the
        // error is dropped and the views keep their images.
        bmp = joinImages(_bmp);        
            try 
            {
            	flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth()*1, bmp.getHeight()/2, null, false);
    			bottom.setImageBitmap(flipBmp);
    			Matrix matrix = new Matrix();
    			matrix.preScale(-1, 1);
    			matrix.postRotate(180);
    			top.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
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
	
	private static Bitmap joinImages(Bitmap _bmp)
    {
		Bitmap io = null;
		Bitmap res = null;
		int height = 0;
		
	    if(_bmp != null)
        {
	    	res = _bmp;
			height = res.getHeight(); 
			if(height < res.getHeight()) height = res.getHeight();
			
		    Matrix matrix = new Matrix();
		    matrix.preScale(-1, 1);
		    res = Bitmap.createBitmap(_bmp, 0, 0, _bmp.getWidth(), _bmp.getHeight(), matrix, false);
		    io = Bitmap.createBitmap(_bmp.getWidth()+_bmp.getWidth(), height, Bitmap.Config.ARGB_8888);	
		    Canvas result = new Canvas(io);	
            // The mirror goes at x 0 and the original starts at the mirror's width, which equals
            // the source width, so the halves meet at the centre.
            result.drawBitmap(res, 0f, 0f, null);	
            result.drawBitmap(_bmp, res.getWidth(), 0f, null);   
            return io;
        }
	    return null;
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
			    			// The first move of a gesture only records y. Later, dragging up moves
			    			// the band down the image one row per touch pixel: prev 300 and y 280
			    			// raise incr by 20, then clamped to 0..limit.
			    			incr+=((int)(prev - event.getY()));		
			    			if(incr < 0) incr = 0;
			    			if(incr > limit) incr = limit;
			    		}
			    		prev = (int)event.getY();
			    		
			    		try 
				    		{
			    				flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth()*1, bmp.getHeight()/2, null, false);
			    				bottom.setImageBitmap(flipBmp);
			    				Matrix matrix = new Matrix();
			    				matrix.preScale(-1, 1);
			    				matrix.postRotate(180);
			    				top.setImageBitmap(Bitmap.createBitmap(flipBmp, 0, 0, flipBmp.getWidth(), flipBmp.getHeight(), matrix, false));
			    				top.invalidate();
			    				bottom.invalidate();
			    				System.gc();			
				    		}
				    		catch (Exception e){}
	    	  	    break;
	    	  	    
	    	  	    case MotionEvent.ACTION_CANCEL:
	    	  	    case MotionEvent.ACTION_UP:
	    	  	    	// Clearing prev stops the next gesture from jumping by the distance since
	    	  	    	// this one ended.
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
