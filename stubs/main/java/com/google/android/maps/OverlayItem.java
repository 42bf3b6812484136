// Stand-in for the Google Maps add-on library: an item of an ItemizedOverlay.
package com.google.android.maps;

/**
 * The library's OverlayItem holds a point, a title and a snippet; this one holds nothing.
 */
public class OverlayItem {
}
