package com.solrodor.newjni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LoadingAppActivity extends Activity {
	private CountDownTimer mCountDownTimer;
	private InterstitialAd mInterstitialAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apploading);
		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(LoadingAppActivity.this);
		// Insert the Ad Unit ID
		mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

	        // Begin loading your interstitial.
	        mInterstitialAd.loadAd(adRequest);

		// Prepare an Interstitial Ad Listener
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed(){
		    	startApp();
		    }
			});

		// Gives the interstitial 5000 ms to load before the timer shows it or moves on.
		createTimer(5000);
	}

	/**
	 * Stops the timer, so that a splash left before its end opens nothing.
	 */
	@Override
	protected void onDestroy() {
		mCountDownTimer.cancel();
		super.onDestroy();
	}
	private void showInterstitial() {
		// Stop the timer

		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		// Show the interstitial ad if loaded, otherwise go on to the app
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();

		}
		else
		{
			startApp();
		}
	}
	/**
	 * Reached either when the ad closes or when no ad loaded in time; finish keeps this screen out
	 * of the back stack.
	 */
	protected void startApp() {
	startActivity(new Intent(LoadingAppActivity.this,GetMoreActivity.class));
	finish();
		
	}
	/**
	 * Ticks every 50 ms are ignored.
	 */
	private void createTimer(long milliseconds) {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}

		mCountDownTimer = new CountDownTimer(milliseconds, 50) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				showInterstitial();
			}
		};
		mCountDownTimer.start();
	}
}
