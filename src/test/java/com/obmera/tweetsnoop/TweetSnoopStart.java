/*
 * Starts the app from its launch intent and follows it to the dashboard, printing what each screen
 * shows. A network fix is seeded as the last known location before anything starts, and the splash
 * is left to request its next activity, whose intent builds the DashBoard. A GPS fix is then
 * simulated, and the map's centre, zoom and mode are read only after the pause and the idle have
 * let what was posted take effect.
 */
package com.obmera.tweetsnoop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: TweetSnoop run from its launcher screen under Robolectric, the host here, with the
 * stand-ins of stubs/ (AppTest starts them). The device is at -Dlocation=lat,lon.
 * Run: mvn test -Dtest=TweetSnoopStart -Dlocation=48.8566,2.3522
 */
public class TweetSnoopStart extends AppTest {

	/**
	 * Parses the location property as "lat,lon" in degrees, trimming spaces around each; a value
	 * with no comma throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException.
	 */
	private static Location at(String provider) {
		String[] latLon = System.getProperty("location", "48.8566,2.3522").split(",");
		Location location = new Location(provider);
		location.setLatitude(Double.parseDouble(latLon[0].trim()));
		location.setLongitude(Double.parseDouble(latLon[1].trim()));
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static void print(Activity screen, String what) {
		System.out.println("[TweetSnoop] " + screen.getClass().getSimpleName() + ": " + what);
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// Takes the first child of the content view as the splash's TextView; any other kind of
		// view there throws ClassCastException.
		TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		print(splash, "showing \"" + splashText.getText() + "\"");
		// Peeking leaves the started intent queued, so the next line can still take it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		DashBoard dash = Robolectric.buildActivity(DashBoard.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Sent only after the DashBoard is set up, so it reaches the location listeners registered
		// by then.
		shadowOf(locationManager).simulateLocation(at(LocationManager.GPS_PROVIDER));
		Thread.sleep(1000); // lets the location lookups end, then takes what they posted
		shadowOf(Looper.getMainLooper()).idle();

		MapView map = dash.findViewById(R.id.mapView);
		GeoPoint centre = map.getMapCenter();
		// GeoPoint holds microdegrees, so dividing by 1E6 gives degrees: 48856600 prints as
		// 48.8566.
		print(dash, "header \"" + ((TextView) dash.findViewById(R.id.txtHeaderOndashBoard)).getText() + "\", map centre "
				+ centre.getLatitudeE6() / 1E6 + "," + centre.getLongitudeE6() / 1E6 + ", zoom " + map.getZoomLevel()
				+ (map.isSatellite() ? ", satellite" : ", standard"));
	}
}
