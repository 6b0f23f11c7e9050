// Stand-in for the ad service's interstitial: loadAd loads one at once, and b() (show) shows
// nothing and counts the ad as closed. Nothing goes on the network.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;
	
	public InterstitialAd(Context context) {
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	public void loadAd(AdRequest request) {
		loaded = true;
	}
	
	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}
	
	/** Shows the loaded ad. */
	public void b() {
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}
}
