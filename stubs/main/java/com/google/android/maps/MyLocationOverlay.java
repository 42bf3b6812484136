// Stand-in for the Google Maps add-on library: the my-location overlay, which draws nothing here.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		// Always true here, whereas the library's returns false when no location provider could be
		// enabled.
		return true;
	}

	public void disableMyLocation() {
	}
}
