// Stand-in for the AdPost SDK (no ad server here): start() answers "no ad" (103).
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MobileAdView extends View {

	private MobileAdListener listener;
	private boolean destroyed;

	public MobileAdView(Context context) {
		super(context);
	}

	public void setListener(MobileAdListener listener) {
		this.listener = listener;
	}

	public void setChannelID(String channelId) {
	}

	public void setTest(boolean test) {
	}

	/**
	 * Never asks any server: start() only posts code 103, unlike the real SDK.
	 */
	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onReceive(103);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
