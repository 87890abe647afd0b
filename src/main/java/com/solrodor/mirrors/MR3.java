/*
 * Shows a bitmap as a top-bottom mirror pair. A horizontal band half the source's height fills the
 * lower pane, and the same band flipped vertically fills the upper pane. The constructor adds both
 * panes to the given RelativeLayout, crops the centred band and attaches a touch listener.
 * Vertical drags then move the band's first row, incr, within [0, height/2], and Update re-crops a
 * new bitmap at the current incr. All state is static and shared, so the constructor must run
 * before Update or the listener.
 */
package com.solrodor.mirrors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MR3 extends View {
    Context ctx;
    static int incr=0,limit=0;
    static int prev=0;
    static Bitmap flipBmp,bmp;
    static ImageView bottom,top;
    static RelativeLayout rl;
    public MR3(Bitmap bitmap, Context context, int ZoomLevel,RelativeLayout rly) {
        super(context);
        bmp=bitmap;
        ctx=context;
        addLinearLayout(rly);
        // For an 800-row source, limit is 400 and incr starts at 200, so the first crop takes rows
        // 200 to 599, and a band at limit ends on the last row.
        limit=bitmap.getHeight()/2;
        rl=rly;
        incr=bitmap.getHeight()/4;
        flipBmp=Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/4,bitmap.getWidth()*1, bitmap.getHeight()/2,null,false);
        bottom.setImageBitmap(flipBmp);

        Matrix flip = new Matrix();
        // A horizontal mirror followed by a 180-degree turn amounts to a vertical flip, so top's
        // lowest row is the band's first row, the same row bottom starts with, and the panes meet
        // in a reflection.
        flip.preScale(-1f, 1f);
        flip.postRotate(180);

        top.setImageBitmap(Bitmap.createBitmap(flipBmp,0,0,flipBmp.getWidth(), flipBmp.getHeight(), flip, false));
        top.invalidate();
        bottom.invalidate();

        attachDragListener();
    }

    public static void Update(Bitmap bit)
    {
        bmp=bit;
        try
        {
            // Keeps the current incr and the constructor's limit; a new bitmap shorter than incr +
            // height/2 makes createBitmap throw, and the old panes stay.
            flipBmp=Bitmap.createBitmap(bmp, 0, incr,bmp.getWidth()*1, bmp.getHeight()/2,null,false);
            bottom.setImageBitmap(flipBmp);

            Matrix flip = new Matrix();
            flip.preScale(-1f, 1f);
            flip.postRotate(180);

            top.setImageBitmap(Bitmap.createBitmap(flipBmp,0,0,flipBmp.getWidth(), flipBmp.getHeight(), flip, false));
            top.invalidate();
            bottom.invalidate();
            System.gc();
        }
        catch (Exception e)
        {}
    }

    /**
     * Two weight-1 panes sharing a weight sum of 2 each take half the container's height, with top
     * added first.
     */
    private void addLinearLayout(RelativeLayout rl) {

        LinearLayout ll = new LinearLayout(ctx);
        RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // The panes are stacked vertically, so top is the upper pane and bottom the lower pane.
        ll.setOrientation(LinearLayout.VERTICAL);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setWeightSum(2);
        ll.setLayoutParams(rp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        bottom = new ImageView(ctx);
        bottom.setScaleType(ImageView.ScaleType.FIT_XY);
        top = new ImageView(ctx);
        top.setScaleType(ImageView.ScaleType.FIT_XY);

        bottom.setLayoutParams(lp);
        top.setLayoutParams(lp);


        ll.addView(top);
        ll.addView(bottom);

        rl.addView(ll);

    }

    public static void attachDragListener()
    {

        rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        int tmp = prev;
                        prev=0;
                        // shift the visible band by the drag distance, kept within [0, limit]
                        if(tmp != 0)
                        {
                            // Moving the finger up from Y 500 to 470 gives i = 30, raising incr by
                            // 30 so both panes show lower source rows.
                            int i=(int)(tmp-event.getY());
                            incr+=i;
                            if(incr < 0)
                                incr=0;
                            if(incr >limit)
                                incr=limit;
                        }
                        prev = (int) event.getY();
                        try {
                            flipBmp=Bitmap.createBitmap(bmp, 0, incr,bmp.getWidth()*1, bmp.getHeight()/2,null,false);
                            bottom.setImageBitmap(flipBmp);

                            Matrix flip = new Matrix();
                            flip.preScale(-1f, 1f);
                            flip.postRotate(180);

                            top.setImageBitmap(Bitmap.createBitmap(flipBmp,0,0,flipBmp.getWidth(), flipBmp.getHeight(), flip, false));
                            top.invalidate();
                            bottom.invalidate();
                            System.gc();
                        }
                        catch (Exception e)
                        {

                        }


                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ending the drag makes the next touch's first move only record its Y, so
                        // the band does not jump.
                        prev=0;
                        break;
                }


                // Consuming every event, including the initial down, keeps the move and up events
                // coming to rl.
                return true;
            }
        });
    }


}
