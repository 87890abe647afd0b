/*
 * Stand-in for the ad service's full-screen ad (no registry here serves it). The ad service is
 * not rebuilt: no ad ever loads, isLoaded() is false, so every screen takes its no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/**
	 * Unlike the library, shows nothing.
	 */
	public void show() {
	}
}
