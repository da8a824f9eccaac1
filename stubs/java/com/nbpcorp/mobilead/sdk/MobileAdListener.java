// Stand-in for the AdPost SDK.
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {
	void onReceive(int resultCode);
}
