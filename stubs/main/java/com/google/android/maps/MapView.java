// Stand-in for the Google Maps add-on library (a renderer, not rebuilt): a View drawn as a plain fill,
// lighter for the standard map than for satellite, that keeps the centre and zoom and does their
// arithmetic (Web Mercator, 256-pixel tiles).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/**
	 * The top zoom is fixed here, whereas the library's getMaxZoomLevel() depends on the imagery
	 * at the map's centre.
	 */
	static final int MAX_ZOOM = 21;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		// Any Context works here, whereas the library's MapView throws unless it is created in a
		// MapActivity and is given an API key.
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public View getZoomControls() {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
		}
		return zoomControls;
	}

	public void displayZoomControls(boolean takeFocus) {
		getZoomControls().setVisibility(VISIBLE);
		if (takeFocus)
			zoomControls.requestFocus();
	}

	public Projection getProjection() {
		final double world = 256 * Math.pow(2, zoom);
		final double cx = (center.getLongitudeE6() / 1E6 + 180) / 360 * world;
		double lat = Math.toRadians(center.getLatitudeE6() / 1E6);
		final double cy = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
		final int w = getWidth(), h = getHeight();
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				double px = cx + x - w / 2.0, py = cy + y - h / 2.0;
				double lon = px / world * 360 - 180;
				double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
				return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF1B3A1B : 0xFFE8E4D8);
	}
}
