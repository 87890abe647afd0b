package com.solrodor.utils;

import android.graphics.Bitmap;

/**
 * Hands the captured preview from the editor to the sticker screen. The bitmap belongs to the
 * class, so every instance sees the one last set.
 */
public class UserObject {
	private static UserObject instance;
	/**
	 * Static, so the bitmap stays referenced until the next setmBitmap, outliving any screen.
	 */
	private static Bitmap mBitmap;
	private String instagramPhotoLink;

	public static UserObject getInstance() {
		if (instance == null) {
			instance = new UserObject();
		}
		return instance;
	}

	public String getInstagramPhotoLink() {
		return instagramPhotoLink;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
