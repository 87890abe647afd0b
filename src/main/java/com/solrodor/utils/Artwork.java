package com.solrodor.utils;

/**
 * One saved picture of the "Mirror Photo" folder.
 */
public class Artwork {
	/**
	 * Null until set.
	 */
	private String originalImagePath;

	public String getOriginalImagePath() {
		return originalImagePath;
	}

	public void setOriginalImagePath(String originalImagePath) {
		this.originalImagePath = originalImagePath;
	}
}
