/*
 * Shows one bitmap six times in a grid of three rows by two columns, with every cell showing the
 * same band of half the image's height. A vertical drag on the host layout slides that band up or
 * down. The constructor builds the grid inside the given RelativeLayout, cuts the starting band
 * from the middle of the image, then attaches the touch listener. Every field except ctx is
 * static, so Update and the listener act on the views of the most recently constructed instance.
 * Update only has cells to fill after a constructor has run.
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

public class MR14 extends View {

    static Bitmap bmp;
    static Bitmap flipBmp;
    static RelativeLayout rl;
    Context ctx;
    static ImageView right, left, third, rightOne, leftOne, thirdone;
    /**
     * incr is the first source row of the band and limit is its largest allowed value. prev is the
     * last touch y, with 0 meaning that no drag is in progress.
     */
    static int incr = 0, limit = 0, prev = 0;

    public MR14(Bitmap bmp, Context ctx, int frameNo, RelativeLayout rl) {
        super(ctx);
        this.bmp = bmp;
        this.ctx = ctx;
        // ctx must be set before this call because addLinearLayout uses it to create the views.
        // Those views must exist before the setImageBitmap calls below.
        addLinearLayout(rl);
        // The band is height/2 tall and incr never exceeds height/2, so the band never runs past
        // the bottom edge. For an 800-pixel-tall bitmap, limit is 400 and incr starts at 200.
        this.limit = bmp.getHeight() / 2;
        // This stores the static field that attachDragListener registers its listener on, so it
        // has to happen before that call.
        this.rl = rl;
        this.incr = bmp.getHeight() / 4;


        // The starting band covers rows height/4 to 3*height/4 at full width; for a height of 800
        // that is rows 200 to 599.
        flipBmp = Bitmap.createBitmap(this.bmp, 0, bmp.getHeight() / 4, bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
        left.setImageBitmap(flipBmp);
        leftOne.setImageBitmap(flipBmp);

        Matrix matrix = new Matrix();
        right.setImageBitmap(flipBmp);
        rightOne.setImageBitmap(flipBmp);
        third.setImageBitmap(flipBmp);
        thirdone.setImageBitmap(flipBmp);
        left.invalidate();
        right.invalidate();
        attachDragListener();
    }

    /**
     * Replaces the source bitmap and recuts the band at the offset the last drag left, while
     * keeping the limit computed by the constructor. If the new bitmap is too short for incr plus
     * half its height, createBitmap throws, the catch swallows the exception and the cells keep
     * the previous band.
     */
    public static void Update(Bitmap bmp) {
        MR14.bmp = bmp;
        try {
            flipBmp = Bitmap.createBitmap(MR14.bmp, 0, incr, bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);
            Matrix matrix = new Matrix();
            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);
            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);
            left.invalidate();
            right.invalidate();
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a vertical LinearLayout of three rows, each with weight 1 in a sum of 3. Each row is
     * a horizontal LinearLayout holding two cells, each with weight 1 in a sum of 2. The result is
     * three equal rows by two equal columns filling rl.
     */
    private void addLinearLayout(RelativeLayout rl) {


        LinearLayout layout = new LinearLayout(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);

        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setWeightSum(3.0f);
        layout.setLayoutParams(relativeParams);

        right = new ImageView(ctx);
        rightOne = new ImageView(ctx);
        left = new ImageView(ctx);
        leftOne = new ImageView(ctx);
        third = new ImageView(ctx);
        thirdone = new ImageView(ctx);


        // FIT_XY stretches the band to fill its cell, ignoring the band's aspect ratio.
        right.setScaleType(ImageView.ScaleType.FIT_XY);
        rightOne.setScaleType(ImageView.ScaleType.FIT_XY);
        left.setScaleType(ImageView.ScaleType.FIT_XY);
        leftOne.setScaleType(ImageView.ScaleType.FIT_XY);
        third.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdone.setScaleType(ImageView.ScaleType.FIT_XY);
        right.setLayoutParams(params);
        left.setLayoutParams(params);
        rightOne.setLayoutParams(params);
        leftOne.setLayoutParams(params);
        third.setLayoutParams(params);
        thirdone.setLayoutParams(params);

        LinearLayout layoutTwo = new LinearLayout(ctx);
        layoutTwo.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo.setWeightSum(2.0f);
        layoutTwo.setLayoutParams(relativeParams);


        LinearLayout layoutTwo1 = new LinearLayout(ctx);
        layoutTwo1.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo1.setWeightSum(2.0f);
        layoutTwo1.setLayoutParams(relativeParams);


        LinearLayout layoutTwo2 = new LinearLayout(ctx);
        layoutTwo2.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo2.setWeightSum(2.0f);
        layoutTwo2.setLayoutParams(relativeParams);

        layoutTwo.addView(right);
        layoutTwo.addView(rightOne);

        layoutTwo1.addView(left);
        layoutTwo1.addView(leftOne);

        layoutTwo2.addView(third);
        layoutTwo2.addView(thirdone);

        // These replace the RelativeLayout params set above, because the rows are children of a
        // LinearLayout and take their share from its weights.
        layoutTwo.setLayoutParams(params);
        layoutTwo1.setLayoutParams(params);
        layoutTwo2.setLayoutParams(params);

        layout.addView(layoutTwo);
        layout.addView(layoutTwo1);
        layout.addView(layoutTwo2);

        rl.addView(layout);

    }


    public static void attachDragListener() {
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent my) {
                // DOWN is not handled but still reaches return true, which keeps the MOVE events
                // of the gesture coming to this listener.
                switch (my.getAction()) {

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Resetting to 0 makes the first MOVE of the next drag only record its
                        // position, so the band does not jump by the gap between two separate
                        // touches.
                        prev = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Check for previous not to perform operatio first time.
                        if (prev != 0) {
                            // Moving the finger up gives a positive change. With prev at 500 and y
                            // at 450, incr grows by 50, the band starts 50 rows lower in the
                            // source, and the picture seems to follow the finger upward.
                            incr += (int) (prev - my.getY());
                            // Clamping incr to the range 0 to limit keeps the band inside the
                            // bitmap, so the createBitmap call below does not throw.
                            if (incr < 0)
                                incr = 0;
                            if (incr > limit)
                                incr = limit;
                        }
                        //New y position assigned to prev.
                        prev = (int) my.getY();
                        try {
                            flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
                            left.setImageBitmap(flipBmp);
                            leftOne.setImageBitmap(flipBmp);
                            Matrix matrix = new Matrix();
                            right.setImageBitmap(flipBmp);
                            rightOne.setImageBitmap(flipBmp);
                            third.setImageBitmap(flipBmp);
                            thirdone.setImageBitmap(flipBmp);
                            left.invalidate();
                            right.invalidate();
                            System.gc();
                        } catch (Exception e) {
                        }
                        break;
                }
                return true;
            }
        });
    }
}
