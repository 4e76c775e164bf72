// Stand-in for the outside ad SDK (banner view); it does no real ad work: loading logs the request
// and calls the listener back at once with an ad received.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class BannerView extends View {
	private String appId;
	private String posId;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		Log.i("BannerView", "loadAD " + appId + " " + posId);
		listener.onADReceiv();
	}
}
