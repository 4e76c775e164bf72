/*
 * Robolectric tests of AdManager, which reads its ad settings from the default shared preferences
 * and places banner, interstitial and app-wall ads. Each test writes preference keys through pref,
 * rebuilds the singleton with clean and then init, and checks the outcome. The checks look at
 * where the banner view lands (a window or the activity's content view), at its gravity, and at
 * the messages the ad classes log under their tags, which logs collects.
 */
package com.alnefen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class AdManagerTest {
	private Activity activity;

	@Before
	public void setUp() {
		// Clearing the singleton first means every test's init reads the preferences afresh.
		AdManager.clean();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void pref(String key, Object value) {
		if (value instanceof Boolean) {
			// commit writes synchronously, so the value is in place before the next init reads it.
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, (Boolean) value).commit();
		} else {
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, (String) value).commit();
		}
	}

	private List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	/** Banners added through the window manager (its other view is the activity's own window). */
	private List<View> windowViews() {
		// The window manager's shadow records every view added through it.
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE));
		List<View> out = new ArrayList<>();
		for (View view : wm.getViews()) {
			if (view instanceof BannerView) {
				out.add(view);
			}
		}
		return out;
	}

	private ViewGroup content() {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void initReadsPreferencesOnceUntilClean() {
		AdManager defaults = AdManager.init(activity);
		defaults.initBannerAd(true);
		defaults.showInterstitialAd();
		// With no settings stored, the banner goes through the window manager, centred at the
		// bottom, and loads once.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				((WindowManager.LayoutParams) windowViews().get(0).getLayoutParams()).gravity);
		assertEquals("[loadAD  ]", logs("BannerView").toString());

		pref("st_is_bottom", false);
		pref("st_is_vm", false);
		pref("st_appId", "app1");
		pref("st_banner_pos_id", "banner1");
		pref("st_app_wall_pos_id", "wall1");
		pref("st_interteristal_pos_id", "inter1");
		// Until clean is called, init hands back the same instance and does not read the new
		// preferences.
		assertSame(defaults, AdManager.init(activity));
		AdManager.clean();
		AdManager ad = AdManager.init(activity);
		assertNotSame(defaults, ad);
		ad.initBannerAd(false);
		ad.showInterstitialAd();
		ad.showAppwall();
		// st_is_vm false puts the banner in the content view instead of a window, and st_is_bottom
		// false gives it TOP gravity.
		assertEquals(0, windowViews().size());
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) content().getChildAt(content().getChildCount() - 1).getLayoutParams()).gravity);
		// Each load logs the app id and position id read from preferences; the first entry is the
		// default instance's load.
		assertEquals("[loadAD  , loadAD app1 banner1]", logs("BannerView").toString());
		assertEquals("[loadAD  , showAsPopupWindow, loadAD app1 inter1, showAsPopupWindow]", logs("InterstitialAD").toString());
		// The app wall gets the app id, the wall position id and orientation 1, the value of
		// Configuration.ORIENTATION_PORTRAIT.
		assertEquals("[doShowAppWall app1 wall1 orientation 1]", logs("APPWall").toString());

		pref("st_is_turn", false);
		AdManager.clean();
		AdManager.init(activity).initBannerAd(true);
		// With st_is_turn false the banner request loads nothing, so the count stays at the two
		// loads above.
		assertEquals(2, logs("BannerView").size());
	}

	@Test
	public void initBannerAdPlacesBannerAsSet() {
		// Layouts that the banner adds to the content view are indexed from this count.
		int children = content().getChildCount();
		pref("st_is_turn", false);
		AdManager.init(activity).initBannerAd(true);
		assertEquals(0, windowViews().size());
		// With st_is_turn false there is no banner in a window and none in the content view.
		assertEquals(children, content().getChildCount());

		pref("st_is_turn", true);
		pref("st_is_bottom", false);
		AdManager.clean();
		AdManager.init(activity).initBannerAd(true);
		View banner = windowViews().get(0);
		WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) banner.getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, wmParams.gravity);
		// 2002 is the value of WindowManager.LayoutParams.TYPE_PHONE.
		assertEquals(2002, wmParams.type);
		// A banner shown in a window leaves the content view untouched.
		assertEquals(children, content().getChildCount());

		pref("st_is_vm", false);
		pref("st_is_bottom", true);
		AdManager.clean();
		AdManager.init(activity).initBannerAd(false);
		// initBannerAd(false) wraps the banner alone in a RelativeLayout added to the content
		// view.
		RelativeLayout noClose = (RelativeLayout) content().getChildAt(children);
		assertEquals(1, noClose.getChildCount());
		assertTrue(noClose.getChildAt(0) instanceof BannerView);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) noClose.getLayoutParams()).gravity);

		pref("st_is_bottom", false);
		AdManager.clean();
		AdManager.init(activity).initBannerAd(true);
		// The index is children + 1 because clean leaves the previous step's layout in the content
		// view.
		RelativeLayout layout = (RelativeLayout) content().getChildAt(children + 1);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		// With true, the layout holds a second child after the banner: the close button.
		assertEquals(2, layout.getChildCount());
		assertTrue(logs("UMGameAgent").isEmpty());
		assertTrue(layout.getChildAt(1).performClick());
		assertEquals(View.GONE, layout.getVisibility());
		// Clicking it hides the whole layout and logs exactly one clickCancel event, where before
		// there were none.
		assertEquals("[onEvent clickCancel]", logs("UMGameAgent").toString());
	}

	@Test
	public void interstitialShowsAsPopupWhenTurnedOnAndWallInPortrait() {
		pref("st_is_turn", false);
		AdManager off = AdManager.init(activity);
		off.showInterstitialAd();
		// With st_is_turn false the interstitial neither loads nor shows, yet the app wall still
		// opens.
		assertTrue(logs("InterstitialAD").isEmpty());
		off.showAppwall();
		assertEquals("[doShowAppWall   orientation 1]", logs("APPWall").toString());

		pref("st_is_turn", true);
		AdManager.clean();
		AdManager.init(activity).showInterstitialAd();
		// When st_is_turn is true, the interstitial loads and then shows as a popup window.
		assertEquals("[loadAD  , showAsPopupWindow]", logs("InterstitialAD").toString());
	}

	@Test
	@Config(qualifiers = "440dpi")
	public void dip2pxRoundsAtActivityDensity() {
		AdManager ad = AdManager.init(activity);
		// 440 dpi gives a density of 440 / 160 = 2.75, so 50 dp is 137.5 px, rounded to 138, and 1
		// dp is 2.75 px, rounded to 3.
		assertEquals(138, ad.dip2px(activity, 50));
		assertEquals(3, ad.dip2px(activity, 1));
	}
}
