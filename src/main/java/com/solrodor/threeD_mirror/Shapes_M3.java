/*
 * Builds a white row of four equal columns inside a caller's RelativeLayout. Their backgrounds
 * show a quarter-width crop of the source bitmap, plain in the left two columns and mirrored in
 * the right two, under fixed overlay drawables. Dragging over the parent layout slides the crop
 * window through the source, and the static Update crops a new source at the same position. The
 * context, bitmap, window position, first two columns and all four views are static, so each new
 * instance takes them over, and any older listener drives the newest views.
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

public class Shapes_M3 extends View {
	   static Context ctx;
       LinearLayout relativeLayout;
       static Bitmap bmp,flipBmp;
       /**
        * incr is the crop's left edge, kept within 0..limit, where limit = w/2 + w/4. For an
        * 800-pixel source that is 600, and the 200-pixel window then ends exactly at the edge.
        */
       static int incr=0, limit=0;
       static int prev=0;
       static LinearLayout column1, column2;
       static RelativeLayout rl;
       static ImageView cs, cs1, cs2, cs3;
       /**
        * Unlike the other columns, these two are per instance, and only the constructor uses them.
        */
       LinearLayout column3, column4;
	     @SuppressLint("NewApi")
	   public Shapes_M3(Bitmap input, Context context,RelativeLayout layout,LinearLayout.LayoutParams lp){
		   super(context);
		   Toast.makeText(context,"M1",Toast.LENGTH_SHORT).show();
		   bmp=input;
		   // ctx must be assigned before addLinearLayout, which creates every view from it. rl
		   // must be assigned before attachDragListener, which registers the listener on it.
		   ctx=context;
		   this.addLinearLayout(layout);
		   limit = (input.getWidth()/2)+input.getWidth()/4;
		   rl=layout;
		   incr = input.getWidth()*1/4;//first move to 1/4 width
		
		    // The start window spans x = w/4 to w/2, which agrees with incr, so the first drag
		    // continues from what is shown.
		    Bitmap slice=Bitmap.createBitmap(bmp, bmp.getWidth()*1/4, 0, bmp.getWidth()*1/4, bmp.getHeight(),null,false);
			Matrix m= new Matrix();
			m.preScale(-1, 1);
			Bitmap reverseview=Bitmap.createBitmap(slice, 0, 0, slice.getWidth(), slice.getHeight(), m, false);
			
		  		
		      cs = new ImageView(ctx);	
	      	  cs2 = new ImageView(ctx);
	        cs.setScaleType(ImageView.ScaleType.FIT_XY);
	    	 cs2.setScaleType(ImageView.ScaleType.FIT_XY);
	    // The left pair, cs and cs1, gets the plain slice and the right pair, cs2 and cs3, gets
	    // the mirror. The row is therefore symmetric about its centre: column 4 mirrors column 1.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
		     	// setBackground exists only from API 16, and older devices get the same drawable
		     	// through setBackgroundDrawable.
		     	cs.setBackground(Converter.convertToDrawable(slice, ctx)); 
	    	 	cs2.setBackground(Converter.convertToDrawable(reverseview, ctx));  
	    } else {
	    	cs.setBackgroundDrawable(Converter.convertToDrawable(slice, ctx));
	    	cs2.setBackgroundDrawable(Converter.convertToDrawable(reverseview, ctx));
	    }
		// The overlay is the image, drawn over the background slice and stretched by FIT_XY.
		cs.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.flip));	
		cs2.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.flip));	
	     cs1 = new ImageView(ctx);	
      	  cs3 = new ImageView(ctx);
      	cs1.setScaleType(ImageView.ScaleType.FIT_XY);
	    cs3.setScaleType(ImageView.ScaleType.FIT_XY);
	     if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			     	cs1.setBackground(Converter.convertToDrawable(slice, ctx)); 
		    	 	cs3.setBackground(Converter.convertToDrawable(reverseview, ctx));  
		    } else {
		    	cs1.setBackgroundDrawable(Converter.convertToDrawable(slice, ctx));
		    	cs3.setBackgroundDrawable(Converter.convertToDrawable(reverseview, ctx));
		    }
			cs1.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.flip2));	
			cs3.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.flip2));	
				
		      // One LayoutParams object from the caller is shared by all four views, so a later
		      // change to it affects each of them.
		      cs.setLayoutParams(lp);
		    cs1.setLayoutParams(lp);
		    cs2.setLayoutParams(lp);
		    cs3.setLayoutParams(lp);
			 column1.addView(cs);
			 column2.addView(cs1);
			 column3.addView(cs2);
			 column4.addView(cs3);
			 
	 		column1.invalidate();
	 		column2.invalidate();
	 		this.attachDragListener();
	 }
       
  /**
   * Creates a full-size, centred horizontal layout with weightSum 4 and four weight-1 MATCH_PARENT
   * columns. Each column ends up a quarter wide: in a 1080-pixel parent, the overflow of -3240 is
   * shared as -810 each, which leaves 270.
   */
  private void addLinearLayout(RelativeLayout rl) {
    	
        LinearLayout layout = new LinearLayout(ctx);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);   
        layout.setOrientation(LinearLayout.HORIZONTAL);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setWeightSum(4f);
        layout.setLayoutParams(rp);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight=1f;
        column1=new LinearLayout(ctx);
        column1.setOrientation(LinearLayout.HORIZONTAL);
        column1.setLayoutParams(lp);
        
        column2=new LinearLayout(ctx);
        column2.setOrientation(LinearLayout.HORIZONTAL);
        column2.setLayoutParams(lp);
        
        column3=new LinearLayout(ctx);
        column3.setOrientation(LinearLayout.HORIZONTAL);
        column3.setLayoutParams(lp);
        
        column4=new LinearLayout(ctx);
        column4.setOrientation(LinearLayout.HORIZONTAL);
        column4.setLayoutParams(lp);
        
        layout.addView(column1);
        layout.addView(column2);
        layout.addView(column3);
        layout.addView(column4);
        rl.addView(layout);
        
    }
  public void attachDragListener(){
      rl.setOnTouchListener(new View.OnTouchListener() {
		
		@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// The first move after a reset only records x. Later moves shift the window
				// opposite to the finger: prev 300 and x 280 add 20 to incr, and the clamp then
				// keeps the crop within the bitmap.
				if(prev!=0){
					incr= incr+(int)(prev-event.getX());
					if(incr<0)incr=0;
					if(incr>limit)incr=limit;
				}
				prev=(int)event.getX();
			
			 try{
				 flipBmp = Bitmap.createBitmap(bmp, incr, 0,bmp.getWidth()*1/4 , bmp.getHeight(),null,false);
				
				 Matrix m= new Matrix();
				 m.preScale(-1, 1);
				 // The -1 x scale gives a same-size mirror of the crop. Each step refreshes all
				 // four backgrounds with the same plain-left, mirrored-right split.
				 Bitmap reverseview = Bitmap.createBitmap(flipBmp, 0, 0,flipBmp.getWidth(), flipBmp.getHeight(), m,false);
				 if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				    	cs.setBackgroundDrawable(Converter.convertToDrawable(flipBmp, ctx));
				    	cs2.setBackgroundDrawable(Converter.convertToDrawable(reverseview, ctx));
				    	cs1.setBackgroundDrawable(Converter.convertToDrawable(flipBmp, ctx));
				    	cs3.setBackgroundDrawable(Converter.convertToDrawable(reverseview, ctx));
				    } else {
				    	cs.setBackground(Converter.convertToDrawable(flipBmp, ctx));
				    	cs2.setBackground(Converter.convertToDrawable(reverseview, ctx));
				    	cs1.setBackground(Converter.convertToDrawable(flipBmp, ctx));
				    	cs3.setBackground(Converter.convertToDrawable(reverseview, ctx));
				    }
				 column1.invalidate();
				
				 column2.invalidate();
				 System.gc();
			
				 
				}catch(Exception e){
				   
				}
				break;
			// Clearing prev keeps the next drag from jumping.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				prev=0;
				break;
			default:
				break;
			}
			// Returning true for ACTION_DOWN as well claims the gesture, so later MOVE and UP
			// events reach this listener.
			return true;
		}
	});
  }
  @SuppressLint("NewApi")
