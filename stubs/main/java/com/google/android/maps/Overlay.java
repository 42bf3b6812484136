// Stand-in for the Google Maps add-on library: something drawn over the map (this stand-in draws none).
package com.google.android.maps;

/**
 * Unlike the library's Overlay, this one has no draw or onTap methods to override.
 */
public abstract class Overlay {
}
