/*
 * Serves a grid of 27 sticker thumbnails, each shown in a fixed 120x120 tile. Large drawables are
 * decoded downsampled: a bounds-only pass reads the size, then a second pass decodes with a sample
 * size chosen from that size. Two public static arrays list the stickers in the same order, as
 * drawable and as raw resources. Position serves as both the item and the id.
 */
package com.solrodor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvodor.mirrorphotoeffecteditor.R;

public class GalleryStickerAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private int imageWidth;
	
	// Keep all Images in array
	public static Integer[] mImageIds = {
		R.drawable.sticker_1,
		R.drawable.sticker_2,
		R.drawable.sticker_3,
		R.drawable.sticker_4,
		R.drawable.sticker_5,	
		R.drawable.sticker_6,
		R.drawable.sticker_7,
		R.drawable.sticker_8,
		R.drawable.sticker_9,
		R.drawable.sticker_10,	
		R.drawable.sticker_11,
		R.drawable.sticker_12,
		R.drawable.sticker_13,
		R.drawable.sticker_14,
		R.drawable.sticker_15,
		R.drawable.sticker_16,
		R.drawable.sticker_17,
		R.drawable.sticker_18,
		R.drawable.sticker_19,
		R.drawable.sticker_20,	
		R.drawable.sticker_21,
		R.drawable.sticker_22,
		R.drawable.sticker_23,
		R.drawable.sticker_24,
		R.drawable.sticker_25,
		R.drawable.sticker_26,
		R.drawable.sticker_27
	};
	
	
	
	
	/**
	 * Index-aligned with mImageIds, with the same 27 entries in the same order, so a grid position
	 * also selects the matching raw resource.
	 */
	public static Integer[] rawImageIds = {
		R.raw.sticker_1,
		R.raw.sticker_2,
		R.raw.sticker_3,
		R.raw.sticker_4,
		R.raw.sticker_5,
		R.raw.sticker_6,
		R.raw.sticker_7,
		R.raw.sticker_8,
		R.raw.sticker_9,
		R.raw.sticker_10,
		R.raw.sticker_11,
		R.raw.sticker_12,
		R.raw.sticker_13,
		R.raw.sticker_14,
		R.raw.sticker_15,
		R.raw.sticker_16,
		R.raw.sticker_17,
		R.raw.sticker_18,
		R.raw.sticker_19,
		R.raw.sticker_20,
		R.raw.sticker_21,
		R.raw.sticker_22,
		R.raw.sticker_23,
		R.raw.sticker_24,
		R.raw.sticker_25,
		R.raw.sticker_26,
		R.raw.sticker_27,
	};


	
	/**
	 * The context is needed to reach resources in getView.
	 */
	public GalleryStickerAdapter(Context c,int imageWidth) { 
		mContext = c;
		this.imageWidth = imageWidth;
	}
	 
	public int getCount() { 
		return mImageIds.length;
	}
	 
	public Object getItem(int position) { 
		return position;
	}
	 
	public long getItemId(int position) { 
		return position;
	}
	 
	/**
	 * Builds a new ImageView on every call and does not reuse convertView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) { 
		 Bitmap bmp;
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        // With inJustDecodeBounds set, no pixels are decoded: bmp is null here and only
	        // outWidth and outHeight are filled.
	        bmp = BitmapFactory.decodeResource(mContext.getResources(),mImageIds[position], options);
	        int photoHeight = options.outHeight;
	        int photoWidth = options.outWidth;
	        // Images with both sides at 200 or less are decoded at full size.
	        if (photoHeight > 200 || photoWidth > 200) {
	            // Determine how much to scale down the image
	            int scaleFactorH = (int) (photoHeight / 100.0) + 1;
	            int scaleFactorW = (int) (photoWidth / 100.0) + 1;
	            int scaleFactor = scaleFactorW > scaleFactorH ? scaleFactorW: scaleFactorH;
	            options.inSampleSize = scaleFactor;
	        }
	        // Must be cleared, or the second decode would again return only bounds.
	        options.inJustDecodeBounds = false;
	        bmp = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[position], options);
	 
	        ImageView imageView = new ImageView(mContext);
	        imageView.setImageBitmap(bmp);
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	         
	        // Set fixed height and width for grid view items
	        imageView.setLayoutParams(new AbsListView.LayoutParams(120, 120));
	        imageView.setPadding(8, 8, 8, 8);
	         
	        return imageView;
	}
	 
	
	
	
	
	
	/**
	 * Assigned only in the constructor.
	 */
	private Context mContext;
	 
}