public static void Update(Bitmap bitmap) {
	bmp=bitmap;
	 try{
		 flipBmp = Bitmap.createBitmap(bmp, incr, 0,bmp.getWidth()*1/4 , bmp.getHeight(),null,false);
		
		 Matrix m= new Matrix();
		 m.preScale(-1, 1);
		 Bitmap reverseview = Bitmap.createBitmap(flipBmp, 0, 0,flipBmp.getWidth(), flipBmp.getHeight(), m,false);
		
		 if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
		    	cs.setBackgroundDrawable(Converter.convertToDrawable(flipBmp, ctx));
		    	cs2.setBackgroundDrawable(Converter.convertToDrawable(reverseview, ctx));
		    	cs1.setBackgroundDrawable(Converter.convertToDrawable(flipBmp, ctx));
		    	cs3.setBackgroundDrawable(Converter.convertToDrawable(reverseview, ctx));
		    } else {
		    	cs.setBackground(Converter.convertToDrawable(flipBmp, ctx));
		    	cs2.setBackground(Converter.convertToDrawable(reverseview, ctx));
		    	cs1.setBackground(Converter.convertToDrawable(flipBmp, ctx));
		    	cs3.setBackground(Converter.convertToDrawable(reverseview, ctx));
		    }
		 column1.invalidate();
		
		 column2.invalidate();
		 System.gc();
	
		 
		}catch(Exception e){
		   
		}
}

}
