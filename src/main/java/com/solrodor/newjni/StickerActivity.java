/*
 * Lets the user decorate an image with stickers, typed text and frame overlays, then save the
 * composed screen as a PNG. onCreate loads an interstitial ad, bindView finds the views and builds
 * the font picker, init puts a CollageViewMaker with backgroundBitmap as its background into
 * layout, and addListener wires the toolbar, frames strip, sticker grid and delete button. Three
 * bottom panels (text picker, sticker grid, frames strip) are tracked by isTextStickerVisible,
 * isStickerVisible and the strip's own visibility, and opening one closes the other two. Stickers
 * and rendered text enter the collage through loadImages. SaveImage captures body on the UI
 * thread, writes it in the background, then shows the ad or opens DisplaySavedImages.
 */
package com.solrodor.newjni;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solrodor.adapters.FrameAdapters;
import com.solrodor.adapters.GalleryStickerAdapter;
import com.solrodor.utils.CollageViewMaker;
import com.solrodor.utils.UserObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * Screen where stickers, text and frames are laid over the image held in backgroundBitmap. The
 * rendered body layout is what gets saved.
 */
public class StickerActivity extends Activity implements OnClickListener{
	/**
	 * Static, so a color chosen in the picker carries over to later instances of this screen in
	 * the same process. It starts at 0, which as an ARGB int is fully transparent, and is both the
	 * picker's initial color and the color TextPickerTask renders text with.
	 */
	private static int textColor=0;
	/**
	 * Container found by bindView; init adds the collage view to it, and the frames listener adds
	 * and removes overlay views on it.
	 */
	RelativeLayout layout=null;
	ImageView back,text,sticker,flip,save,frames,delete;
	/**
	 * backgroundBitmap comes from UserObject in init and is replaced by each flip; the collage
	 * background is always built from it.
	 */
	Bitmap backgroundBitmap,sketchBmp;
	/**
	 * Set by initializeGridLayout and handed to GalleryStickerAdapter, so it must be computed
	 * before that adapter is created.
	 */
	private int columnWidth;
	/**
	 * Collage view that holds the stickers and text bitmaps and shows backgroundBitmap as its
	 * background.
	 */
	CollageViewMaker photoSorter;
	GridView gridView_sticker;
	/**
	 * Kept in step with gridView_sticker's visibility at every toggle, so the toggles know whether
	 * to open or close the grid.
	 */
	private boolean  isStickerVisible = false;
	Animation shrink,grow,anim_filter_in,anim_filter_out,anim_delete_in,anim_delete_out,anim_slide_in_bottom,anim_slide_out_bottom,anim_text_in,anim_text_out;
	LinearLayout text_picker_layout;
	TextView txt_cancel, txt_color, txt_ok,txt_show_text,fontView1,fontView2,fontView3,fontView4,fontView5,fontView6,
	fontView7,fontView8,fontView9,fontView10,fontView11,fontView12,fontView13,fontView14,fontView15,fontView16,
	fontView17,fontView18,fontView19,fontView20,fontView21,fontView22,fontView23,fontView24,fontView25,fontView26;
        /**
         * The view whose drawing cache SaveImage turns into the saved file.
         */
        RelativeLayout body;
	private EditText editText;
	
	/**
	 * Same role as isStickerVisible, for text_picker_layout.
	 */
	private boolean isTextStickerVisible;
	Typeface typeface1,typeface2,typeface3,typeface4,typeface5,typeface6,typeface7,typeface8,typeface9,typeface10,
	typeface11,typeface12,typeface13,typeface14,typeface15,typeface16,typeface17,typeface18,typeface19,typeface20,typeface21,
	typeface22,typeface23,typeface24,typeface25,typeface26;
	
	// frames 
	ImageView tempFrameImageView;
	/**
	 * Frames strip; unlike the other panels it has no flag, and its own visibility is checked to
	 * decide whether it is open.
	 */
	HorizontalListView hrz;

	/**
	 * Set to the save button's id after a successful save; onAdClosed reads it to decide whether
	 * to open the saved-images screen.
	 */
	public int id;

