/*
 * Shows one bitmap six times in a grid of two rows by three columns, with each cell showing the
 * same band of half the image's height. A vertical drag on the host layout moves that band within
 * the image. The constructor creates the grid in the given RelativeLayout, shows the middle band,
 * and then registers the touch listener. Every field except ctx is static, so Update and the
 * listener work on whichever instance was built last.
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

public class MR15 extends View {

    static Bitmap bmp;
    static Bitmap flipBmp;
    static RelativeLayout rl;
    Context ctx;
    static ImageView right, left, third, rightOne, leftOne, thirdone;
    /**
     * incr is the band's first source row and limit is its highest allowed value. prev holds the
     * last touch y, where 0 means no drag is under way.
     */
    static int incr = 0, limit = 0, prev = 0;

    public MR15(Bitmap bmp, Context ctx, int frameNo, RelativeLayout rl) {
        super(ctx);
        this.bmp = bmp;
        this.ctx = ctx;
        // addLinearLayout needs ctx and creates the views that the setImageBitmap calls below
        // fill, so this order cannot be swapped.
        addLinearLayout(rl);
        // Capping incr at half the height keeps the half-height band inside the image. For a
        // height of 600, limit is 300 and incr starts at 150.
        this.limit = bmp.getHeight() / 2;
        // attachDragListener reads this static field, so it must be set before that call at the
        // end of the constructor.
        this.rl = rl;
        this.incr = bmp.getHeight() / 4;

        // The first band runs from height/4 to 3*height/4, which is rows 150 to 449 for a height
        // of 600.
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
     * Swaps in a new source bitmap and cuts the band at the current incr, without recomputing
     * limit. If incr plus half the new height passes the new bitmap's bottom, createBitmap throws,
     * the exception is ignored and the cells keep their last image.
     */
    public static void Update(Bitmap bmp) {
        MR15.bmp = bmp;
        try {
            flipBmp = Bitmap.createBitmap(MR15.bmp, 0, incr, bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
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
     * Builds a vertical LinearLayout of two rows, each with weight 1 in a sum of 2. Each row holds
     * three cells, each with weight 1 in a sum of 3, giving two equal rows by three equal columns.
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
        layout.setWeightSum(2.0f);
        layout.setLayoutParams(relativeParams);

        right = new ImageView(ctx);
        rightOne = new ImageView(ctx);
        left = new ImageView(ctx);
        leftOne = new ImageView(ctx);
        third = new ImageView(ctx);
        thirdone = new ImageView(ctx);

        // FIT_XY stretches the half-height band to the cell's shape.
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

        layoutTwo.setWeightSum(3.0f);
        layoutTwo.setLayoutParams(relativeParams);


        LinearLayout layoutTwo1 = new LinearLayout(ctx);
        layoutTwo1.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo1.setWeightSum(3.0f);
        layoutTwo1.setLayoutParams(relativeParams);

        layoutTwo.addView(right);
        layoutTwo.addView(rightOne);
        layoutTwo.addView(left);

        layoutTwo1.addView(leftOne);
        layoutTwo1.addView(third);
        layoutTwo1.addView(thirdone);

        // These override the RelativeLayout params given to the rows above, since the rows sit in
        // a LinearLayout and need weighted params.
        layoutTwo.setLayoutParams(params);
        layoutTwo1.setLayoutParams(params);

        layout.addView(layoutTwo);
        layout.addView(layoutTwo1);

        rl.addView(layout);
    }


    public static void attachDragListener() {
        rl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent my) {
                // DOWN goes unhandled but still returns true, which lets this listener go on
                // receiving the MOVE events of the gesture.
                switch (my.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Clearing prev means the first MOVE of a new drag only records where the
                        // finger is, so the band does not jump.
                        prev = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Check for previous not to perform operatio first time.
                        if (prev != 0) {
                            // An upward move makes prev - y positive. For example, prev 300 and y
                            // 280 add 20 to incr, shifting the band 20 rows down in the source
                            // image.
                            incr += (int) (prev - my.getY());
                            // Keeping incr between 0 and limit stops createBitmap from reading
                            // past either edge of the bitmap.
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
