package com.solrodor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Utils {

	/**
	 * The publisher's store account, searched by the "more apps" links.
	 */
	public static final String DEV_ACC_NAME = "Zenvodor";

	/**
	 * The file path of a picked picture: the path of a file:// uri, or the MediaStore DATA column
	 * of a content:// one; null when none is found.
	 */
	public static String getPath(Context context, Uri uri) {
		// A file uri already holds the path, so no query is made.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Throws IllegalArgumentException when the provider has no DATA column.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// With no row, path stays null.
			cursor.close();
		}
		return path;
	}
}
