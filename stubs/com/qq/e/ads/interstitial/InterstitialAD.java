// Stand-in for the outside ad SDK (interstitial); it does no real ad work: loading logs the request
// and calls the listener back at once with an ad received; showing only logs.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.util.Log;

public class InterstitialAD {
	private String appId;
	private String posId;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.appId = appId;
		this.posId = posId;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		Log.i("InterstitialAD", "loadAD " + appId + " " + posId);
		listener.onADReceive();
	}

	public void showAsPopupWindow() {
		Log.i("InterstitialAD", "showAsPopupWindow");
	}
}
