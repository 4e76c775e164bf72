// Stand-in for the outside analytics (game analytics agent); it sends nothing: each event is only logged.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
	public static void onEvent(Context context, String event) {
		Log.i("UMGameAgent", "onEvent " + event);
	}
}
