/*
 * Shows ads through the com.qq.e banner, interstitial and app-wall classes. Every ad ID and switch
 * is read from PrefUtil once, when the single shared instance is built. Callers get that instance
 * from init and then call initBannerAd, showInterstitialAd or showAppwall on it. The isVm switch
 * decides whether the banner goes into its own WindowManager window or into a RelativeLayout added
 * to the activity's content view. clean removes a window banner and drops the instance, so the
 * next init reads the preferences again for a new activity.
 */
package com.alnefen.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.appwall.APPWall;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.alnefen.utils.PrefUtil;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.io.InputStream;

public class AdManager {
	private Activity mActivity;
	private static AdManager mAdManager;
	private String appId;
	private String bannerId;
	private String appWallId;
	private String interteristalId;
	/**
	 * Gates initBannerAd and showInterstitialAd: when false, both return without building
	 * anything.
	 */
	private boolean isTurn;
	/**
	 * Chooses top or bottom placement on both banner paths, defaulting to bottom when the
	 * preference is absent.
	 */
	private boolean isBottom;
	/**
	 * True puts the banner in its own WindowManager window, false adds it to the activity layout;
	 * defaults to true.
	 */
	private boolean isVm;
	/**
	 * Set only by initLlwm; clean uses it to know whether a window banner must be removed.
	 */
	private BannerView wmBanner;

	private AdManager(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		// Preferences are read only here, so later changes to them have no effect until clean
		// clears the instance and init builds a new one.
		isBottom = PrefUtil.getBool(mActivity, "st_is_bottom", true);
		isVm = PrefUtil.getBool(mActivity, "st_is_vm", true);
		appId = PrefUtil.getString(mActivity, "st_appId", "");
		bannerId = PrefUtil.getString(mActivity, "st_banner_pos_id", "");
		appWallId = PrefUtil.getString(mActivity, "st_app_wall_pos_id", "");
		interteristalId = PrefUtil.getString(mActivity, "st_interteristal_pos_id", "");
		isTurn = PrefUtil.getBool(mActivity, "st_is_turn", true);
	}

	/**
	 * Only the first call's activity is kept; later calls return the existing instance and ignore
	 * their argument until clean resets it.
	 */
	public static AdManager init(Activity mActivity) {
		if (mAdManager == null) {
			mAdManager = new AdManager(mActivity);
		}
		return mAdManager;
	}

	@SuppressWarnings("deprecation")
	private void initLlwm(BannerView bv) {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		WindowManager mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = 2002; 
		wmParams.format = 1;
		// FLAG_NOT_FOCUSABLE keeps key input going to the activity under the banner window.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		if (isBottom) {
			wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		} else {
			wmParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}
		wmParams.x = 0;
		wmParams.y = 0;
		// The window is a fixed 500 by 50 dp, converted to pixels by dip2px.
		wmParams.width = dip2px(mActivity, 500);
		wmParams.height = dip2px(mActivity, 50);
		mWindowManager.addView(bv, wmParams);
		wmBanner = bv;
	}

	/**
	 * Scales by display density and adds 0.5 before the int cast truncates, which rounds positive
	 * values to the nearest pixel. For example, 50 dp at density 2.0 gives 100.5, which becomes
	 * 100, and 20 dp at 1.5 gives 30.5, which becomes 30.
	 */
	public int dip2px(Activity mActivity, float dpValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Builds a new banner on every call. hasClose only matters on the content-view path, because
	 * the window path adds the banner alone without the close button.
	 */
	public void initBannerAd(boolean hasClose) {
		if (isTurn) {
			final RelativeLayout relativeLayout = new RelativeLayout(mActivity);
			ImageView mIvCancel = new ImageView(mActivity);
			// Hiding the wrapper layout hides the banner with it; the click also logs a
			// clickCancel analytics event.
			mIvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UMGameAgent.onEvent(mActivity, "clickCancel");
					relativeLayout.setVisibility(View.GONE);
				}
			});
			InputStream cancel = null;
			try {
				cancel = mActivity.getAssets().open("st_cancel.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// If st_cancel.png is missing or unreadable, only the exception is logged, and the
			// close button is still added but has no image.
			if (cancel != null) {
				mIvCancel.setBackgroundDrawable(Drawable
						.createFromStream(cancel, null));
				try {
					cancel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
					dip2px(mActivity, 20), dip2px(mActivity, 20));
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mIvCancel.setLayoutParams(cancelParams);
			mIvCancel.setId(2);
			BannerView bv = new BannerView(mActivity,
					ADSize.BANNER, appId,
					bannerId);
			bv.setRefresh(10);
			bv.setADListener(new AbstractBannerADListener() {

				@Override
				public void onADReceiv() {
					Log.i("AD_DEMO", "ONBannerReceive");
				}

				@Override
				public void onNoAD(int arg0) {
					Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
				}
			});
			RelativeLayout.LayoutParams bvParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bv.setLayoutParams(bvParams);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// isBottom drives both the frame gravity passed to addContentView and the
			// RelativeLayout alignment rule.
			if (isBottom) {
				layoutParams.gravity = Gravity.BOTTOM;
				rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.gravity = Gravity.TOP;
			}
			relativeLayout.setLayoutParams(rlayoutParams);
			if (isVm) {
				initLlwm(bv);
			} else {
				relativeLayout.addView(bv);
				if (hasClose) {
					relativeLayout.addView(mIvCancel);
				}
				mActivity.addContentView(relativeLayout, layoutParams);
			}
			// Loading starts only after the banner has been attached on either path.
			bv.loadAD();
		}
	}

	/**
	 * Builds a new interstitial on every call and shows it as a popup only from the onADReceive
	 * callback; a failed load just logs its code.
	 */
	public void showInterstitialAd() {
		if (isTurn) {
			final InterstitialAD iad = new InterstitialAD(
					mActivity, appId,
					interteristalId);
			iad.setADListener(new AbstractInterstitialADListener() {
				@Override
				public void onNoAD(int arg0) {
					Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + arg0);
				}

				@Override
				public void onADReceive() {
					iad.showAsPopupWindow();
				}
			});
			iad.loadAD();
		}
	}

	/**
	 * Also removes the banner that the window manager holds, which would otherwise outlive the
	 * activity.
	 */
	public static void clean() {
		// Checks the instance first, since clean may run before init or twice in a row.
		if (mAdManager != null && mAdManager.wmBanner != null) {
			((WindowManager) mAdManager.mActivity.getSystemService(Context.WINDOW_SERVICE)).removeView(mAdManager.wmBanner);
		}
		mAdManager = null;
	}

	/**
	 * Unlike the banner and interstitial, the app wall ignores isTurn, and it is fixed to portrait
	 * orientation.
	 */
	public void showAppwall() {
		final APPWall wall = new APPWall(mActivity, appId,
				appWallId);
		wall.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT );
		wall.doShowAppWall();
	}
}
