// Stand-in for the Google Maps add-on library (a renderer), which no registry serves: an Activity.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
