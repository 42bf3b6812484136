// Stand-in for the Google Maps add-on library: turns the MapView's pixels into points.
package com.google.android.maps;

public interface Projection {
	/**
	 * The library's Projection also has toPixels and metersToEquatorPixels; this one only turns
	 * pixels into points.
	 */
	GeoPoint fromPixels(int x, int y);
}
