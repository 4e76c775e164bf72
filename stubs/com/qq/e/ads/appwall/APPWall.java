// Stand-in for the outside ad SDK (app wall); it does no real ad work: showing only logs the request.
package com.qq.e.ads.appwall;

import android.app.Activity;
import android.util.Log;

public class APPWall {
	private String appId;
	private String posId;
	private int orientation;

	public APPWall(Activity activity, String appId, String posId) {
		this.appId = appId;
		this.posId = posId;
	}

	public void setScreenOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void doShowAppWall() {
		Log.i("APPWall", "doShowAppWall " + appId + " " + posId + " orientation " + orientation);
	}
}
