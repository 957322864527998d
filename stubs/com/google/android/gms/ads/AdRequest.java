// Stand-in for the ad SDK's ad request: ads need Google Play services and an ad server, which
// the app under Robolectric doesn't have. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
