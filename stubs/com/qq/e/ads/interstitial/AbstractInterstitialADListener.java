// Stand-in for the outside ad SDK (interstitial listener); it does no real ad work.
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {
	public abstract void onADReceive();

	public abstract void onNoAD(int errorCode);
}
