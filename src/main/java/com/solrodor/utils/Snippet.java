package com.solrodor.utils;

import android.graphics.Bitmap;

public class Snippet {

	/**
	 * A blurred copy of the bitmap: a box blur of the given radius, run across the rows and then
	 * down the columns, with edge pixels repeated.
	 */
	public static Bitmap GetBlurredBitmap(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// rows holds the horizontal pass. The vertical pass writes back into pixels, so the input
		// bitmap is never changed.
		int[] rows = new int[w * h];
		for (int y = 0; y < h; y++) {
			boxBlur(pixels, rows, y * w, 1, w, radius);
		}
		for (int x = 0; x < w; x++) {
			boxBlur(rows, pixels, x, w, h, radius);
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages each of the n pixels from start, step apart, over its 2*radius+1 neighbours.
	 */
	private static void boxBlur(int[] in, int[] out, int start, int step, int n, int radius) {
		int size = 2 * radius + 1;
		for (int i = 0; i < n; i++) {
			int a = 0, r = 0, g = 0, b = 0;
			for (int k = i - radius; k <= i + radius; k++) {
				// Out-of-range indexes are clamped. With radius 2 at i = 0, the window reads
				// pixels 0, 0, 0, 1, 2.
				int c = in[start + Math.min(n - 1, Math.max(0, k)) * step];
				// The unsigned shift keeps alphas of 0x80 and up from turning negative.
				a += c >>> 24;
				r += (c >> 16) & 0xFF;
				g += (c >> 8) & 0xFF;
				b += c & 0xFF;
			}
			// Integer division rounds down. One white pixel among three black gives 255 / 3 = 85.
			out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
		}
	}
}
