/*
 * Shows one bitmap nine times in a three-by-three grid built inside the given RelativeLayout. A
 * square bitmap is shown whole, and the constructor then attaches no drag listener. Any other
 * bitmap is cut to the central band of half its height, and a vertical drag on the host layout
 * then slides that band between the top and bottom of the image. Every field except ctx is static,
 * so Update and the listener reach the views of the last instance built.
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

public class MR16 extends View {

    static Bitmap bmp;
    static Bitmap flipBmp;
    static RelativeLayout rl;
    Context ctx;
    /**
     * The right views form the top row, the left views the middle row and the third views the
     * bottom row.
     */
    static ImageView right, left, third, rightOne, leftOne, thirdone, rightTwo, leftTwo, thirdTwo;
    /**
     * incr is the band's first source row and limit is its maximum. prev is the last touch y, with
     * 0 marking that no drag is in progress.
     */
    static int incr = 0, limit = 0, prev = 0;

    public MR16(Bitmap bmp, Context ctx, int frameNo, RelativeLayout rl) {
        super(ctx);
        this.bmp = bmp;
        this.ctx = ctx;
        // This runs after ctx is set, because it uses ctx to create the nine views that both
        // branches below fill.
        addLinearLayout(rl);
        // With the band height/2 tall and incr capped at height/2, the band's last row never
        // passes the bottom; for height 800, limit is 400.
        this.limit = bmp.getHeight() / 2;
        // The drag listener registered in the non-square branch is attached to this static field,
        // so it is set first.
        this.rl = rl;
        // These are set for square bitmaps too, although only a non-square one reads them.
        this.incr = bmp.getHeight() / 4;

        // A square source is copied whole, leaving no spare rows for a band to slide through, so
        // this branch does not attach the drag listener.
        if (bmp.getHeight() == bmp.getWidth()) {
            flipBmp = Bitmap.createBitmap(this.bmp, 0, 0, bmp.getWidth() * 1, bmp.getHeight(), null, false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);

            Matrix matrix = new Matrix();
            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);
            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);
            rightTwo.setImageBitmap(flipBmp);
            leftTwo.setImageBitmap(flipBmp);
            thirdTwo.setImageBitmap(flipBmp);
        } else {
            // For a 600 by 800 bitmap, this band is 600 by 400 and starts at row 200, the vertical
            // middle of the image.
            flipBmp = Bitmap.createBitmap(this.bmp, 0, bmp.getHeight() / 4, bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);

            Matrix matrix = new Matrix();
            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);
            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);
            rightTwo.setImageBitmap(flipBmp);
            leftTwo.setImageBitmap(flipBmp);
            thirdTwo.setImageBitmap(flipBmp);
            // A drag listener is registered only in the non-square branch, so the layout reacts to
            // drags only for a non-square source.
            attachDragListener();
        }
        left.invalidate();
        right.invalidate();
    }

    /**
     * Cuts the new bitmap as the constructor does: a square one whole, any other a half-height
     * band at incr.
     */
    public static void Update(Bitmap bmp) {
        MR16.bmp = bmp;

        try {
            boolean square = bmp.getHeight() == bmp.getWidth();
            // For a square bitmap the offset is 0 and the height is full, so an incr left over
            // from earlier drags does not matter. For any other bitmap, a too-short image makes
            // createBitmap throw, and the catch leaves the old band showing.
            flipBmp = Bitmap.createBitmap(MR16.bmp, 0, square ? 0 : incr, bmp.getWidth() * 1, square ? bmp.getHeight() : bmp.getHeight() / 2, null, false);
            left.setImageBitmap(flipBmp);
            leftOne.setImageBitmap(flipBmp);
            Matrix matrix = new Matrix();
            right.setImageBitmap(flipBmp);
            rightOne.setImageBitmap(flipBmp);
            third.setImageBitmap(flipBmp);
            thirdone.setImageBitmap(flipBmp);
            rightTwo.setImageBitmap(flipBmp);
            leftTwo.setImageBitmap(flipBmp);
            thirdTwo.setImageBitmap(flipBmp);
            left.invalidate();
            right.invalidate();
            System.gc();
        } catch (Exception e) {
        }
    }


    /**
     * Builds a vertical LinearLayout of three rows, each with weight 1 in a sum of 3. Each row
     * holds three cells, each with weight 1 in a sum of 3, so the nine cells are equal and fill
     * rl.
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
        rightTwo = new ImageView(ctx);
        leftTwo = new ImageView(ctx);
        thirdTwo = new ImageView(ctx);

        // FIT_XY stretches the square image or the band to each cell's shape.
        right.setScaleType(ImageView.ScaleType.FIT_XY);
        rightOne.setScaleType(ImageView.ScaleType.FIT_XY);
        left.setScaleType(ImageView.ScaleType.FIT_XY);
        leftOne.setScaleType(ImageView.ScaleType.FIT_XY);
        third.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdone.setScaleType(ImageView.ScaleType.FIT_XY);
        rightTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        leftTwo.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdTwo.setScaleType(ImageView.ScaleType.FIT_XY);

        right.setLayoutParams(params);
        left.setLayoutParams(params);
        rightOne.setLayoutParams(params);
        leftOne.setLayoutParams(params);
        third.setLayoutParams(params);
        thirdone.setLayoutParams(params);
        rightTwo.setLayoutParams(params);
        leftTwo.setLayoutParams(params);
        thirdTwo.setLayoutParams(params);

        LinearLayout layoutTwo = new LinearLayout(ctx);
        layoutTwo.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo.setWeightSum(3.0f);
        layoutTwo.setLayoutParams(relativeParams);


        LinearLayout layoutTwo1 = new LinearLayout(ctx);
        layoutTwo1.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo1.setWeightSum(3.0f);
        layoutTwo1.setLayoutParams(relativeParams);


        LinearLayout layoutTwo2 = new LinearLayout(ctx);
        layoutTwo2.setOrientation(LinearLayout.HORIZONTAL);

        layoutTwo2.setWeightSum(3.0f);
        layoutTwo2.setLayoutParams(relativeParams);

        layoutTwo.addView(right);
        layoutTwo.addView(rightOne);
        layoutTwo.addView(rightTwo);

        layoutTwo1.addView(left);
        layoutTwo1.addView(leftOne);
        layoutTwo1.addView(leftTwo);

        layoutTwo2.addView(third);
        layoutTwo2.addView(thirdone);
        layoutTwo2.addView(thirdTwo);

        // These replace the RelativeLayout params set on the rows earlier, because the rows'
        // parent is a LinearLayout that sizes them by weight.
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
                // DOWN is not a case here, but it still returns true, which is what keeps MOVE
                // events of the same gesture arriving.
                switch (my.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // With prev back at 0, the next drag's first MOVE only records its y, so
                        // the band does not jump by the distance between two separate touches.
                        prev = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Check for previous not to perform operatio first time.
                        if (prev != 0) {
                            // A finger moving up from y 400 to y 370 adds 30 to incr, so the band
                            // starts 30 rows further down and the picture follows the finger.
                            incr += (int) (prev - my.getY());
                            // Limiting incr to between 0 and limit keeps the half-height cut below
                            // within the bitmap.
                            if (incr < 0)
                                incr = 0;
                            if (incr > limit)
                                incr = limit;
                        }
                        //New y position assigned to prev.
                        prev = (int) my.getY();
                        try {
                            // This cut always takes a half-height band, which fits the constructor
                            // only attaching this listener for a non-square bitmap.
                            flipBmp = Bitmap.createBitmap(bmp, 0, incr, bmp.getWidth() * 1, bmp.getHeight() / 2, null, false);
                            left.setImageBitmap(flipBmp);
                            leftOne.setImageBitmap(flipBmp);
                            Matrix matrix = new Matrix();
                            right.setImageBitmap(flipBmp);
                            rightOne.setImageBitmap(flipBmp);
                            third.setImageBitmap(flipBmp);
                            thirdone.setImageBitmap(flipBmp);
                            rightTwo.setImageBitmap(flipBmp);
                            leftTwo.setImageBitmap(flipBmp);
                            thirdTwo.setImageBitmap(flipBmp);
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
