/*
 * Shows a photo whose path arrives in the launching intent and lets the user restyle it before
 * moving on to the next screen. The photo is decoded once into Original, downsampled and turned
 * upright from its EXIF orientation; bmp is the working copy. The horizontal strip hrz is reused
 * for four lists (mirror layouts, colour effects, 3D shapes, aspect ratios), and the current
 * adapter's class decides what an item tap does. Each toolbar tap records its action in id, and
 * the action then runs immediately or from the interstitial's onAdClosed once that ad is loaded
 * and shown. Next captures the upper layout and opens StickerActivity.
 */
package com.solrodor.newjni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.example.effects.Effects;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solrodor.adapters.EffectsAdapter;
import com.solrodor.adapters.HrzAdapter;
import com.solrodor.adapters.Reso;
import com.solrodor.adapters.ThreeD_adapter;
import com.solrodor.mirrors.MR1;
import com.solrodor.mirrors.MR10;
import com.solrodor.mirrors.MR11;
import com.solrodor.mirrors.MR12;
import com.solrodor.mirrors.MR13;
import com.solrodor.mirrors.MR14;
import com.solrodor.mirrors.MR15;
import com.solrodor.mirrors.MR16;
import com.solrodor.mirrors.MR17;
import com.solrodor.mirrors.MR2;
import com.solrodor.mirrors.MR3;
import com.solrodor.mirrors.MR4;
import com.solrodor.mirrors.MR5;
import com.solrodor.mirrors.MR6;
import com.solrodor.mirrors.MR7;
import com.solrodor.mirrors.MR8;
import com.solrodor.mirrors.MR9;
import com.solrodor.threeD_mirror.Shapes_M1;
import com.solrodor.threeD_mirror.Shapes_M10;
import com.solrodor.threeD_mirror.Shapes_M11;
import com.solrodor.threeD_mirror.Shapes_M12;
import com.solrodor.threeD_mirror.Shapes_M13;
import com.solrodor.threeD_mirror.Shapes_M14;
import com.solrodor.threeD_mirror.Shapes_M2;
import com.solrodor.threeD_mirror.Shapes_M3;
import com.solrodor.threeD_mirror.Shapes_M4;
import com.solrodor.threeD_mirror.Shapes_M5;
import com.solrodor.threeD_mirror.Shapes_M6;
import com.solrodor.threeD_mirror.Shapes_M7;
import com.solrodor.threeD_mirror.Shapes_M8;
import com.solrodor.threeD_mirror.Shapes_M9;
import com.solrodor.utils.UserObject;

import java.io.File;

public class MainActivity extends Activity {

	/**
	 * Original stays as decoded and is never drawn on; every effect starts from a fresh copy of
	 * it, so effects replace each other instead of stacking. bmp is the bitmap currently handed to
	 * the views.
	 */
	Bitmap Original,bmp;
	RelativeLayout imageViewRL;	
	/**
	 * One strip whose adapter is swapped by loadMirror, loadEffect, loadShapes and loadCrop; the
	 * item listener branches on that adapter's class.
	 */
	HorizontalListView hrz;
	LinearLayout mirror,EffectsBtn,next,threeD,reso;
	ImageView mirror_imgv,EffectsBtn_imgv,next_imgv,threeD_imgv,reso_imgv;
	/**
	 * The mirror or 3D shape view currently built for imageViewRL; setReso re-adds it and Update
	 * reaches its class by reflection.
	 */
	View v;
	/**
	 * width is the display width in pixels, and all container sizes are derived from it; resono is
	 * the last ratio item chosen, which the 3D branch reapplies.
	 */
	int width,resono;
	String path;
	private InterstitialAd interstitial;
	/**
	 * Id of the action waiting behind the interstitial; onAdClosed switches on it, so each caller
	 * must set it before show().
	 */
	public int id;
	/**
	 * Not assigned in this class, so every mirror view receives the int default of 0.
	 */
	int ratio;
	
