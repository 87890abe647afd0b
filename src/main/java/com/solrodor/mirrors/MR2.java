/*
 * Shows a bitmap as a left-right mirror pair. A vertical band half the source's width fills the
 * right pane, and the same band flipped horizontally fills the left pane. The constructor adds
 * both panes to the given RelativeLayout, crops the centred band and attaches a touch listener.
 * Horizontal drags then move the band's first column, incr, within [0, width/2], and Update
 * re-crops a new bitmap at the current incr. All state is static, so the constructor must run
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

public class MR2 extends View {
    Context ctx;
    static int incr=0,limit=0;
    static int prev=0;
    static Bitmap flipBmp,bmp;
    static ImageView right,left;
    static RelativeLayout rl;
    public MR2(Bitmap bitmap, Context context, int ZoomLevel, RelativeLayout rly) {
        super(context);
        bmp=bitmap;
        ctx=context;
        // rl is set before attachDragListener, which attaches the listener to it.
        rl=rly;
        addLinearLayout(rly);
        // For a 1000-pixel-wide source, limit is 500 and incr starts at 250, so the first crop
        // takes columns 250 to 749, and a band at limit ends on the last column.
        limit=bitmap.getWidth()/2;
        incr=bitmap.getWidth()/4;
        flipBmp=Bitmap.createBitmap(bitmap, bitmap.getWidth()/4, 0,bitmap.getWidth()*1/2, bitmap.getHeight(),null,false);
        right.setImageBitmap(flipBmp);
        Matrix flip = new Matrix();
        // Mirroring across the vertical axis puts the band's first column at the left pane's right
        // edge, the same column the right pane starts with, so the panes meet in a seamless
        // reflection.
        flip.preScale(-1f, 1f);
        left.setImageBitmap(Bitmap.createBitmap(flipBmp,0,0,flipBmp.getWidth(), flipBmp.getHeight(), flip, false));
        left.invalidate();
        right.invalidate();

        attachDragListener();
    }


    public static void Update(Bitmap bit)
    {
        bmp=bit;
        try
        {
            // Keeps the current incr and the constructor's limit; if the new bitmap is narrower
            // than incr + width/2, createBitmap throws and the old panes stay on screen.
            flipBmp=Bitmap.createBitmap(bmp, incr, 0,bmp.getWidth()*1/2, bmp.getHeight(),null,false);
            right.setImageBitmap(flipBmp);
            Matrix flip = new Matrix();
            flip.preScale(-1f, 1f);
            left.setImageBitmap(Bitmap.createBitmap(flipBmp,0,0,flipBmp.getWidth(), flipBmp.getHeight(), flip, false));
            left.invalidate();
            right.invalidate();
            System.gc();
        }
        catch (Exception e)
        {}
    }

    /**
     * Two weight-1 panes in a horizontal layout with weight sum 2 each take half the width; left
     * is added first, so it sits on the left.
     */
    private void addLinearLayout(RelativeLayout rl) {

        LinearLayout ll = new LinearLayout(ctx);
        RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setWeightSum(2);
        ll.setLayoutParams(rp);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        right = new ImageView(ctx);
        right.setScaleType(ImageView.ScaleType.FIT_XY);
        left = new ImageView(ctx);
        left.setScaleType(ImageView.ScaleType.FIT_XY);

        right.setLayoutParams(lp);
        left.setLayoutParams(lp);


        ll.addView(left);
        ll.addView(right);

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
                            // Moving the finger left from X 600 to 550 gives i = 50, raising incr
                            // by 50 so the band shows columns further right.
                            int i=(int)(tmp-event.getX());
                            incr+=i;
                            if(incr < 0)
                                incr=0;
                            if(incr >limit)
                                incr=limit;
                        }
                        prev = (int) event.getX();
                        try {
                            flipBmp=Bitmap.createBitmap(bmp, incr, 0,bmp.getWidth()*1/2, bmp.getHeight(),null,false);
                            right.setImageBitmap(flipBmp);
                            Matrix flip = new Matrix();
                            flip.preScale(-1f, 1f);
                            left.setImageBitmap(Bitmap.createBitmap(flipBmp,0,0,flipBmp.getWidth(), flipBmp.getHeight(), flip, false));
                            left.invalidate();
                            right.invalidate();
                            System.gc();
                        }
                        catch (Exception e)
                        {

                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Ending the drag makes the next touch's first move only record its X
                        // instead of jumping from the old position.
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
