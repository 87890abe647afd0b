/*
 * Start screen where the user picks an image from the gallery or takes one with the camera, then
 * opens MainActivity with the image's location in the "IMAGE_PATH" extra. If an interstitial ad is
 * already loaded, it is shown first. Its close listener then opens the next screen from two
 * fields: id, set by the button that was pressed, and path, set by onActivityResult. Any result
 * other than OK or cancel downloads a bitmap through Picasso into target, which stores it in
 * MediaStore and opens MainActivity. onResume rebuilds the banner and interstitial, and Back goes
 * to GetMoreActivity.
 */
package com.solrodor.newjni;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solrodor.utils.FileUtils;
import com.solrodor.utils.UserObject;
import com.solrodor.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class ImportPic extends Activity {

	ImageButton camera, gallery;
	TextView camera_tv, gallery_tv;
	TextView mHeading;
	ImageButton mRateUs,mView;
	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;
	/**
	 * Holds the camera output file path, set before the camera starts because the camera result
	 * carries no path; saved and restored through the instance state under the same key.
	 */
	static String mCurrentPhotoPath;
	/**
	 * Last resolved image path, kept here so the ad close listener can open MainActivity with it
	 * after the ad.
	 */
	private String path;
	private InterstitialAd interstitial;
	/**
	 * Button id that started the current action; onAdClosed switches on it, and it stays 0 until a
	 * button is pressed.
	 */
	protected int id;

	String image_URI;
	UserObject userObject;

	/**
	 * One listener is shared by both buttons and branches on the clicked view's id; any id other
	 * than the gallery button is treated as the camera.
	 */
	void importButtons_Listeners(ImageButton clickedButton) {

		clickedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.ibtnGalleryForImportPic: {
					id = R.id.ibtnGalleryForImportPic;
					// Any image type is offered through a chooser, and the pick comes back to
					// onActivityResult under REQUEST_GALLERY.
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							Intent.createChooser(intent, "Choose Pic"),
							REQUEST_GALLERY);
					break;
				}

				default:
					id = R.id.ibtnCameraForImportPic;
					Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
					try {
						// The temp file is created first so the camera writes the full image into
						// it through EXTRA_OUTPUT; if creation throws, only a toast is shown and
						// no camera starts.
						File file = FileUtils.createTmpImageFile();
						mCurrentPhotoPath = file.getAbsolutePath();
						intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent1, REQUEST_CAMERA);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"Unable to create file!", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
	}

	/**
	 * The path may be a file path or, when called through target, a content URL string.
	 */
	private void loadMainActivity(String path) {


		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtra("IMAGE_PATH", path);

		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick does nothing; any other result than RESULT_OK starts loading the
		// Instagram photo link from UserObject.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case REQUEST_GALLERY:
					Uri selectedImage = data.getData();

					Log.d("selectedimage", "selectedimage =" + selectedImage);

					if (selectedImage == null) {
						Toast.makeText(getApplicationContext(),
								"Impossible to find image.", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					image_URI = selectedImage.toString();

					// Utils.getPath turns the content URI into a path; a null path ends the branch
					// with no message.
					String path = Utils.getPath(this, selectedImage);

					if (path != null) {
						this.path = path;
						// With a loaded ad, opening MainActivity is deferred to onAdClosed, which
						// reads this.path and the gallery id set on click.
						if(interstitial != null && interstitial.isLoaded()) {
							interstitial.show();
						} else {
							loadMainActivity(path);
						}
					}
					break;
				case REQUEST_CAMERA: try {
					// mCurrentPhotoPath is static so it still holds the file path when this
					// activity is recreated while the camera app runs; onCreate takes it back from
					// the saved state when the process was killed meanwhile.
					if (mCurrentPhotoPath.equals("")) {
						// A null mCurrentPhotoPath makes the equals call above throw, which the
						// outer catch only logs.
						Toast.makeText(getApplicationContext(),
								"Memory is Low.", Toast.LENGTH_SHORT).show();
					} else {
						Uri uri = Uri.parse(mCurrentPhotoPath);
						if (uri == null) {
							return;
						}
						// Stored in the field so the ad close listener also opens the captured
						// file.
						this.path = mCurrentPhotoPath;
						try {
							if(interstitial != null && interstitial.isLoaded()) {
								interstitial.show();
							} else {
								loadMainActivity(this.path);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("CATCH", "ERROR");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
					break;
				default:
					break;
			}

		} else if (resultCode != RESULT_CANCELED) {

			userObject = UserObject.getInstance();

			// Loading runs asynchronously; the result arrives in target's callbacks.
			Picasso.with(getApplicationContext()).load(userObject.getInstagramPhotoLink()).into(target);
		}
	}

	/**
	 * Kept in a field so the Target stays reachable while loading; on success the bitmap is
	 * inserted into MediaStore with the current millisecond count as its title, and the returned
	 * URL string goes to MainActivity. A failed load does nothing.
	 */
	Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

			String imageFileName = System.currentTimeMillis() + "";

			String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
					imageFileName, "Image");

			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.putExtra("IMAGE_PATH", url);
			startActivity(intent);
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {

		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
			Toast.makeText(getApplicationContext(), "Image Downloading Started", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the saved value only when the static field was lost, meaning the process was
		// recreated; a surviving static value wins.
		if (savedInstanceState != null && mCurrentPhotoPath == null)
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		setContentView(R.layout.import_pic);
		// bindView fills the view fields that init and addListener use, so it must run before
		// them.
		bindView();
		init();
		addListener();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	/**
	 * Runs on every onResume, so each resume creates a new InterstitialAd with its own listener,
	 * replacing the previous one; until it loads, clicks skip the ad.
	 */
	private void loadAd() {

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {

				// The camera case falls through to the gallery case, so both open MainActivity
				// with path; any other id opens nothing but still preloads a new ad.
				switch (id) {
					case R.id.ibtnCameraForImportPic:

					case R.id.ibtnGalleryForImportPic:

						loadMainActivity(path);
						break;
					case R.id.ibtnViewForImportPic:
						loadDisplaySavedImages();
						break;

				}
				// Loads the next ad so a later action can show one again.
				requestNewInterstitial();
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);

	}

	private void init() {

		importButtons_Listeners(camera);
		importButtons_Listeners(gallery);

		setTypeface(camera_tv);
		setTypeface(gallery_tv);
		setTypefaceApp(mHeading);
		TextView tvView=findViewById(R.id.tvViewForImportPic);
		TextView tvRate=findViewById(R.id.tvRateusForImportPic);
		setTypeface(tvView);
		setTypeface(tvRate);

	}


	private void bindView() {

		camera = findViewById(R.id.ibtnCameraForImportPic);
		gallery = findViewById(R.id.ibtnGalleryForImportPic);
		camera_tv = findViewById(R.id.tvCameraForImportPic);
		gallery_tv = findViewById(R.id.tvGalleryForImportPic);
		mHeading = findViewById(R.id.tvAppHeadingForImportPic);
		mRateUs=findViewById(R.id.ibtnRateusForImportPic);
		mView=findViewById(R.id.ibtnViewForImportPic);
	}

	private void loadRateUs(){

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens this app's own store page.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);

	}

	private void loadDisplaySavedImages(){
		Intent intent=new Intent(this,DisplaySavedImages.class);
		startActivity(intent);
	}

	private void loadGetMoreActivity(){
		Intent intent=new Intent(this,GetMoreActivity.class);
		startActivity(intent);
		// Finishing here means this screen is left, not kept under GetMoreActivity.
		finish();
	}


	private void loadGetMore() {

		Intent gintent = new Intent(Intent.ACTION_VIEW);
		// Opens a store search for the publisher name in Utils.DEV_ACC_NAME.
		gintent.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
		startActivity(gintent);

	}

		
	@Override
	public void onBackPressed() {
		// Replaces the default Back handling with opening GetMoreActivity.
		loadGetMoreActivity();
	}
		
		private void addListener()
		{
			findViewById(R.id.imgGetMore).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadGetMore();
					
				}
			});
		
			mRateUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadRateUs();

			}
		});

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the ad shows so onAdClosed opens the saved images screen.
					id = R.id.ibtnViewForImportPic;
					if(interstitial != null && interstitial.isLoaded()) {
						interstitial.show();
					} else {
						loadDisplaySavedImages();
					}


				}
			});

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAd();
	}

	/**
	 * Loads the font from assets again on each call.
	 */
	void setTypeface(TextView tview) {
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed-Light.ttf");
		tview.setTypeface(tf);
	}
	void setTypefaceApp(TextView tview) {
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Pacifico.ttf");
		tview.setTypeface(tf);
	}

}
