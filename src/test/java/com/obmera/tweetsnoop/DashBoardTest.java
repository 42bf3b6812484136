/*
 * Each test builds an activity with Robolectric and acts on it through clicks, touch events or
 * shadow services. It then waits with waitFor while the activity's background lookups post their
 * results to the main looper. Location tests feed the shadow LocationManager and read UserInfo;
 * map tests read the MapView's centre, zoom and overlays. The settings test follows the popup's
 * choice into the extras of the ShowTweet intent, and SplashScreen and Instruction are checked on
 * their own activities.
 */
package com.obmera.tweetsnoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.obmera.tweetsnoop.utils.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class DashBoardTest extends AppTest {

	/**
	 * Builds a fix with the given provider and coordinates, stamped with the current time rather
	 * than zero.
	 */
	private static Location fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static DashBoard dashBoard() {
		// setup runs create, start, resume and visible, so the layout is inflated and onCreate's
		// location lookup has started before the test gets the activity.
		return Robolectric.buildActivity(DashBoard.class).setup().get();
	}

	private static void click(DashBoard dash, int id) {
		dash.findViewById(id).performClick();
	}

	@Test
	public void splashOpensDashBoardAfterTwoSeconds() throws Exception {
		// The start time is taken before the splash is built, so the measured delay includes its
		// whole lifecycle.
		long start = System.nanoTime();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// 1_900_000_000 ns is 1.9 s, which leaves 0.1 s of slack below the two seconds in the
		// test's name.
		assertTrue(System.nanoTime() - start >= 1_900_000_000L);
		assertEquals(DashBoard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void deviceLocationGoesToUserInfoAndLocateMeCentresTheMap() throws Exception {
		// UserInfo is a process-wide singleton, so it is cleared first; otherwise a location left
		// by an earlier test would end the wait below at once.
		UserInfo.getinstance().setLocation(null);
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Only a last-known network fix exists at the start, so the London location must come from
		// onCreate's lookup and not from a live update.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, 51.5074, -0.1278));
		DashBoard dash = dashBoard();
		waitFor(() -> UserInfo.getinstance().getLocation() != null);
		assertEquals(51.5074, UserInfo.getinstance().getLocation().getLatitude(), 0);
		Thread.sleep(500); // lets the lookup that onCreate started end first
		// A later GPS update at Paris must replace the London fix, which shows that the listener
		// keeps writing UserInfo after onCreate.
		shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.8566, 2.3522));
		waitFor(() -> UserInfo.getinstance().getLocation().getLatitude() == 48.8566);

		click(dash, R.id.btnLocatMeOnDashboard);
		TextView header = dash.findViewById(R.id.txtHeaderOndashBoard);
		waitFor(() -> header.getText().toString().equals("Paris( France )"));
		MapView map = dash.findViewById(R.id.mapView);
		// GeoPoint holds microdegrees: 48.8566 × 1e6 = 48856600 and 2.3522 × 1e6 = 2352200.
		assertEquals(48856600, map.getMapCenter().getLatitudeE6());
		assertEquals(2352200, map.getMapCenter().getLongitudeE6());
		// Locate Me zooms in to level 17 and leaves exactly one overlay, a MyLocationOverlay.
		assertEquals(17, map.getZoomLevel());
		assertEquals(1, map.getOverlays().size());
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
	}

	@Test
	public void mapButtonsSetModeAndZoom() {
		DashBoard dash = dashBoard();
		MapView map = dash.findViewById(R.id.mapView);
		// The map's own zoom controls must be the first child of the zoom layout.
		assertSame(map.getZoomControls(), ((LinearLayout) dash.findViewById(R.id.zoom)).getChildAt(0));
		click(dash, R.id.btnSatellite);
		assertTrue(map.isSatellite());
		click(dash, R.id.btnStandard);
		assertFalse(map.isSatellite());
		click(dash, R.id.btnHybrid);
		// Hybrid also reports isSatellite true, so only the Standard step tells the modes apart
		// here.
		assertTrue(map.isSatellite());
		// The zoom is set to 12 first, so the world-map button is seen to change it; the button
		// sets level 2.
		map.getController().setZoom(12);
		click(dash, R.id.btnWordMapOnDashBaord);
		assertEquals(2, map.getZoomLevel());
	}

	@Test
	public void searchMovesTheMapToThePlace() throws Exception {
		DashBoard dash = dashBoard();
		TextView search = dash.findViewById(R.id.txtSearchonDashBoard);
		TextView header = dash.findViewById(R.id.txtHeaderOndashBoard);
		MapView map = dash.findViewById(R.id.mapView);
		// With an empty search field the click opens no dialog at all.
		click(dash, R.id.btnSearchonDashboard);
		assertNull(ShadowDialog.getLatestDialog());

		search.setText("London");
		click(dash, R.id.btnSearchonDashboard);
		// The lookup's result arrives later, so the test waits for the zoom of 12 before it reads
		// the header and centre.
		waitFor(() -> map.getZoomLevel() == 12);
		assertEquals("London( United Kingdom )", header.getText().toString());
		// A successful search clears the search field.
		assertEquals("", search.getText().toString());
		assertEquals(51507400, map.getMapCenter().getLatitudeE6());
		// The longitude -0.1278 × 1e6 gives -127800.
		assertEquals(-127800, map.getMapCenter().getLongitudeE6());
	}

	@Test
	public void failingSearchShowsAnAlert() throws Exception {
		DashBoard dash = dashBoard();
		((TextView) dash.findViewById(R.id.txtSearchonDashBoard)).setText("Atlantis");
		// The same message covers both a name that finds no place and, further down, a device with
		// no active network.
		click(dash, R.id.btnSearchonDashboard);
		waitFor(() -> "Internet is not available or Location not exist".equals(alertMessage()));
		// Dismissing the alert makes alertMessage return null until a new alert shows, so the
		// second wait cannot pass on this dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// A null active network makes even London, which worked in the test above, fail.
		shadowOf((ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TextView) dash.findViewById(R.id.txtSearchonDashBoard)).setText("London");
		click(dash, R.id.btnSearchonDashboard);
		waitFor(() -> "Internet is not available or Location not exist".equals(alertMessage()));
	}

	/**
	 * Sends down, a 1.2 s pause, then up at the point moved by dx and dy; both events share the
	 * down time, so the map reads them as one press.
	 */
	private static void press(View view, int x, int y, int dx, int dy) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(1200);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void longPressLooksUpTheTouchedPoint() throws Exception {
		DashBoard dash = dashBoard();
		MapView map = dash.findViewById(R.id.mapView);
		map.getController().animateTo(new GeoPoint(48856600, 2352200));
		map.getController().setZoom(12);
		Vibrator vibrator = (Vibrator) dash.getSystemService(Context.VIBRATOR_SERVICE);
		int x = map.getWidth() / 2 + 20, y = map.getHeight() / 2;
		// A 6 px move cancels the long press: there is no vibration. The move of 3, -5 below,
		// about 5.8 px in all and at most 5 on either axis, still counts.
		press(map, x, y, 6, 0);
		assertFalse(shadowOf(vibrator).isVibrating());

		press(map, x, y, 3, -5);
		// A long press that counts vibrates for 500 ms.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		TextView header = dash.findViewById(R.id.txtHeaderOndashBoard);
		waitFor(() -> header.getText().toString().equals("Paris( France )"));
		click(dash, R.id.btnShowTweetsOnDashboard);
		Intent intent = shadowOf(dash).getNextStartedActivity();
		// The point checked is where the finger was lifted, x + 3 and y - 5, converted back
		// through the map's projection rather than the down point.
		GeoPoint touched = map.getProjection().fromPixels(x + 3, y - 5);
		// The extras hold decimal degrees as strings, so the E6 ints are divided by 1E6 and
		// compared within 1e-6.
		assertEquals(touched.getLatitudeE6() / 1E6, Double.parseDouble(intent.getStringExtra("lat")), 1e-6);
		assertEquals(touched.getLongitudeE6() / 1E6, Double.parseDouble(intent.getStringExtra("lon")), 1e-6);
		// x lies 20 px right of the centre, so the touched longitude must be east of the centre's
		// 2352200.
		assertTrue(touched.getLongitudeE6() > 2352200);

		// After the map moves to 0,0, the wait passes only once the latest dialog is no longer
		// showing, so this press must not leave a dialog open.
		map.getController().animateTo(new GeoPoint(0, 0));
		press(map, x, y, 0, 0);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsPopupKeepsTheChoiceForShowTweets() {
		DashBoard dash = dashBoard();
		click(dash, R.id.btnSettingOnDashboard);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Spinner radius = dialog.findViewById(R.id.spRadius), count = dialog.findViewById(R.id.spNoOfTweets);
		// The defaults are 5 and 20, with 20 radius choices and 50 count choices.
		assertEquals("5", radius.getSelectedItem());
		assertEquals("20", count.getSelectedItem());
		assertEquals(20, radius.getCount());
		assertEquals(50, count.getCount());
		// Index 9 later reads back as "10" and index 49 goes out as "50", so both lists count from
		// 1.
		radius.setSelection(9);
		count.setSelection(49);
		// Idling lets the spinners' posted selection callbacks run before Save reads the choices.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.btnSaveSettings).performClick();
		assertFalse(dialog.isShowing());

		click(dash, R.id.btnShowTweetsOnDashboard);
		Intent intent = shadowOf(dash).getNextStartedActivity();
		assertEquals(ShowTweet.class.getName(), intent.getComponent().getClassName());
		// The saved choice reaches ShowTweet as the string extras radius and nooftweets.
		assertEquals("10", intent.getStringExtra("radius"));
		assertEquals("50", intent.getStringExtra("nooftweets"));
		click(dash, R.id.btnSettingOnDashboard);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Reopening the popup shows 10 again, so the choice outlives the dialog, and Cancel closes
		// the popup as well.
		assertEquals("10", ((Spinner) dialog.findViewById(R.id.spRadius)).getSelectedItem());
		dialog.findViewById(R.id.btnCancelSettings).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void instructionShowsTheHelpPageAndBackCloses() {
		Instruction page = Robolectric.buildActivity(Instruction.class).setup().get();
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.wvInstruction))
				.getLastLoadDataWithBaseURL();
		// The help page is loaded with the drawable resources as its base, so each image named by
		// a plain file name must exist as a drawable.
		assertEquals("file:///android_res/drawable/", loaded.baseUrl);
		for (String icon : new String[] { "world", "marker", "tweet" }) {
			assertTrue(loaded.data.contains("src=\"" + icon + ".png\""));
			assertTrue(page.getResources().getIdentifier(icon, "drawable", page.getPackageName()) != 0);
		}
		page.findViewById(R.id.btnBackOnInstruction).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void optionsMenuHasSettingsAndTheBannerIsShown() {
		DashBoard dash = dashBoard();
		RoboMenu menu = new RoboMenu(dash);
		// onCreateOptionsMenu is called on a RoboMenu directly so its items can be read; the ad
		// banner must be the first child of Addlayout.
		assertTrue(dash.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
		assertTrue(((LinearLayout) dash.findViewById(R.id.Addlayout)).getChildAt(0) instanceof AdView);
	}
}