	/**
	 * Stays null if building it in loadAd throws, which is why SaveImage checks for null before
	 * use.
	 */
	private InterstitialAd interstitial;
	/**
	 * Sizes the sticker grid to five equal columns that fill the screen width. Six paddings are
	 * subtracted: left edge, right edge and four gaps. For example, 3dp at a density of 2 is 6px,
	 * and on a 720px screen (720 - 36) / 5 = 136.8, which the cast truncates to 136.
	 */
	private void initializeGridLayout() {
		Resources r = getResources();
		float padding = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3,
				r.getDisplayMetrics());
		// five columns with padding on both sides and between each column
		columnWidth = (int) ((getScreenWidth() - (6 * padding)) / 5);
		gridView_sticker.setNumColumns(5);
		gridView_sticker.setColumnWidth(columnWidth);
		// NO_STRETCH keeps each column at exactly columnWidth, so the grid cells match the size
		// the adapter was given.
		gridView_sticker.setStretchMode(GridView.NO_STRETCH);
		gridView_sticker.setPadding((int) padding, (int) padding,
				(int) padding, (int) padding);
		gridView_sticker.setHorizontalSpacing((int) padding);
		gridView_sticker.setVerticalSpacing((int) padding);
	}
	 /**
	  * Builds the text picker: finds its views, loads 26 typefaces from assets, shows each font
	  * view in its own typeface and routes their clicks to this activity's onClick. It is called
	  * from bindView, so these views exist before addListener and init run.
	  */
	 private void setFont() {
		 text_picker_layout = findViewById(R.id.text_picker);
		 // Hidden at start, matching isTextStickerVisible's default of false.
		 text_picker_layout.setVisibility(View.GONE);

			// The slide animations are loaded here rather than in init; the sticker grid and the
			// sticker button use them.
			anim_slide_in_bottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
			anim_slide_out_bottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
	        // here after it is text picker
			txt_show_text = findViewById(R.id.tvShowTextForTextPicker);
			editText = findViewById(R.id.edtTextForTextPicker);
			txt_cancel = findViewById(R.id.btnCancelForTextPicker);
			txt_color = findViewById(R.id.btnColorForTextPicker);
			txt_ok = findViewById(R.id.btnOkForTextPicker);
			fontView1=findViewById(R.id.tvFont1ForTextPicker);
			fontView2=findViewById(R.id.tvFont2ForTextPicker);
			fontView3=findViewById(R.id.tvFont3ForTextPicker);
			fontView4=findViewById(R.id.tvFont4ForTextPicker);
			fontView5=findViewById(R.id.tvFont5ForTextPicker);
			fontView6=findViewById(R.id.tvFont6ForTextPicker);
			fontView7=findViewById(R.id.tvFont7ForTextPicker);
			fontView8=findViewById(R.id.tvFont8ForTextPicker);
			fontView9=findViewById(R.id.tvFont9ForTextPicker);
			fontView10=findViewById(R.id.tvFont10ForTextPicker);
			fontView11=findViewById(R.id.tvFont11ForTextPicker);
			fontView12=findViewById(R.id.tvFont12ForTextPicker);
			fontView13=findViewById(R.id.tvFont13ForTextPicker);
			fontView14=findViewById(R.id.tvFont14ForTextPicker);
			fontView15=findViewById(R.id.tvFont15ForTextPicker);
			fontView16=findViewById(R.id.tvFont16ForTextPicker);
			fontView17=findViewById(R.id.tvFont17ForTextPicker);
			fontView18=findViewById(R.id.tvFont18ForTextPicker);
			fontView19=findViewById(R.id.tvFont19ForTextPicker);
			fontView20=findViewById(R.id.tvFont20ForTextPicker);
			fontView21=findViewById(R.id.tvFont21ForTextPicker);
			fontView22=findViewById(R.id.tvFont22ForTextPicker);
			fontView23=findViewById(R.id.tvFont23ForTextPicker);
			fontView24=findViewById(R.id.tvFont24ForTextPicker);
			fontView25=findViewById(R.id.tvFont25ForTextPicker);
			fontView26=findViewById(R.id.tvFont26ForTextPicker);
			// The extensions differ between files (ttf, otf, TTF), and each path must match the
			// asset name as stored.
			typeface1=Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
			typeface2=Typeface.createFromAsset(getAssets(), "fonts/font2.otf");
			typeface3=Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
			typeface4=Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
			typeface5=Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
			typeface6=Typeface.createFromAsset(getAssets(), "fonts/font6.otf");
			typeface7=Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
			typeface8=Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
			typeface9=Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
			typeface10=Typeface.createFromAsset(getAssets(), "fonts/font10.ttf");
			typeface11=Typeface.createFromAsset(getAssets(), "fonts/font11.TTF");
			typeface12=Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
			typeface13=Typeface.createFromAsset(getAssets(), "fonts/font13.ttf");
			typeface14=Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
			typeface15=Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
			typeface16=Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
			typeface17=Typeface.createFromAsset(getAssets(), "fonts/font17.ttf");
			typeface18=Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
			typeface19=Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
			typeface20=Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
			typeface21=Typeface.createFromAsset(getAssets(), "fonts/font21.ttf");
			typeface22=Typeface.createFromAsset(getAssets(), "fonts/font22.ttf");
			typeface23=Typeface.createFromAsset(getAssets(), "fonts/font23.ttf");
			typeface24=Typeface.createFromAsset(getAssets(), "fonts/font24.ttf");
			typeface25=Typeface.createFromAsset(getAssets(), "fonts/font25.ttf");
			typeface26=Typeface.createFromAsset(getAssets(), "fonts/font26.ttf");
			fontView1.setTypeface(typeface1);
			fontView2.setTypeface(typeface2);
			fontView3.setTypeface(typeface3);
			fontView4.setTypeface(typeface4);
			fontView5.setTypeface(typeface5);
			fontView6.setTypeface(typeface6);
			fontView7.setTypeface(typeface7);
			fontView8.setTypeface(typeface8);
			fontView9.setTypeface(typeface9);
			fontView10.setTypeface(typeface10);
			fontView11.setTypeface(typeface11);
			fontView12.setTypeface(typeface12);
			fontView13.setTypeface(typeface13);
			fontView14.setTypeface(typeface14);
			fontView15.setTypeface(typeface15);
			fontView16.setTypeface(typeface16);
			fontView17.setTypeface(typeface17);
			fontView18.setTypeface(typeface18);
			fontView19.setTypeface(typeface19);
			fontView20.setTypeface(typeface20);
			fontView21.setTypeface(typeface21);
			fontView22.setTypeface(typeface22);
			fontView23.setTypeface(typeface23);
			fontView24.setTypeface(typeface24);
			fontView25.setTypeface(typeface25);
			fontView26.setTypeface(typeface26);
			// Font clicks reach onClick below, which maps each view id to its typeface and applies
			// it to txt_show_text.
			fontView1.setOnClickListener(this);
			fontView2.setOnClickListener(this);
			fontView3.setOnClickListener(this);
			fontView4.setOnClickListener(this);
			fontView5.setOnClickListener(this);
			fontView6.setOnClickListener(this);
			fontView7.setOnClickListener(this);
			fontView8.setOnClickListener(this);
			fontView9.setOnClickListener(this);
			fontView10.setOnClickListener(this);
			fontView11.setOnClickListener(this);
			fontView12.setOnClickListener(this);
			fontView13.setOnClickListener(this);
			fontView14.setOnClickListener(this);
			fontView15.setOnClickListener(this);
			fontView16.setOnClickListener(this);
			fontView17.setOnClickListener(this);
			fontView18.setOnClickListener(this);
			fontView19.setOnClickListener(this);
			fontView20.setOnClickListener(this);
			fontView21.setOnClickListener(this);
			fontView22.setOnClickListener(this);
			fontView23.setOnClickListener(this);
			fontView24.setOnClickListener(this);
			fontView25.setOnClickListener(this);
			fontView26.setOnClickListener(this);
			txt_cancel.setOnClickListener(this);
			txt_color.setOnClickListener(this);
			txt_ok.setOnClickListener(this);
			
				// Copies the edited text into txt_show_text on every change; that preview text is
				// what TextPickerTask renders.
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					@Override
					public void afterTextChanged(Editable s) {

						txt_show_text.setText(editText.getText().toString());
					}
				});
			}
	/**
	 * Saves the composed screen. onPreExecute copies body's drawing cache into bmp on the UI
	 * thread, doInBackground writes it as a timestamped PNG in a folder on external storage, and
	 * onPostExecute dismisses the dialog, scans the file and moves on to the ad or the saved
	 * images.
	 */
	class SaveImage extends AsyncTask<Void, Void, Void>
	{boolean isSaved=false;
	Bitmap bmp=null;
	boolean isShare=false;
	String fileName=null;
	/**
	 * The dialog is shown as soon as the task object is constructed, on the thread constructing
	 * it, before execute is called.
	 */
	private   ProgressDialog dialog =ProgressDialog.show(StickerActivity.this,  
	        "Saving Pic", "Image is saving to SD Card", true);


		@Override
		protected Void doInBackground(Void... params) {	
			
			// If the folder can't be created, opening the stream below fails with
			// FileNotFoundException, which is caught and leaves isSaved false.
			File ffolder=new File(Environment.getExternalStorageDirectory().toString() +"/Mirror Photo");
			if(!ffolder.exists())
			{
				ffolder.mkdirs();
			}
			try
			{
				// The pattern gives names of the form year_month_day_hour_minute_second, so names
				// sort in time order.
				SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				Date d=new Date();				
				fileName=ffolder.getAbsolutePath()+"/"+sdfDate.format(d)+".png";
				
			}
			catch (Exception e)
			{
				e.printStackTrace();	
			}
			try
			{
				FileOutputStream fos=new FileOutputStream(fileName);
				// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
				isSaved=bmp.compress(CompressFormat.PNG, 90, fos);
				fos.close();
			
			}
			catch(FileNotFoundException e)
			{e.printStackTrace();}
			catch(IOException e)
			{e.printStackTrace();}
		
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A failed write opens nothing and says so.
			if(!isSaved) {
				Toast.makeText(StickerActivity.this, "Unable to save image!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Scanning the path makes the new file visible to the media store and gallery apps.
			updateMedia(fileName);
			// Marks this save so that closing the interstitial later opens DisplaySavedImages
			// through onAdClosed.
			id = R.id.ivSaveForStickerAct;
			// Both branches act the same: show the loaded interstitial, or open the saved images
			// at once if no ad is ready.
			if(isShare) {
				if(interstitial != null && interstitial.isLoaded())
					interstitial.show();
				else loadDisplay();
			}else if(isSaved) {
				if(interstitial != null && interstitial.isLoaded())
					interstitial.show();
				else loadDisplay();
			}
		}
		
		/**
		 * isShare is only read in onPostExecute.
		 */
		public SaveImage(boolean isShare) {
			this.isShare=isShare;
		}
		/**
		 * The drawing cache must be read on the UI thread, which is why the capture happens here
		 * and not in doInBackground. Copying to RGB_565 drops alpha and uses 2 bytes per pixel
		 * instead of 4; a 720 by 1000 view takes about 1.4 MB instead of 2.9 MB. The copy owns its
		 * pixels, so the cache can be destroyed right away. Any exception is printed and leaves
		 * bmp null.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				photoSorter.setDrawingCacheEnabled(true);
				body.setDrawingCacheEnabled(true);
                bmp=body.getDrawingCache(true).copy(Config.RGB_565, false);
				body.destroyDrawingCache();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The finally block turns caching off again even if the capture fails.
				photoSorter.setDrawingCacheEnabled(false);
				body.setDrawingCacheEnabled(false);
			}
			
		}
	}

	
	private void updateMedia(String path)
	{
        MediaScannerConnection
		        .scanFile(
                this,
                new String[]{ path },
                null, null);
	}
	/**
	 * Toolbar handler. Each tool has a container (ll) and an icon (iv) id, and both ids share one
	 * case, so tapping either does the same thing.
	 */
	OnClickListener onClick=new OnClickListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llBackForStickerAct:
			case R.id.ivBackForStickerAct:
	        StickerActivity.this.finish();
				
				break;
			case R.id.llSaveForStickerAct:
			case R.id.ivSaveForStickerAct:
				// Both save buttons pass true, so the ad or saved-images screen follows each
				// successful save.
				new SaveImage(true).execute();
				
				break;
			case R.id.llFlipForStickerAct:
		    case R.id.ivFlipForStickerAct:
				{Matrix matrix = new Matrix();
				// A negative x scale mirrors left to right. backgroundBitmap is replaced, so each
				// tap toggles the orientation.
				matrix.preScale(-1, 1);
				// Only the background is mirrored; stickers and text already in the collage keep
				// their positions and orientation.
				backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, false);
				// setBackground exists from API 16 on; older devices use the deprecated
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					photoSorter.setBackgroundDrawable(Converter.convertToDrawable(backgroundBitmap, StickerActivity.this));
				else 
					photoSorter.setBackground(Converter.convertToDrawable( backgroundBitmap ,StickerActivity.this));
                }
				break;
			case R.id.llTextForStickerAct:
			case R.id.ivTextForStickerAct:
				
				if(isStickerVisible)
				{
					gridView_sticker.startAnimation(anim_slide_out_bottom);
					gridView_sticker.setVisibility(View.GONE);
					isStickerVisible = false;
				}
				// The strip is set INVISIBLE, not GONE, but its container is set GONE, so the
				// strip takes no space either way.
				if (hrz.getVisibility() == View.VISIBLE) {hrz.setVisibility(View.INVISIBLE); findViewById(R.id.rlFramesVwForStickerAct).setVisibility(View.GONE);}
				if(isTextStickerVisible)
				{
					text_picker_layout.startAnimation(anim_text_out);
					text_picker_layout.setVisibility(View.GONE);
					isTextStickerVisible = false;
				}
				else
				{
					text_picker_layout.setVisibility(View.VISIBLE);
					text_picker_layout.startAnimation(anim_text_in);
					isTextStickerVisible = true;
				}
				
			
				break;
			case R.id.llStickerForStickerAct:
		    case R.id.ivStickerForStickerAct:  
		    	if(isTextStickerVisible)
		    	{
		    		text_picker_layout.startAnimation(anim_slide_out_bottom);
					text_picker_layout.setVisibility(View.GONE);
					isTextStickerVisible = false;
		    	}
		    	
		    	if (hrz.getVisibility() == View.VISIBLE) {
					hrz.setVisibility(View.INVISIBLE);
					findViewById(R.id.rlFramesVwForStickerAct).setVisibility(View.GONE);
					
				}
				if(isStickerVisible)
				{
					gridView_sticker.startAnimation(anim_slide_out_bottom);
					gridView_sticker.setVisibility(View.GONE);
					isStickerVisible = false;
				}
				else
				{
					gridView_sticker.setVisibility(View.VISIBLE);
					gridView_sticker.startAnimation(anim_slide_in_bottom);
					isStickerVisible = true;
				}

				break;
				
			// Closing the strip leaves the other panels alone; only opening it closes the text
			// picker and sticker grid.
			case R.id.llFrameForSticker:
			case R.id.ivFrameForStickerAct:
				RelativeLayout rl = findViewById(R.id.rlFramesVwForStickerAct);
				if (hrz.getVisibility() == View.VISIBLE) {
					hrz.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
				} else {
					hrz.setVisibility(View.VISIBLE);
					rl.setVisibility(View.VISIBLE);

					if (isTextStickerVisible) {
						text_picker_layout.startAnimation(anim_text_out);
						text_picker_layout.setVisibility(View.GONE);
						isTextStickerVisible = false;
					}

					if (isStickerVisible) {
						gridView_sticker.startAnimation(anim_slide_out_bottom);
						gridView_sticker.setVisibility(View.GONE);
						isStickerVisible = false;
					}
				}
				break;

			}
		}
	};
	
	  /**
	   * Mirrors src: type 1 flips top to bottom, type 2 flips left to right, and any other type
	   * returns null. The true argument turns on bitmap filtering during the transform.
	   */
	  public Bitmap flip(Bitmap src, int type) {
	         Matrix matrix = new Matrix();

	         if(type == 1){
	                 matrix.preScale(1.0f, -1.0f);
	         }
	         else if(type == 2){
	                 matrix.preScale(-1.0f, 1.0f);
	         }else
	         {
	                 return null;
	         }

	         return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	 }
	  /**
	   * Display.getSize exists from API 13 on; on older devices the call throws NoSuchMethodError,
	   * and the deprecated getWidth is used instead.
	   */
	  @SuppressLint("NewApi")
	public int getScreenWidth() {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			Point p = new Point();
			int width = 0;
			try {
				display.getSize(p);
				width = p.x;
			} catch (NoSuchMethodError e) {
				p.x = display.getWidth();
				p.y = display.getHeight();
				width = p.x;
			}
			return width;
		}
	/**
	 * Position 0 of the frames strip means no frame, and position n shows imageArray[n - 1], so
	 * position 1 shows u16 and position 4 shows u1. The array has 17 entries, covering positions 1
	 * to 17. The old overlay is removed first, so at most one frame is on screen at a time.
	 */
	void hrsFrames_OnItemClickListener(HorizontalListView hrz2) {
		hrz2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (tempFrameImageView != null)
					layout.removeView(tempFrameImageView);

				if (pos != 0) {
					tempFrameImageView = new ImageView(StickerActivity.this);

					// The overlay takes the collage's current height, and FIT_XY stretches the
					// frame to fill that box.
					tempFrameImageView.setLayoutParams(new LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, photoSorter
									.getHeight()));

					int[] imageArray = new int[] { R.drawable.u16, R.drawable.u17,
							R.drawable.u18, R.drawable.u1, R.drawable.u2,
							R.drawable.u3, R.drawable.u4, R.drawable.u5,
							R.drawable.u7, R.drawable.u8, R.drawable.u9,
							R.drawable.u10, R.drawable.u11, R.drawable.u12,
							R.drawable.u13, R.drawable.u14, R.drawable.u15 };

					Bitmap frameBitmap = BitmapFactory.decodeResource(
							getResources(), imageArray[pos - 1]);

					tempFrameImageView.setImageBitmap(frameBitmap);

					tempFrameImageView.bringToFront();
					tempFrameImageView.setScaleType(ScaleType.FIT_XY);

					// addView appends the overlay as the last child of layout, so it draws above
					// the collage added in init.
					layout.addView(tempFrameImageView);
				} else {

					if (tempFrameImageView != null)
						layout.removeView(tempFrameImageView);

				}
			}
		});
	}
	
	/**
	 * Back hides the text picker if it is open, otherwise the sticker grid. super is not called,
	 * so back does not close this screen, and the frames strip is left as it is.
	 */
	@Override
	public void onBackPressed() {
		
		if(isTextStickerVisible)
		{
			text_picker_layout.startAnimation(anim_delete_out);
			text_picker_layout.setVisibility(View.GONE);	
			isTextStickerVisible = false;
		}
		else  if(isStickerVisible)
			{
	            gridView_sticker.startAnimation(anim_slide_out_bottom);
	            gridView_sticker.setVisibility(View.GONE);	
	            isStickerVisible = false;
			}
	   	}
	
	/**
	 * Handles the views registered in setFont. Fonts 2 to 26 and the three buttons have their own
	 * cases; of those views, only fontView1 falls to default and gets typeface1.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tvFont2ForTextPicker:
			txt_show_text.setTypeface(typeface2);
			break;
		case R.id.tvFont3ForTextPicker:
			txt_show_text.setTypeface(typeface3);
			break;
		case R.id.tvFont4ForTextPicker:
			txt_show_text.setTypeface(typeface4);
			break;
		case R.id.tvFont5ForTextPicker:
			txt_show_text.setTypeface(typeface5);
			break;
		case R.id.tvFont6ForTextPicker:
			txt_show_text.setTypeface(typeface6);
			break;
		case R.id.tvFont7ForTextPicker:
			txt_show_text.setTypeface(typeface7);
			break;
		case R.id.tvFont8ForTextPicker:
			txt_show_text.setTypeface(typeface8);
			break;
		case R.id.tvFont9ForTextPicker:
			txt_show_text.setTypeface(typeface9);
			break;
		case R.id.tvFont10ForTextPicker:
			txt_show_text.setTypeface(typeface10);
			break;
		case R.id.tvFont11ForTextPicker:
			txt_show_text.setTypeface(typeface11);
			break;
		case R.id.tvFont12ForTextPicker:
			txt_show_text.setTypeface(typeface12);
			break;
		case R.id.tvFont13ForTextPicker:
			txt_show_text.setTypeface(typeface13);
			break;
		case R.id.tvFont14ForTextPicker:
			txt_show_text.setTypeface(typeface14);
			break;
		case R.id.tvFont15ForTextPicker:
			txt_show_text.setTypeface(typeface15);
			break;
		case R.id.tvFont16ForTextPicker:
			txt_show_text.setTypeface(typeface16);
			break;
		case R.id.tvFont17ForTextPicker:
			txt_show_text.setTypeface(typeface17);
			break;
		case R.id.tvFont18ForTextPicker:
			txt_show_text.setTypeface(typeface18);
			break;
		case R.id.tvFont19ForTextPicker:
			txt_show_text.setTypeface(typeface19);
			break;
		case R.id.tvFont20ForTextPicker:
			txt_show_text.setTypeface(typeface20);
			break;
		case R.id.tvFont21ForTextPicker:
			txt_show_text.setTypeface(typeface21);
			break;
		case R.id.tvFont22ForTextPicker:
			txt_show_text.setTypeface(typeface22);
			break;
		case R.id.tvFont23ForTextPicker:
			txt_show_text.setTypeface(typeface23);
			break;
		case R.id.tvFont24ForTextPicker:
			txt_show_text.setTypeface(typeface24);
			break;
		case R.id.tvFont25ForTextPicker:
			txt_show_text.setTypeface(typeface25);
			break;
		case R.id.tvFont26ForTextPicker:
			txt_show_text.setTypeface(typeface26);
			break;
		case R.id.btnColorForTextPicker:
		// The picker opens on the current textColor. onOk stores the choice in the static field,
		// so later text renders use it, and colors the preview. Cancel changes nothing.
		new AmbilWarnaDialog(StickerActivity.this, textColor, new OnAmbilWarnaListener() {
				
				
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {

					textColor=color;
        			txt_show_text.setTextColor(color);
				}
				
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {	

				}
			}).show();
			break;
		// Closes the picker without adding anything to the collage.
		case R.id.btnCancelForTextPicker:
			text_picker_layout.startAnimation(anim_text_out);
			text_picker_layout.setVisibility(View.GONE);
			isTextStickerVisible = false;
			break;
		// Adding the text is done by TextPickerTask.
		case R.id.btnOkForTextPicker:
			new TextPickerTask().execute();
			break;

		default:
			txt_show_text.setTypeface(typeface1);
			break;
		}		
	}
	
	/**
	 * All the work runs on the UI thread. onPreExecute renders and adds the text, doInBackground
	 * does nothing, and onPostExecute then closes the picker.
	 */
	class TextPickerTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			text_picker_layout.startAnimation(anim_text_out);
			text_picker_layout.setVisibility(View.GONE);
			isTextStickerVisible = false;
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String str=txt_show_text.getText().toString();
			// Renders the preview text in the preview's current typeface and textColor, then adds
			// it to the collage like a sticker.
			Bitmap bmp=Converter.textAsBitmap(str,100, 5, textColor, txt_show_text.getTypeface());
			
			int returnValue = photoSorter.loadImages(StickerActivity.this,
					bmp);
			
			// A return of 1 from loadImages brings in the delete button.
			if (returnValue == 1) {
				// Same reveal of the delete button as after a sticker pick in addListener.
				delete.setVisibility(View.VISIBLE);
				delete.bringToFront();
				delete.startAnimation(anim_delete_in);
			}
		}
    	
    }
	/**
	 * Sets up the screen in order: no title bar, layout, ad, views, collage, listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sticker_activity);
		loadAd();
		// bindView must come before init, because init adds the collage view to layout, which
		// bindView finds. addListener comes last because it needs the views found by bindView.
		bindView();
		init();
		addListener();
	}
	/**
	 * Any exception while building or loading the ad is printed and swallowed, so the screen still
	 * opens without an ad.
	 */
	private void loadAd() {
		try{
		interstitial = new InterstitialAd(this);
		// set the ad unit ID
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		// Create ad request
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial
		interstitial.loadAd(adRequest);
		// id is set only by SaveImage after a successful save, so closing the ad opens the saved
		// images only in that case.
		interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				switch (id) {
				case R.id.ivSaveForStickerAct:
					loadDisplay();
					break;
				default:
					break;
				}
			}			
		});	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads the image from UserObject, loads the panel and delete-button animations, and builds
	 * the collage with that image as its background. It needs layout, which bindView has already
	 * found.
	 */
	@SuppressLint("NewApi")
	private void init() {
		backgroundBitmap = new UserObject().getmBitmap();
		grow = AnimationUtils.loadAnimation(this, R.anim.grow);
		shrink = AnimationUtils.loadAnimation(this, R.anim.shrink);
		anim_filter_in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_filter);
		anim_filter_out = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom_filter);
		anim_delete_in = AnimationUtils.loadAnimation(this, R.anim.anim_delete_slide_in);		
		anim_delete_out = AnimationUtils.loadAnimation(this, R.anim.anim_delete_slide_out);
		anim_text_out = AnimationUtils.loadAnimation(this, R.anim.text_bottom_out);
		anim_text_in = AnimationUtils.loadAnimation(this, R.anim.text_bottom_in);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){	
			photoSorter = new CollageViewMaker(this);
			photoSorter.setBackgroundDrawable(Converter.convertToDrawable(backgroundBitmap, this));			
		}
		else{
			photoSorter = new CollageViewMaker(this);
			photoSorter.setBackground(Converter.convertToDrawable( backgroundBitmap ,this));		
		}		
		layout.addView(photoSorter);
		}
	/**
	 * Finds the views used by the other methods; it calls setFont first, so the text picker fields
	 * are ready as well.
	 */
	private void bindView() {
		setFont();
		back = findViewById(R.id.ivBackForStickerAct);
		text = findViewById(R.id.ivTextForStickerAct);
		sticker = findViewById(R.id.ivStickerForStickerAct);
		save = findViewById(R.id.ivSaveForStickerAct);
		delete = findViewById(R.id.ivDeleteForStickerAct);
		flip = findViewById(R.id.ivFlipForStickerAct);
		frames = findViewById(R.id.ivFrameForStickerAct);
		
		gridView_sticker=findViewById(R.id.gvStickerForStickerAct);
		
		hrz = findViewById(R.id.hrzFramesForStickerAct);
		// FrameAdapters supplies the items whose positions the frames listener maps to drawables.
		hrz.setAdapter(new FrameAdapters(this));
		// Starts hidden; the toolbar handler reads this visibility as the strip's open state.
		hrz.setVisibility(View.INVISIBLE);

		layout = findViewById(R.id.rlViewForStickerAct);
		 body = findViewById(R.id.rlBodyForStickerAct);
		
		
	}
	
    	/**
    	 * Wires every listener. It depends on bindView having filled hrz, delete, gridView_sticker
    	 * and the toolbar fields.
    	 */
    	private void addListener() 
	   {
        hrsFrames_OnItemClickListener(hrz);
	
		back.setOnClickListener(onClick);
		text.setOnClickListener(onClick);
		frames.setOnClickListener(onClick);
		sticker.setOnClickListener(onClick);
		save.setOnClickListener(onClick);
		flip.setOnClickListener(onClick);
		
		
		findViewById(R.id.llBackForStickerAct).setOnClickListener(onClick);
		findViewById(R.id.llTextForStickerAct).setOnClickListener(onClick);
		findViewById(R.id.llFrameForSticker).setOnClickListener(onClick);
		findViewById(R.id.llStickerForStickerAct).setOnClickListener(onClick);
		findViewById(R.id.llSaveForStickerAct).setOnClickListener(onClick);
		findViewById(R.id.llFlipForStickerAct).setOnClickListener(onClick);
		
		//on click of delete button this will delete the selected image from the screen
				delete.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						// A return of 0 from deleteSelectedImage hides the delete button again.
						if(photoSorter.deleteSelectedImage() == 0)
						{
							delete.startAnimation(anim_delete_out);
							delete.bringToFront();
							delete.setVisibility(View.GONE);	
						}
					}
				});
		// Must come before the adapter is built, because the adapter is given columnWidth.
		initializeGridLayout();
		gridView_sticker.setAdapter(new GalleryStickerAdapter(this,
				columnWidth));
		gridView_sticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					                          int position, long rowId) {
				
				// The grid position indexes GalleryStickerAdapter.rawImageIds directly, so the
				// adapter's order and that array must match.
				Bitmap stickerBitmap = BitmapFactory.decodeResource(
						getResources(),
						GalleryStickerAdapter.rawImageIds[position]);
				
				int returnValue = photoSorter.loadImages(StickerActivity.this,
						stickerBitmap);
				
				// The grid closes after each pick, so every further sticker needs another tap on
				// the sticker button.
				gridView_sticker.startAnimation(anim_slide_out_bottom);
				gridView_sticker.setVisibility(View.GONE);
                isStickerVisible = false;
				
				if (returnValue == 1) {
					delete.setVisibility(View.VISIBLE);
					delete.bringToFront();
					delete.startAnimation(anim_delete_in);
				}
			}
		});
		}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		byte[] byteArray=savedInstanceState.getByteArray("imageArray");
		// The decoded image replaces backgroundBitmap, but the collage background set in init is
		// not updated here.
		backgroundBitmap=BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the launching intent's image bytes, not the current, possibly flipped,
		// backgroundBitmap.
		byte[] byteArray=this.getIntent().getByteArrayExtra("mirroredImage");
		outState.putByteArray("imageArray", byteArray);
		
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
	 * Opens the saved images on top; this screen stays in the back stack.
	 */
	private void loadDisplay() {
		Intent intent = new Intent(StickerActivity.this, DisplaySavedImages.class);
		startActivity(intent);
	}
}
