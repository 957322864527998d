// Stand-in for the ad SDK's banner size: ads need Google Play services and an ad server, which
// the app under Robolectric doesn't have. It carries nothing.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
