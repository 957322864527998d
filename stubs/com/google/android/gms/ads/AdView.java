// Stand-in for the banner view of the ad SDK: a banner needs Google Play services and an ad
// server, which the app under Robolectric doesn't have. It is an empty View that loads and shows
// no ad, so, like a banner whose ad has not loaded, it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
