// Stand-in for the Tnk ad SDK (no ad server here): it prepares nothing and shows nothing.
package com.tnkfactory.ad;

import android.app.Activity;
import android.util.Log;

public class TnkSession {

	public static void prepareInterstitialAd(Activity activity, String placement) {
		Log.d("TnkSession", "prepare " + placement + ": no ad");
	}

	public static void showInterstitialAd(Activity activity) {
	}
}
