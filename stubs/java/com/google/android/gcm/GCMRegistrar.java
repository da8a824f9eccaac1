// Stand-in for Google's GCM client library (not served by any registry here).
// register() plays the push service: it issues an id and hands it to the app's
// GCMIntentService as a REGISTRATION intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, 0).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "stand-in-" + UUID.randomUUID();
		context.getSharedPreferences(PREFS, 0).edit().putString("regId", regId).commit();
		Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", regId);
		context.startService(intent);
	}

	public static void onDestroy(Context context) {
	}
}
