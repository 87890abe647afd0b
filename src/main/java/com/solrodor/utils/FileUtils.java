package com.solrodor.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * A new empty .jpg file in the pictures folder of external storage for the camera to write
	 * into.
	 */
	public static File createTmpImageFile() throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// If the folder still does not exist, createTempFile throws an IOException.
		dir.mkdirs();
		// createTempFile adds its own unique part between prefix and suffix, so two calls in the
		// same millisecond still get different names.
		return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
	}
}
