package com.solrodor.newjni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for backgrounds and text stickers.
 */
public class Converter {

	public static Drawable convertToDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Draws the text in the given size, colour and typeface on a transparent bitmap just large
	 * enough for it, with margin pixels on every side.
	 */
	public static Bitmap textAsBitmap(String text, float textSize, float margin, int color, Typeface typeface) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.LEFT);
		// ascent is negative, so this is the height above the baseline. With ascent -30, descent 8
		// and margin 4, the height is 46 and the baseline is drawn at 34.
		float baseline = -paint.ascent();
		// Adding 0.5 before the cast rounds to the nearest pixel instead of down.
		int width = (int) (paint.measureText(text) + 2 * margin + 0.5f);
		int height = (int) (baseline + paint.descent() + 2 * margin + 0.5f);
		// An empty string measures 0 wide, and createBitmap rejects a zero size, so each side is
		// at least 1.
		Bitmap image = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		new Canvas(image).drawText(text, margin, baseline + margin, paint);
		return image;
	}
}
