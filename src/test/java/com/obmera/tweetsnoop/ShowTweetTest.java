/*
 * ShowTweet is run with lat, lon, radius and count as string extras. The tests check the rows the
 * adapter builds, the pull to reload, taps that open TweetDetail, and the alerts for no tweets and
 * for an unreachable server, plus ImageLoader and XMLParser on their own. closeServer points the
 * app at a dead port; each test that uses it calls StandIns.start in a finally block.
 */
package com.obmera.tweetsnoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmera.tweetsnoop.imageloading.ImageLoader;
import com.obmera.tweetsnoop.modal.Tweet;
import com.obmera.tweetsnoop.network.XMLParser;
import com.obmera.tweetsnoop.stubs.StandIns;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShowTweetTest extends AppTest {

	/**
	 * All four values are passed as strings, the same form DashBoard uses for its extras.
	 */
	private static ShowTweet showTweets(String lat, String lon, String radius, String count) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowTweet.class).putExtra("lat", lat)
				.putExtra("lon", lon).putExtra("radius", radius).putExtra("nooftweets", count);
		return Robolectric.buildActivity(ShowTweet.class, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int pictureWidth(ImageView view) {
		// The width of the bitmap now in the view tells no_image (40 px in these tests) from a
		// downloaded picture (48 px).
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * A drag from y 5 to 250 at the top of the list is the pull gesture; idleFor then lets the
	 * looper run two seconds of delayed work after the release.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 50, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 250, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void closeServer() throws Exception {
		// Binding port 0 gets a free port from the system, and closing the socket leaves nothing
		// listening there, so every request to tweetsnoop.server is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("tweetsnoop.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
		}
	}

	@Test
	public void listsTheTweetsNearestFirstAndAPullReloads() throws Exception {
		ShowTweet screen = showTweets("48.8566", "2.3522", "5", "2");
		ListView list = screen.findViewById(R.id.lvonShowTweet);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		// A count of 2 limits the answer to two tweets, and row 0 is the one nearest the point.
		assertEquals(2, adapter.getCount());
		// Passing a null row makes the adapter inflate a fresh one rather than reuse a row.
		View row = adapter.getView(0, null, list);
		assertEquals("Louise Martin", text(row, R.id.txtNameOnTweetDetail));
		assertEquals("louise_m", text(row, R.id.txtAccountOnTweetDetail));
		assertEquals("2026-12-14 09:12", text(row, R.id.txtTimeOnTweetDetail));
		assertEquals("Coffee with a view of the Louvre this morning", text(row, R.id.txtTextOnTweetDetail));
		assertEquals("Hugo Bernard", text(adapter.getView(1, null, list), R.id.txtNameOnTweetDetail));

		pull(list);
		// A reload installs a new adapter, so comparing by identity tells it apart from the first.
		waitFor(() -> list.getAdapter() != adapter);
		assertEquals(2, list.getAdapter().getCount());

		// The map button closes the list screen.
		screen.findViewById(R.id.btnMapOnShowTweet).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aRowTappedAfterAFailedReloadOpensItsOwnTweet() throws Exception {
		ShowTweet screen = showTweets("48.8566", "2.3522", "5", "2");
		ListView list = screen.findViewById(R.id.lvonShowTweet);
		waitFor(() -> list.getAdapter() != null);
		// The finally block calls StandIns.start even when the wait fails, so that step is never
		// skipped for the tests that follow.
		closeServer();
		try {
			pull(list);
			waitFor(() -> "Internet Connection is not Available".equals(alertMessage()));
		} finally {
			StandIns.start();
		}
		// Cancelling the alert returns to the list, which still holds the first answer.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Row 1 must open the second tweet of the first answer, unaffected by the failed reload.
		shadowOf(list).performItemClick(1);
		Tweet tweet = (Tweet) shadowOf(screen).getNextStartedActivity().getSerializableExtra("tweet");
		assertEquals("Hugo Bernard", tweet.getName());
	}

	@Test
	public void aPointWithNoTweetsSaysSoAndOkClosesTheScreen() throws Exception {
		// At 0,0, even the largest radius, 20, and count, 50, find no tweets.
		ShowTweet screen = showTweets("0.0", "0.0", "20", "50");
		waitFor(() -> "No tweets found against this location".equals(alertMessage()));
		// The test clicks OK, then idles so that the click's work on the main looper finishes
		// before isFinishing is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnreachableServerSaysTheConnectionIsNotAvailable() throws Exception {
		closeServer();
		try {
			showTweets("48.8566", "2.3522", "5", "20");
			waitFor(() -> "Internet Connection is not Available".equals(alertMessage()));
		} finally {
			StandIns.start();
		}
	}

	@Test
	public void aTappedTweetOpensItsDetailAndItsPictureReplacesNoImage() throws Exception {
		// London with a radius of 5; row 1 is tapped, and its started intent opens TweetDetail
		// unchanged.
		ShowTweet screen = showTweets("51.5074", "-0.1278", "5", "20");
		ListView list = screen.findViewById(R.id.lvonShowTweet);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		TweetDetail detail = Robolectric.buildActivity(TweetDetail.class, intent).setup().get();
		View page = detail.getWindow().getDecorView();
		assertEquals("Oliver Smith", text(page, R.id.txtNameonTwitterDetail));
		// The detail screen puts the prefixes "Account : ", "Time : " and "Location : " before the
		// raw fields.
		assertEquals("Account : olis", text(page, R.id.txtAccountonTweetDetail));
		assertEquals("Time : 2026-12-14 08:02", text(page, R.id.txtTimeonTweetDetail));
		assertEquals("Location : London, United Kingdom", text(page, R.id.txtLocationonTweetDetail));
		assertEquals("Rain on the Thames again, as promised", text(page, R.id.txtDetailTweetDetail));
		ImageView picture = detail.findViewById(R.id.ivonTweetDetail);
		// The wait passes once the loader has replaced no_image with the 48 px downloaded picture.
		waitFor(() -> pictureWidth(picture) == 48);

		detail.findViewById(R.id.btnBackOnTwitterDetail).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aPictureThatFailsToDownloadLeavesNoImage() throws Exception {
		// A bare activity is enough, because the loader needs only a context and an ImageView.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(activity);
		new ImageLoader(activity).DisplayImage(StandIns.tweets.url() + "picture/nobody.png", view);
		// There is no condition to wait on, since the expected end equals the start: after the
		// failed download the view still shows no_image, which is 40 px wide.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, pictureWidth(view));
	}

	@Test
	public void theParserReadsAnEmptyAnswerAsNoTweetsAndThrowsOnAnUnreadableOne() throws Exception {
		XMLParser parser = new XMLParser();
		// An empty statuses element gives an empty list, not null.
		assertTrue(parser.statusParser(new ByteArrayInputStream("<statuses></statuses>".getBytes())).isEmpty());
		// Plain text that is not XML makes the parser throw.
		assertThrows(Exception.class, () -> parser.statusParser(new ByteArrayInputStream("Bad Request".getBytes())));
	}
}
