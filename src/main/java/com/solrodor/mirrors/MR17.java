/*
 * Tiles one crop of a source bitmap across a 4 by 4 grid of image views added to a given
 * RelativeLayout, with every tile showing the same crop. For a square source the crop is the whole
 * image. For any other source it is a band of height/2 rows starting at row incr, and vertical
 * drags on the layout slide that band within [0, limit]. The constructor builds the grid, makes
 * the first crop and, for non-square sources, attaches the drag listener; Update and the listener
 * then re-crop into the same tiles. All of this state is static, so the constructor must run
 * before Update or attachDragListener, and a new instance replaces the tiles of the previous one.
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

public class MR17 extends View {
    Context ctx;
    /**
     * incr is the first source row of the shown band and limit is its largest value, height/2, so
     * a band of height/2 rows always ends inside the source; for a 600-row source limit is 300 and
     * incr starts at 150.
     */
    static int incr=0,limit=0;
    /**
     * Last drag Y in pixels, truncated to int; 0 means no drag is in progress, so the first move
     * of a drag only records a position.
     */
    static int prev=0;
    static Bitmap flipBmp,bmp;
    /**
     * Sixteen tiles in all, across this line and the next; every path below gives each of them the
     * same flipBmp, unmirrored.
     */
    static ImageView right,left,rightOne,rightTwo,rightThird,fourth,fourthOne,fourthTwo,fourthThird;
    static ImageView leftOne,leftTwo,leftThird,third,thirdone,thirdTwo,thirdThird;

    static RelativeLayout rl;
    public MR17(Bitmap bmp,Context ctx,int ZoomLevel,RelativeLayout rly) {
        super(ctx);
        this.bmp=bmp;
        this.ctx=ctx;
        // Creates the static tiles, so this call must come before any setImageBitmap below.
        addLinearLayout(rly);
        limit=bmp.getHeight()/2;
        // rl has to be set before attachDragListener runs, because the listener is attached to it.
        rl=rly;
        incr=bmp.getHeight()/4;
        // A square source is shown whole and the touch listener is never attached, so square
        // images cannot be scrolled. Update shows a square source whole too.
        if(bmp.getHeight()==bmp.getWidth())
        {
            // Copies the whole square source; FIT_XY then stretches it to each tile's shape.
            flipBmp=Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth()*1, bmp.getHeight(),null,false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);

            Matrix flip = new Matrix();
            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);

            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);

            rightTwo.setImageBitmap(flipBmp);
            leftTwo.setImageBitmap(flipBmp);
            thirdTwo.setImageBitmap(flipBmp);

            rightThird.setImageBitmap(flipBmp);
            leftThird.setImageBitmap(flipBmp);
            thirdThird.setImageBitmap(flipBmp);

            fourth.setImageBitmap(flipBmp);
            fourthOne.setImageBitmap(flipBmp);
            fourthTwo.setImageBitmap(flipBmp);
            fourthThird.setImageBitmap(flipBmp);



        }
        else
        {
            // Centres the band vertically: for an 800x600 source it takes rows 150 to 449,
            // matching the initial incr of 150.
            flipBmp=Bitmap.createBitmap(bmp, 0, bmp.getHeight()/4,bmp.getWidth()*1, bmp.getHeight()/2,null,false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);

            Matrix flip = new Matrix();

            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);

            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);

            rightTwo.setImageBitmap(flipBmp);
            leftTwo.setImageBitmap(flipBmp);
            thirdTwo.setImageBitmap(flipBmp);

            rightThird.setImageBitmap(flipBmp);
            leftThird.setImageBitmap(flipBmp);
            thirdThird.setImageBitmap(flipBmp);

            fourth.setImageBitmap(flipBmp);
            fourthOne.setImageBitmap(flipBmp);
            fourthTwo.setImageBitmap(flipBmp);
            fourthThird.setImageBitmap(flipBmp);

            attachDragListener();
        }

        left.invalidate();
        right.invalidate();
    }

    /**
     * Re-crops a new bitmap as the constructor does: a square one whole, any other at the current
     * incr without resetting it. The new bitmap needs at least incr + height/2 rows, otherwise
     * createBitmap throws and the exception is dropped, leaving the old images on screen.
     */
    public static void Update(Bitmap bit)
    {
        bmp=bit;
        try
        {
            boolean square=bmp.getHeight()==bmp.getWidth();
            // Uses the current incr, and limit is not recomputed here, so later drags still clamp
            // to the constructor's bitmap; with incr at 300, a 500-row image would need rows 300
            // to 549, so createBitmap throws.
            flipBmp=Bitmap.createBitmap(bmp, 0, square ? 0 : incr,bmp.getWidth()*1, square ? bmp.getHeight() : bmp.getHeight()/2,null,false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);

            Matrix flip = new Matrix();
            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);

            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);

            rightTwo.setImageBitmap(flipBmp);
            leftTwo.setImageBitmap(flipBmp);
            thirdTwo.setImageBitmap(flipBmp);

            rightThird.setImageBitmap(flipBmp);
            leftThird.setImageBitmap(flipBmp);
            thirdThird.setImageBitmap(flipBmp);

            fourth.setImageBitmap(flipBmp);
            fourthOne.setImageBitmap(flipBmp);
            fourthTwo.setImageBitmap(flipBmp);
            fourthThird.setImageBitmap(flipBmp);




        left.invalidate();
        right.invalidate();
        // Each re-crop allocates a new bitmap and drops the previous one, so a collection is
        // requested afterwards.
        System.gc();
        }
        catch (Exception e)
        {}
    }

    /**
     * Builds the grid as a vertical layout with weight sum 4 holding four horizontal rows, each
     * with weight sum 4 and four weight-1 tiles, so every tile gets a quarter of the container's
     * width and height.
     */
    private void addLinearLayout(RelativeLayout rl0) {

        LinearLayout ll = new LinearLayout(ctx);
        RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ll.setWeightSum(4);
        ll.setLayoutParams(rp);

        // This single weight-1 params object is shared by every tile and, later, every row, so
        // changing it changes every cell.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        right = new ImageView(ctx);
        right.setScaleType(ImageView.ScaleType.FIT_XY);
        rightOne = new ImageView(ctx);
        rightOne.setScaleType(ImageView.ScaleType.FIT_XY);
        rightTwo = new ImageView(ctx);
        rightTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        rightThird = new ImageView(ctx);
        rightThird.setScaleType(ImageView.ScaleType.FIT_XY);

        fourth = new ImageView(ctx);
        fourth.setScaleType(ImageView.ScaleType.FIT_XY);
        fourthOne = new ImageView(ctx);
        fourthOne.setScaleType(ImageView.ScaleType.FIT_XY);
        fourthTwo = new ImageView(ctx);
        fourthTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        fourthThird = new ImageView(ctx);
        fourthThird.setScaleType(ImageView.ScaleType.FIT_XY);


        left = new ImageView(ctx);
        left.setScaleType(ImageView.ScaleType.FIT_XY);
        leftOne = new ImageView(ctx);
        leftOne.setScaleType(ImageView.ScaleType.FIT_XY);
        leftThird = new ImageView(ctx);
        leftThird.setScaleType(ImageView.ScaleType.FIT_XY);

        third = new ImageView(ctx);
        third.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdone = new ImageView(ctx);
        thirdone.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdThird = new ImageView(ctx);
        thirdThird.setScaleType(ImageView.ScaleType.FIT_XY);

        leftTwo = new ImageView(ctx);
        leftTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdTwo = new ImageView(ctx);
        thirdTwo.setScaleType(ImageView.ScaleType.FIT_XY);


        right.setLayoutParams(lp);
        rightOne.setLayoutParams(lp);
        rightTwo.setLayoutParams(lp);
        rightThird.setLayoutParams(lp);

        left.setLayoutParams(lp);
        leftOne.setLayoutParams(lp);
        leftThird.setLayoutParams(lp);

        third.setLayoutParams(lp);
        thirdone.setLayoutParams(lp);
        thirdThird.setLayoutParams(lp);

        leftTwo.setLayoutParams(lp);
        thirdTwo.setLayoutParams(lp);

        fourth.setLayoutParams(lp);
        fourthOne.setLayoutParams(lp);
        fourthTwo.setLayoutParams(lp);
        fourthThird.setLayoutParams(lp);



        LinearLayout ll1 = new LinearLayout(ctx);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        ll1.setWeightSum(4f);
        ll1.setLayoutParams(rp);

        LinearLayout ll2 = new LinearLayout(ctx);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setWeightSum(4f);
        ll2.setLayoutParams(rp);

        LinearLayout ll3 = new LinearLayout(ctx);
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        ll3.setWeightSum(4f);
        ll3.setLayoutParams(rp);

        LinearLayout ll4 = new LinearLayout(ctx);
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        ll4.setWeightSum(4f);
        ll4.setLayoutParams(rp);


        // From the top, the rows hold the right, left, third and fourth tiles, each row in the
        // order added.
        ll1.addView(right);
        ll1.addView(rightOne);
        ll1.addView(rightTwo);
        ll1.addView(rightThird);

        ll2.addView(left);
        ll2.addView(leftOne);
        ll2.addView(leftTwo);
        ll2.addView(leftThird);

        ll3.addView(third);
        ll3.addView(thirdone);
        ll3.addView(thirdTwo);
        ll3.addView(thirdThird);

        ll4.addView(fourth);
        ll4.addView(fourthOne);
        ll4.addView(fourthTwo);
        ll4.addView(fourthThird);


        // These replace the rp set above, so each row takes a weight-1 quarter of the outer
        // layout's height.
        ll1.setLayoutParams(lp);
        ll2.setLayoutParams(lp);
        ll3.setLayoutParams(lp);
        ll4.setLayoutParams(lp);

        ll.addView(ll1);
        ll.addView(ll2);
        ll.addView(ll3);
        ll.addView(ll4);

        rl0.addView(ll);

    }

    /**
     * Makes rl scroll the band vertically; it reads the static rl, bmp and tiles, so it needs a
     * constructor to have run first.
     */
    public static void attachDragListener()
    {

        rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:
                        // prev is cleared before use, so a previous Y of exactly 0 counts as no
                        // previous position and that move is not applied.
                        int tmp = prev;
                        prev=0;
                        // shift the visible band by the drag distance, kept within [0, limit]
                        if(tmp != 0)
                        {
                            // Moving the finger up from Y 400 to 380 gives i = 20, so incr rises
                            // and the band shows lower source rows; moving down shows higher rows.
                            int i=(int)(tmp-event.getY());
                            incr+=i;
                            if(incr < 0)
                                incr=0;
                            if(incr >limit)
                                incr=limit;
                        }
                        prev = (int) event.getY();
                        try {
                            // Re-crops on every move event, even when incr is unchanged; at incr
                            // == limit the band ends exactly on the source's last row.
                            flipBmp=Bitmap.createBitmap(bmp, 0, incr,bmp.getWidth()*1, bmp.getHeight()/2,null,false);
                            left.setImageBitmap(flipBmp);
                            leftOne.setImageBitmap(flipBmp);

                            Matrix flip = new Matrix();


                            right.setImageBitmap(flipBmp);
                            rightOne.setImageBitmap(flipBmp);

                            third.setImageBitmap(flipBmp);
                            thirdone.setImageBitmap(flipBmp);

                            rightTwo.setImageBitmap(flipBmp);
                            leftTwo.setImageBitmap(flipBmp);
                            thirdTwo.setImageBitmap(flipBmp);

                            rightThird.setImageBitmap(flipBmp);
                            leftThird.setImageBitmap(flipBmp);
                            thirdThird.setImageBitmap(flipBmp);

                            fourth.setImageBitmap(flipBmp);
                            fourthOne.setImageBitmap(flipBmp);
                            fourthTwo.setImageBitmap(flipBmp);
                            fourthThird.setImageBitmap(flipBmp);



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
                        // Ending the drag here makes the next touch's first move only record its
                        // Y, rather than jump by the distance from the old finger position.
                        prev=0;
                        break;
                }


                // Returning true consumes every event, including the initial down, so rl keeps
                // receiving the following move and up events.
                return true;
            }
        });
    }


}
