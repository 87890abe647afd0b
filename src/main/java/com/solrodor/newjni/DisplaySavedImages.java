/*
 * Shows the images saved under the Mirror Photo folder in a grid, lets the user check some and
 * delete them after confirming, and links to the publisher's store search. The order in onCreate
 * matters: init builds lstItem from the folder and loadImageLoader sets up the image loader before
 * bindView hands both to the adapter. The adapter reports check changes through an ItemSelected
 * callback that toggles the delete button, and deleteImages removes deleted items from lstItem,
 * the list given to the adapter, before notifying it.
 */
package com.solrodor.newjni;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solrodor.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DisplaySavedImages extends Activity {

	private GridView gvDisplayImgs;
	private ArrayList<String> alPaths;
	private ImageView btnDelete;
	private CheckedImageArrayAdapter adapter;
	private ImageLoader imageLoader;
	private ArrayList<CheckedImage> lstItem;
	private InterstitialAd interstitial;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_all_imgs);
		loadAd();
		init();
		loadImageLoader();
		bindView();
		addListener();
	}

	private void loadAd() {
		AdView ad = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	  
		
	}

	private void loadImageLoader() {
		try {
			// The disc cache goes in a hidden folder at the external storage root, which mkdirs
			// creates if it is missing.
			String CACHE_DIR =Environment.getExternalStorageDirectory().getAbsolutePath()+"/.temp_tmp";
			new File(CACHE_DIR).mkdirs();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

			// EXACTLY scaling with RGB_565 decodes at two bytes per pixel, half of ARGB_8888.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getBaseContext())
			.defaultDisplayImageOptions(defaultOptions)
			.discCache(new UnlimitedDiscCache(cacheDir))
			.memoryCache(new WeakMemoryCache());


			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Paths must be collected before the loop turns each into an unchecked item.
	 */
	private void init(){
		alPaths = new ArrayList<String> ();
		getListOfImgPaths();
		lstItem = new ArrayList<CheckedImage>();
		for(int i = 0; i<alPaths.size();i++){
			lstItem.add(new CheckedImage(false,alPaths.get(i)));
		}

	}

	/**
	 * Deletes the file of each checked item and removes the item from the list. An item whose file
	 * cannot be deleted stays in the grid, checked, and the toast says so.
	 */
	public void deleteImages(){
		CheckedImageArrayAdapter adapter = (CheckedImageArrayAdapter)gvDisplayImgs.getAdapter();
		List<CheckedImage> lstCheckedItem = adapter.getCheckedItem();
		boolean deleted = true;

		for(int i=0; i<lstCheckedItem.size();i++){
			// File.delete reports failure by returning false; remove matches by identity, since
			// CheckedImage does not override equals.
			if (new File(lstCheckedItem.get(i).getBitmapId()).delete())
				lstItem.remove(lstCheckedItem.get(i));
			else
				deleted = false;
		}
		adapter.notifyDataSetChanged();
		// Hides delete once no item is left checked.
		if(adapter.getCheckedItem().size()==0)
			btnDelete.setVisibility(View.GONE);
		Toast.makeText(this, deleted ? "Deleted successfully" : "Unable to delete image!", Toast.LENGTH_LONG).show();


	}
	private void bindView() {
		// Callback given to the adapter: shows the delete button while at least one item is
		// checked and hides it otherwise.
		ItemSelected mSelectedPhoto = new ItemSelected() {
			@Override
			public void isImageSelected() {
				CheckedImageArrayAdapter adapter = (CheckedImageArrayAdapter)gvDisplayImgs.getAdapter();
				List<CheckedImage> lstCheckedItem = adapter.getCheckedItem();

				if(lstCheckedItem.size()>0)
					btnDelete.setVisibility(View.VISIBLE);
				else
					btnDelete.setVisibility(View.GONE);

			}
		};
		btnDelete = findViewById(R.id.btnDeleteForDisplayAllImgs);		
		gvDisplayImgs = findViewById(R.id.gvDisplayImgsForDisplayAllImgs);		

		adapter = new CheckedImageArrayAdapter(getApplicationContext(),
				lstItem,imageLoader,mSelectedPhoto);
		gvDisplayImgs.setAdapter(adapter);
	}

	private void addListener() {
		findViewById(R.id.btnDeleteForDisplayAllImgs).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWarningMessage();
			}
		});
		findViewById(R.id.imgGetMore).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadGetMore();
			}
		});
	}
	private void loadGetMore() {
		// Opens a store search for the publisher named by Utils.DEV_ACC_NAME through the market
		// URI scheme.
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri
				.parse("market://search?q=pub:"+Utils.DEV_ACC_NAME));
		startActivity(intentG);
	}

	public void getListOfImgPaths(){

		// listFiles returns null when the folder is missing or unreadable; the list then stays
		// empty and a toast reports it. Every entry is added, subdirectories included, in no
		// guaranteed order.
		File direct = new File(Environment.getExternalStorageDirectory(),"/Mirror Photo");
		File[] listOfFiles = direct.listFiles();
		if(listOfFiles != null){
			for(int i =0; i<listOfFiles.length; i++){
				alPaths.add(listOfFiles[i].getAbsolutePath());

			}
		}else{
			Toast.makeText(getApplicationContext(), "Data Not Found!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks for confirmation before deleting the selected images.
	 */
	public void showWarningMessage() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		// requestFeature has to come before setContentView, which fixes the window's features.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.conform_dialog);
		dialog.show();
		TextView tvTitle = dialog.findViewById(R.id.tvTitle);

		tvTitle.setText("Confirm Delete!");

		TextView tvSubTitle = dialog.findViewById(R.id.tvSubTitleForDeleteConfirmDialog);
		tvSubTitle.setText("are you sure to delete selected image?");
		Button btnYes = dialog.findViewById(R.id.btnYesForCofirmDialog);
		Button btnNo = dialog.findViewById(R.id.btnNoForCofirmDialog);

		// Yes dismisses the dialog first, then deletes and shows the result toast.
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				deleteImages();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