	/**
	 * Shared by every toolbar button and its icon, so tapping either the layout or the image
	 * inside it has the same effect.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {

			// Requests a collection before each action because most actions allocate new full-size
			// bitmaps or views.
			System.gc();
			switch (view.getId()) {
			case R.id.llNextForActivityMain:
			case R.id.btnNextForActivityMain:
				new ImageExtractorAsync().execute();
				break;
			case R.id.llMirrorForActivityMain:
			case R.id.ivMirrorForActivityMain:
				id = R.id.ivMirrorForActivityMain;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {

					loadMirror();
				}
				break;

			case R.id.llThreeDLLForActivityMain:
			case R.id.ivThreeDForActivityMain:
				id =R.id.ivThreeDForActivityMain ;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadShapes();
				}
				break;
			case R.id.llEffectForActivityMain:
			case R.id.ivEffectForActivityMain:
				id =R.id.ivEffectForActivityMain;
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadEffect();
				}
				break;
			case R.id.llResoForActivityMain:
			case R.id.ivResoForActivityMain:
				id =R.id.ivResoForActivityMain;
				// resolution changes are not offered for the last two 3D shapes
				if (v.getClass() == Shapes_M14.class || v.getClass() ==Shapes_M13.class) {
				
				} else {
					// The ad only defers the action: onAdClosed calls loadCrop through id, and if
					// no ad is ready the crop list opens at once.
					if (interstitial != null && interstitial.isLoaded()) {
						interstitial.show();
					} else {
						loadCrop();
					}
				}

				break;

			}
		}
	};

		static{
		 // Constructs one Effects when the class loads, before onCreate or the listeners call any
		 // of its static methods.
		 new Effects();
		
	}



	/**
	 * Pushes a new bitmap into the current view's class by reflection. The method is looked up as
	 * public Update(Bitmap) on v's class and invoked with a null receiver, so it must be static
	 * there. Any lookup or invocation failure is printed and ignored, and the display then stays
	 * as it was.
	 */
	private void Update(Bitmap bmp){
		try {
			java.lang.reflect.Method method = v.getClass().getMethod("Update",Bitmap.class);
			method.invoke(null,bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the largest power of two that still leaves both halved dimensions above the
	 * requested size. For a 3000x4000 photo with 182x256 the halves are 1500 and 2000, the loop
	 * goes 2, 4, 8 and stops because 2000/8 = 250 is not above 256, so the result is 8 (a 375x500
	 * decode). Images at or below the target give 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;
	            while ((halfHeight / inSampleSize) > reqHeight
	                    && (halfWidth / inSampleSize) > reqWidth) {
	                inSampleSize *= 2;
	            }
	    }

	    return inSampleSize;
	}

	/**
	 * Decodes path at reduced size and rotates it upright. Only the three EXIF rotate values set a
	 * rotation; flips, normal and missing tags leave 0 degrees. Any exception, including a failed
	 * decode making bmt null, is printed and Original is returned instead, which is still null on
	 * the first call from init.
	 */
	public Bitmap CustomizeBitmap(String path){
		Bitmap bmp=null;
		try {
			int rotate = 0;
			
			ExifInterface exif = new ExifInterface(new File(path).getAbsolutePath());
			
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			}
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			
			final BitmapFactory.Options options = new BitmapFactory.Options();
		    // The first decode only fills outWidth and outHeight without allocating pixels, so
		    // calculateInSampleSize can read them.
		    options.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(path, options);
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, 182, 256);

		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    Bitmap bmt=BitmapFactory.decodeFile(path, options);
			// Applies the rotation matrix without filtering; with a 90 or 270 rotation the
			// result's width and height are swapped compared with bmt.
			bmp = Bitmap.createBitmap(bmt, 0, 0, bmt.getWidth(),
					bmt.getHeight(), matrix, false);
		
		} catch (Exception e) {
			e.printStackTrace();
			bmp=Original;
		    }
		return bmp;
	}	
		/**
		 * Attaches one item listener to the strip that reads the adapter's class at tap time. The
		 * comparisons use exact class equality, so only these four adapters match and a subclass
		 * of one would do nothing.
		 */
		public void Hrz_OnItemClickListener(final HorizontalListView lst) {
	
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (lst.getAdapter().getClass() == HrzAdapter.class) {
					
					// Clears the container before building a mirror view. Positions past 16 match
					// no case and leave it empty, with v still pointing at the removed view.
					imageViewRL.removeAllViews();
					imageViewRL.invalidate();
					imageViewRL.refreshDrawableState();
					switch (position) {

					case 0:
						System.gc();
						v = new MR1(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 1:
						System.gc();
						v = new MR2(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						
						break;
					case 2:
						System.gc();
						v = new MR3(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 3:
						System.gc();
						v = new MR4(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 4:
						System.gc();
						v = new MR5(bmp, MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 5:
						System.gc();
						v = new MR6(bmp, MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 6:
						System.gc();
						v = new MR7(bmp, MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 7:
						System.gc();
						v = new MR8(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 8:
						System.gc();
						v = new MR9(bmp, MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;

					case 9:
						System.gc();
						v = new MR10(bmp, MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 10:
						System.gc();
						v = new MR11(bmp , MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 11:
						System.gc();
						v = new MR12(bmp, MainActivity.this,
								ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 12:
						System.gc();
						v = new MR13(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 13:
						System.gc();
						v = new MR14(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 14:
						System.gc();
						v = new MR15(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 15:
						System.gc();
						v = new MR16(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
					case 16:
						System.gc();
						// Only this case refreshes the outgoing view before v is replaced.
						v.refreshDrawableState();
						v = new MR17(bmp, MainActivity.this, ratio,imageViewRL);
						imageViewRL.invalidate();
						break;
				}
				}
				// Effect items leave the current view in place and only swap its bitmap through
				// Update. Each case works on a mutable ARGB_8888 copy of Original, and position 0
				// and any unlisted position fall to default, which restores a plain copy.
				if (lst.getAdapter().getClass() == EffectsAdapter.class) {
					switch (position) {
					case 1:
						System.gc();
						bmp = Effects.getApplySaturatedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
						
						break;
					case 2:
						System.gc();
						bmp = Effects.getSepiaBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
						
						break;
					case 3:
						System.gc();
						bmp = Effects.getGammaFilter(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
						
						break;
					case 4:
						System.gc();
						bmp = Effects.getTintBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true), 27);
						Update(bmp);
						
						break;
					case 5:
						System.gc();
						bmp = Effects.getTintBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true), 164);
						Update(bmp);
						
						break;
					case 6:
						System.gc();
						bmp = Effects.getTintBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true), 193);
						Update(bmp);
						break;
					case 7:
						System.gc();
						bmp = Effects.getBoostBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true), -0.6f, 0.4f, 3.4f);
						Update(bmp);
						break;
					case 8:
						System.gc();
						bmp = Effects.getBoostBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true),0.4f, 0.4f, 1.4f);
						Update(bmp);
						
						break;
					case 9:
						System.gc();
						bmp = Effects.getFirstBlendedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
						
						break;
					case 10:
						System.gc();
						bmp = Effects.getSecBlendedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
						
						break;
					case 11:
						System.gc();
						bmp = Effects.getThirdBlendedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
						break;
					case 12:
						System.gc();
						bmp = Effects.getFourthBlendedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
					
						break;
					case 13:
						System.gc();
						bmp = Effects.getFifthBlendedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
					
						break;
					case 14:
						System.gc();
						bmp = Effects.getSixthBlendedBmp(Original.copy(
								Bitmap.Config.ARGB_8888, true));
						Update(bmp);
					
						break;
					default:
						bmp = Original.copy(Bitmap.Config.ARGB_8888, true);
						Update(bmp);
						break;
					}
				}	
				// For a 3D shape the container is sized first and the shape built afterwards, and
				// every case clears all views again before constructing it.
				if (lst.getAdapter().getClass() == ThreeD_adapter.class) {
					imageViewRL.removeAllViews();
					imageViewRL.invalidate();
					imageViewRL.refreshDrawableState();
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					RelativeLayout rl=findViewById(R.id.rlImageViewUpperForActivityMain);
					
					// Shapes 0 to 11 reuse the ratio last picked in the Reso list (resono, 0 until
					// then, which setReso treats as square). Positions 12 and up force a
					// width-by-width square, and onClick refuses ratio changes while v is a
					// Shapes_M13 or Shapes_M14.
					if(position<12){
						setReso(resono);
					}else{
					imageViewRL.getLayoutParams().height=width;
					imageViewRL.getLayoutParams().width=width;
					
					
					imageViewRL.removeView(v);
					
					imageViewRL.addView(v);
					imageViewRL.refreshDrawableState();
					imageViewRL.invalidate();
					
					rl.refreshDrawableState();
					rl.invalidate();}
					// Shapes 1 to 8 take the bitmap first plus full-size params; shapes 9 to 14
					// take the activity first and the bitmap last. Unknown positions fall back to
					// Shapes_M1.
					switch (position) {
					case 0:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M1(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 1:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M2(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 2:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M3(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 3:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M4(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 4:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M5(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 5:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M6(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 6:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M7(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 7:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M8(bmp, MainActivity.this,imageViewRL,params);
						break;
					case 8:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M9(MainActivity.this,imageViewRL,bmp);
						break;

					case 9:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M10(MainActivity.this,imageViewRL,bmp);
						break;
					case 10:
						imageViewRL.removeAllViews();
						System.gc();
						v =new Shapes_M11(MainActivity.this,imageViewRL,bmp);
						break;
					case 11:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M12(MainActivity.this,imageViewRL,bmp);
						break;
					case 12:
						imageViewRL.removeAllViews();
						System.gc();
						v =new Shapes_M13(MainActivity.this,imageViewRL,bmp);
						
						break;
					case 13:
						imageViewRL.removeAllViews();
						System.gc();
						v =  new Shapes_M14(MainActivity.this,imageViewRL,bmp);
						break;
					default:
						imageViewRL.removeAllViews();
						System.gc();
						v = new Shapes_M1(bmp, MainActivity.this,imageViewRL,params);
						break;
				}
				}	
				// Ratio items map their position straight onto setReso's cases.
				if (lst.getAdapter().getClass() == Reso.class) {
					setReso(position);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, because a window feature cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Order matters here. bindView sets width and hrz, which init needs; init creates bmp,
		// which addListener passes to the first MR1 view.
		bindView();

		init();
		// init has finished the screen when the picture could not be read.
		if (Original == null)
			return;

		addListener();
		loadAd();
	}
	
	
	/**
	 * This method load the 2nd screen
	 * 
	 */
	
	private void loadStickerActivity() {		

		Intent intent=new Intent(MainActivity.this,StickerActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a new interstitial on every call (onCreate and each onResume), replacing any earlier
	 * one. The listener is set after the load request and turns the ad's close into the deferred
	 * toolbar action.
	 */
	private void loadAd(){
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest1);
		
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// continue with the action that was pending when the ad was shown
				switch (id) {
				// Set by ImageExtractorAsync.onPostExecute, so closing the ad after Next opens the
				// sticker screen.
				case R.id.btnNextForActivityMain:				
					loadStickerActivity();
					break;
				case R.id.ivMirrorForActivityMain:
					loadMirror();
					break;
					case R.id.ivThreeDForActivityMain:
						loadShapes();	
						break;
					case R.id.ivEffectForActivityMain:	
						loadEffect();
						break;
					case R.id.ivResoForActivityMain:	
						loadCrop();
						break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * Reads IMAGE_PATH from the intent extras and builds Original and the working bmp from it. It
	 * also seeds Effects with two further copies of Original, then puts the mirror list into the
	 * strip. On a failed decode it shows a toast and finishes the activity, and onCreate stops at
	 * its null check.
	 */
	private void init() {
		Bundle b=getIntent().getExtras();
		path=b.getString("IMAGE_PATH");
		Original = CustomizeBitmap(path);
		if (Original == null) {
			Toast.makeText(this, "Unable to read image!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		bmp = Original.copy(Bitmap.Config.ARGB_8888, true);
		Effects.setSketchBmp(Original.copy(Bitmap.Config.ARGB_8888, true));
		Effects.getSimplePencilSketch(Original.copy(Bitmap.Config.ARGB_8888, true));
		hrz.setAdapter(new HrzAdapter(this));
		hrz.setDividerWidth(2);
		hrz.setBackgroundColor(Color.BLACK);

	}

	private void bindView() {

		// Display width in pixels, taken once; the container starts as a width-by-width square.
		width=getWindowManager().getDefaultDisplay().getWidth();
		imageViewRL = findViewById(R.id.rlImageViewForActivityMain);
		imageViewRL.getLayoutParams().height=width;
		hrz = findViewById(R.id.hrzViewForActivityMain);
		mirror = findViewById(R.id.llMirrorForActivityMain);
		mirror_imgv = findViewById(R.id.ivMirrorForActivityMain);
		EffectsBtn = findViewById(R.id.llEffectForActivityMain);
		EffectsBtn_imgv = findViewById(R.id.ivEffectForActivityMain);
		next = findViewById(R.id.llNextForActivityMain);
		next_imgv = findViewById(R.id.btnNextForActivityMain);
		threeD=findViewById(R.id.llThreeDLLForActivityMain);
		threeD_imgv=findViewById(R.id.ivThreeDForActivityMain);
		
		reso=findViewById(R.id.llResoForActivityMain);
		reso_imgv=findViewById(R.id.ivResoForActivityMain);
		
	}

	/**
	 * Wires the strip first, then shows MR1 with the initial bmp and adds it to the container,
	 * then registers the shared onClick on each button layout and its icon.
	 */
	private void addListener() {
		Hrz_OnItemClickListener(hrz);

		v = new MR1(bmp, this, ratio,imageViewRL);
		imageViewRL.addView(v);
		imageViewRL.invalidate();
		mirror.setOnClickListener(onClick);
		mirror_imgv.setOnClickListener(onClick);
		EffectsBtn.setOnClickListener(onClick);
		EffectsBtn_imgv.setOnClickListener(onClick);
		next.setOnClickListener(onClick);
		next_imgv.setOnClickListener(onClick);
		reso.setOnClickListener(onClick);
		reso_imgv.setOnClickListener(onClick);
		threeD.setOnClickListener(onClick);
		threeD_imgv.setOnClickListener(onClick);
	}	

	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// Requests a fresh interstitial each time the activity comes back to the front, so the
		// next toolbar tap can show a newly loaded ad.
		loadAd();
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
		
		/**
		 * Returns the strip to the mirror list and rebuilds MR1 from bmp, so any effect applied
		 * earlier carries over.
		 */
		private void loadMirror(){
			hrz.setBackgroundColor(Color.BLACK);
			hrz.setAdapter(new HrzAdapter(getApplicationContext()));
			hrz.setDividerWidth(2);
			System.gc();
			imageViewRL.removeAllViews();
			v = new MR1(bmp, this, ratio,imageViewRL);
			imageViewRL.invalidate();
		}
		
		/**
		 * Only swaps the strip's list; the current view and bitmap stay until an effect item is
		 * tapped.
		 */
		private void loadEffect(){
			hrz.setBackgroundColor(Color.BLACK);
			hrz.setAdapter(new EffectsAdapter(this));
			hrz.setDividerWidth(12);
		}
		/**
		 * Shows the 3D list and replaces the view with Shapes_M1, the same shape that position 0
		 * and the default case build.
		 */
		private void loadShapes(){
			hrz.setAdapter(new ThreeD_adapter(getApplicationContext()));
			hrz.setDividerWidth(22);
			hrz.setBackgroundColor(Color.BLACK);
			imageViewRL.removeAllViews();
			LinearLayout.LayoutParams  params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			System.gc();
			v =new Shapes_M1(bmp, MainActivity.this,imageViewRL,params);
					imageViewRL.invalidate();
		}	
		
		/**
		 * Switches the strip to the ratio list on a white background; sizes change only when an
		 * item is tapped.
		 */
		private void loadCrop(){
			hrz.setBackgroundColor(Color.WHITE);
			hrz.setAdapter(new Reso(getApplicationContext()));
			hrz.setDividerWidth(8);
			Toast.makeText(this,"Pressing",Toast.LENGTH_SHORT).show();
		}
		
	/**
	 * Resizes the container to a ratio of the display width and saves the choice in resono. Odd
	 * cases keep full height and narrow the width; even cases keep full width and lower the
	 * height; 0 and any other value make a square. With width 1080, case 1 gives 648x1080 and case
	 * 9 gives 691x1080, because 16*1080/25 is truncated by integer division. Multiplying before
	 * dividing keeps that truncation to one step.
	 */
	void setReso(int reNo){
		RelativeLayout rl=findViewById(R.id.rlImageViewUpperForActivityMain);
		resono=reNo;
		switch(reNo){
		
		case 1:
			imageViewRL.getLayoutParams().height=width;
			imageViewRL.getLayoutParams().width=3*width/5;
			
			// Removing and re-adding v makes it lay out again inside the resized container.
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		
		break;
		case 2:
			imageViewRL.getLayoutParams().width=width;
			imageViewRL.getLayoutParams().height=3*width/5;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 3:
			imageViewRL.getLayoutParams().height=width;
			imageViewRL.getLayoutParams().width=4*width/7;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 4:
			imageViewRL.getLayoutParams().height=4*width/7;
			imageViewRL.getLayoutParams().width=width;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 5:
			imageViewRL.getLayoutParams().height=width;
			imageViewRL.getLayoutParams().width=5*width/8;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 6:
			imageViewRL.getLayoutParams().height=5*width/8;
			imageViewRL.getLayoutParams().width=width;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 7:
			imageViewRL.getLayoutParams().height=width;
			imageViewRL.getLayoutParams().width=7*width/12;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 8:
			imageViewRL.getLayoutParams().height=7*width/12;
			imageViewRL.getLayoutParams().width=width;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 9:
			imageViewRL.getLayoutParams().height=width;
			imageViewRL.getLayoutParams().width=16*width/25;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		case 10:
			imageViewRL.getLayoutParams().height=16*width/25;
			imageViewRL.getLayoutParams().width=width;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
		default:
			
			imageViewRL.getLayoutParams().height=width;
			imageViewRL.getLayoutParams().width=width;
			
			imageViewRL.removeView(v);
			
			imageViewRL.addView(v);
			imageViewRL.refreshDrawableState();
			imageViewRL.invalidate();
			
			rl.refreshDrawableState();
			rl.invalidate();
		break;
			
		}
		
	}
		/**
		 * Captures what the upper layout currently draws, stores a copy in a new UserObject, then
		 * opens the sticker screen directly or through the ad.
		 */
		class ImageExtractorAsync extends AsyncTask<Void, Void, Void>{

			@Override
			protected Void doInBackground(Void... params) {

				final RelativeLayout rl=findViewById(R.id.rlImageViewUpperForActivityMain);
					
				// The view's background must be set on the UI thread, so it is posted there; the
				// drawing-cache capture below continues on the worker thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						rl.setBackgroundColor(Color.WHITE);
					}
				});
				rl.setDrawingCacheEnabled(true);
				rl.setDrawingCacheQuality(100);
				UserObject o=new UserObject();
				// The cache bitmap belongs to the view and is released when caching is turned off
				// on the next line, so a mutable copy is taken first.
				o.setmBitmap(rl.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true));
				rl.setDrawingCacheEnabled(false);
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread after the capture; recording id lets onAdClosed finish the
				// move to the sticker screen if an ad is shown.
				id=R.id.btnNextForActivityMain;
				if (interstitial!=null && interstitial.isLoaded()) {
					interstitial.show();
				}
				else
				  loadStickerActivity();
			}
		}
		
	}
