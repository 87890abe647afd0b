/*
 * Pairs a file path with a checked flag for a selectable grid item. While mBitmap is null,
 * getBitmap hands the path, as a file URI, to the image loader to draw into the given view; it
 * returns that field, which this class only initializes to null.
 */
package com.solrodor.newjni;

import android.content.Context;
import android.graphics.Bitmap;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CheckedImage {
	private boolean mChecked = false;
	private Bitmap mBitmap = null;
	private String mBitmapId;
	public CheckedImage(boolean checked, String path) {
		mChecked = checked;
		mBitmapId = path;
	}
	public boolean getChecked() {
		return mChecked;
	}
	public void setChecked(boolean checked) {
		mChecked = checked;
	}
	
	public String getBitmapId() {
		return mBitmapId;
	}
	public void setBitmapId(String path) {
		this.mBitmapId = path;
	}
	public Bitmap getBitmap(Context mContext, RoundedImageView tvRow, ImageLoader imageLoader) {
		if (mBitmap == null) {
			imageLoader.displayImage("file://"+mBitmapId, tvRow);
		}
		return mBitmap;
	}
}
