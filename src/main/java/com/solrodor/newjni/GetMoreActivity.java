/*
 * Start screen with an ad banner, an interstitial and buttons: start opens ImportPic, share sends
 * a text about the app, the policy link and app tiles open web or store pages, and get-more opens
 * the publisher search. Start shows a loaded interstitial first; id records which button triggered
 * it so onAdClosed can finish the action, and a new interstitial is requested after each close.
 * Back opens Exit_Activity instead of going back.
 */
package com.solrodor.newjni;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solrodor.utils.Utils;

public class GetMoreActivity extends Activity implements View.OnClickListener{

	private String tag;
	/**
	 * Id of the button whose action waits for the interstitial to close; only btnStart is handled.
	 */
	private int id;
	InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		loadAd();
		
		addListener();
	}


	private void addListener() {
		findViewById(R.id.btnStart).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.imgGetMore).setOnClickListener(this);
		findViewById(R.id.tvPolicy).setOnClickListener(this);
		findViewById(R.id.imgApp1).setOnClickListener(this);
		findViewById(R.id.imgApp2).setOnClickListener(this);
		findViewById(R.id.imgApp3).setOnClickListener(this);
		findViewById(R.id.imgApp4).setOnClickListener(this);
		
	}

	public void loadAd() {
		AdView ad = findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
		interstitial = new InterstitialAd(GetMoreActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Runs the action stored in id, then loads the next interstitial so a later start
				// tap can show one.
				switch (id) {
				case R.id.btnStart:
					startApp();
					break;
				

				default:
					break;
				}
				requestNewInterstitial(); 
			}

		});
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}


	/**
	 * finish keeps this screen off the back stack once ImportPic opens.
	 */
	protected void startApp() {
		startActivity(new Intent(GetMoreActivity.this, ImportPic.class));
		finish();
	}


	
	private void loadGetMore() {
		Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri
				.parse("market://search?q=pub:"+Utils.DEV_ACC_NAME));
		startActivity(intentG);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.imgGetMore:
			loadGetMore();
			break;
		case R.id.imgApp1:
		case R.id.imgApp2:
		case R.id.imgApp3:
		case R.id.imgApp4:
			// Each tile's tag must be a String, used as the package id in a store details URI; a
			// tag of another type fails the cast.
			tag = (String)v.getTag();
			Intent intentR = new Intent(Intent.ACTION_VIEW);
			intentR.setData(Uri
					.parse("market://details?id="+tag));
			startActivity(intentR);
			break;
		case R.id.btnStart:
			id = R.id.btnStart;
			
			// With an ad ready, startApp waits for onAdClosed; otherwise it runs at once, so start
			// never waits on an ad that has not loaded.
			if (interstitial != null && interstitial.isLoaded())
				interstitial.show();
			else
				startApp();
			
			break;

		case R.id.btnShare:
			loadShare();
			break;
			
		case R.id.tvPolicy:
			loadPrivacy();
			break;
			
		default:
			break;
		}
	}
	
	private void loadShare() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// The text is the app name, a short prompt and the store page URL built from this package
		// name.
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""
				+ getString(R.string.app_name) + " Try it Now : "
				+ "https://play.google.com/store/apps/details?id="
				+ getPackageName());
		shareIntent.setType("text/plain");
		startActivity(shareIntent);

	}
	
	private void loadPrivacy() {
		Intent intentR = new Intent(Intent.ACTION_VIEW);
		intentR.setData(Uri
				.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/pub"));
		startActivity(intentR);
	}

	private void loadExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("Do you want to exit?");
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}
	@Override
	public void onBackPressed() 
	{
		// Back opens Exit_Activity and finishes this screen, so going back from there does not
		// return here.
		Intent intent = new Intent(getApplicationContext(),Exit_Activity.class);
		startActivity(intent);
		finish();
	}


}
