/*
 * Loads a native library and exposes its bitmap filters as static methods, then builds two
 * pencil-sketch images off the main thread. Each sketch combines a grayscale copy of the input
 * with a grayscale, inverted and blurred copy, passing both to a native blend. The results are not
 * returned. They land in the static fields SimpleSketch and Sketch, which stay null, or hold the
 * previous result, until the background work finishes. Every pipeline step receives its own
 * ARGB_8888 copy, so the caller's bitmap is not drawn over.
 */
package com.example.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.solrodor.utils.Snippet;

public class Effects {
	static {
		// Runs once when the class is first initialized, before any native method can be called;
		// if the library cannot be loaded, class initialization throws UnsatisfiedLinkError.
		System.loadLibrary("mylib");		
	}
	
	public static native Bitmap getGammaFilter(Bitmap bmp);
	public static native Bitmap getBlockFilterBmp(Bitmap bmp);
	public static native Bitmap getBoostBmp(Bitmap bmp,float lr,float lg,float lb);
	public static native Bitmap getApplySaturatedBmp(Bitmap bmp);
	public static native Bitmap applyPencilSketch(Bitmap orig,Bitmap blurred);
	public static native Bitmap getInvertBmp(Bitmap bmp);
	public static native Bitmap applyBlurEffect(Bitmap bmp);
	public static native Bitmap getFirstBlendedBmp(Bitmap bmp);
	public static native Bitmap getSecBlendedBmp(Bitmap bmp);
	public static native Bitmap getThirdBlendedBmp(Bitmap bmp);
	public static native Bitmap getFourthBlendedBmp(Bitmap bmp);
	public static native Bitmap getFifthBlendedBmp(Bitmap bmp);
	public static native Bitmap getSixthBlendedBmp(Bitmap bmp);
	public static native Bitmap getSepiaBmp(Bitmap bmp);
	public static native Bitmap getTintBmp(Bitmap bmp, float degree);
	public static native Bitmap applySimplePencilSketch(Bitmap bmp,Bitmap blurred, int intensity);
	
	/**
	 * Written by the worker thread started in getSimplePencilSketch; each call overwrites it when
	 * its thread completes.
	 */
	public static Bitmap SimpleSketch;
	/**
	 * Set only in onPostExecute, so it changes on the main thread and only for a non-null result.
	 */
	public static Bitmap Sketch;
	
	/**
	 * Returns at once. The two copies let the grayscale branch and the blur branch each work on a
	 * separate mutable bitmap, and the native blend is called with intensity 5.
	 */
	public static void getSimplePencilSketch(final Bitmap bitmap) {
		new Thread(new Runnable() {

			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				// Java evaluates arguments left to right, so the grayscale branch finishes before
				// the blurred branch starts, both on this thread.
				SimpleSketch = applySimplePencilSketch(setSaturation(bitmap.copy(Bitmap.Config.ARGB_8888, true)),
						setBlurredBmpSimplePencilSketch(bitmap.copy(Bitmap.Config.ARGB_8888, true)),5);
			}
		}).start();
	}
	
	
	/**
	 * Grayscale, then invert, then blur through Snippet with argument 18; the result is the second
	 * input to applyPencilSketch.
	 */
	private static Bitmap setBlurredBmp(final Bitmap bitmap){
		Bitmap result = setSaturation(bitmap);
		result = Effects.getInvertBmp(result);
		result = Snippet.GetBlurredBitmap(result,18);
		return result;
	}
	
	
	/**
	 * Same steps as setBlurredBmp, except the blur is the native applyBlurEffect.
	 */
	private static Bitmap setBlurredBmpSimplePencilSketch(final Bitmap bitmap){
		Bitmap result = setSaturation(bitmap);
		result = Effects.getInvertBmp(result);
		result = Effects.applyBlurEffect(result);
		return result;
	}
	
	
	/**
	 * Locks on the source bitmap, so concurrent callers passing the same object run one at a time.
	 * The source is only read; a new bitmap of the same width and height is returned.
	 */
	private static Bitmap setSaturation(final Bitmap bitmap){
		Bitmap mutableBitmap = null;
		synchronized(bitmap){
		
		//draws the bitmap desaturated (grayscale) into a new bitmap
		ColorMatrix cm = new ColorMatrix();
		Paint paint = new Paint();	

		mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		
		// Saturation 0 turns the identity matrix into a grayscale matrix.
		cm.setSaturation( 0 );
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		
		// Drawing at the origin with the grayscale paint keeps each output pixel aligned with the
		// matching input pixel.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return mutableBitmap;
		}
		
	}
	
	
	public static void setSketchBmp(final Bitmap bitmap){
		// The copy is made on the calling thread before the task starts.
		new ApplyPencilSketch().execute(bitmap.copy(Bitmap.Config.ARGB_8888, true));
	}
	
	
	private static class ApplyPencilSketch extends AsyncTask<Bitmap, Void, Bitmap>{
		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// Each branch takes its own copy of params[0], because setSaturation and setBlurredBmp
			// each produce new bitmaps from their input.
			Bitmap result = setSaturation(params[0].copy(Bitmap.Config.ARGB_8888, true));
			result = applyPencilSketch(result, setBlurredBmp(params[0].copy(Bitmap.Config.ARGB_8888,true)));
			return result;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result leaves any earlier Sketch in place.
			if(result!=null){
				Sketch = result;
				System.gc();
			}
		}		
	}
}
