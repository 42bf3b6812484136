// Stand-in for the device's geocoding service, which the Robolectric host lacks: a shadow of
// android.location.Geocoder (registered in robolectric.properties) that answers from places.csv
// (name|country|lat|lon), or null when no place matches, as the service may. Without a connected
// network it fails, as the service does.
package com.obmera.tweetsnoop.stubs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {
	/** How far a point may be from a place to be named after it, in metres. */
	private static final float NEAR = 50000;
	private static List<Address> places;

	@Implementation
	protected static boolean isPresent() {
		// Always true here; on a device, Geocoder.isPresent() is false when no geocoding backend
		// is installed.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
		List<Address> found = new ArrayList<>();
		for (Address place : places())
			if (found.size() < maxResults && place.getLocality().equalsIgnoreCase(name.trim()))
				found.add(place);
		return found.isEmpty() ? null : found;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// Gives only the single nearest place within NEAR, whatever maxResults is. Geocoder throws
		// IllegalArgumentException for a latitude outside -90 to 90 or a longitude outside -180 to
		// 180, and this stub does not check those ranges.
		List<Address> found = new ArrayList<>();
		float[] metres = new float[1];
		float nearest = NEAR;
		for (Address place : places()) {
			Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
			if (metres[0] < nearest) {
				nearest = metres[0];
				found.clear();
				found.add(place);
			}
		}
		return found.isEmpty() ? null : found;
	}

	private static synchronized List<Address> places() throws IOException {
		NetworkInfo network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
				.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			throw new IOException("Service not Available");
		if (places == null) {
			places = new ArrayList<>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					ShadowPlacesGeocoder.class.getResourceAsStream("/places.csv"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.split("\\|");
					Address place = new Address(Locale.getDefault());
					place.setLocality(f[0]);
					place.setCountryName(f[1]);
					place.setLatitude(Double.parseDouble(f[2]));
					place.setLongitude(Double.parseDouble(f[3]));
					places.add(place);
				}
			}
		}
		return places;
	}
}
