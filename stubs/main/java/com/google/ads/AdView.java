// Stand-in for the AdMob ads library (an ad service, not rebuilt): a blank banner that loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		// The 50 is applied as pixels, whereas the SDK's ad sizes are in dp.
		setMinimumHeight(adSize.height);
	}

	public void loadAd(AdRequest request) {
	}
}
