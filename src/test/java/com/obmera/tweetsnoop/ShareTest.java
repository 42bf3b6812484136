/*
 * The tests check every way to share from Share and TweetDetail. SMS and email are checked as
 * started intents, Facebook through the static list Facebook.POSTS, and Twitter through
 * PrepareRequestTokenActivity and StandIns.twitter.updates. Sign-in state passes between clicks in
 * the TweetSnoop preferences, and the failure alerts are checked for a refused tweet and for a
 * missing network.
 */
package com.obmera.tweetsnoop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.obmera.tweetsnoop.modal.Tweet;
import com.obmera.tweetsnoop.stubs.StandIns;
import com.obmera.tweetsnoop.tweeter.PrepareRequestTokenActivity;
import com.obmera.tweetsnoop.tweeter.TwitterUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import oauth.signpost.OAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {
	/**
	 * The exact text the app shares about itself; every channel must send it unchanged.
	 */
	private static final String MESSAGE = "Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere";

	@Before
	public void noPostsYet() {
		// POSTS is static, so posts left by an earlier test would break the size checks.
		Facebook.POSTS.clear();
	}

	private static TweetDetail tweetDetail(String text) {
		Tweet tweet = new Tweet("Emma Petit", "emma_petit", "2026-12-14 17:05", text, "Paris, France", null);
		// The Tweet goes in as a Serializable extra under "tweet", the key ShowTweet uses when it
		// opens a detail; its picture URL is null.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TweetDetail.class).putExtra("tweet", tweet);
		return Robolectric.buildActivity(TweetDetail.class, intent).setup().get();
	}

	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns the next started activity, or null when the click starts none; the Twitter tests
		// use the null to check that tweeting from a detail stays on the screen.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TweetSnoop", Context.MODE_PRIVATE);
	}

	private static String last(List<String> list) {
		// Returns null for an empty list, so a wait on the last update simply keeps polling until
		// one arrives.
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	@Test
	public void shareSendsTheAppsMessageBySmsAndEmailAndBackCloses() {
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		Intent sms = click(share, R.id.btnSMSonShare);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(MESSAGE, sms.getStringExtra("sms_body"));
		Intent email = click(share, R.id.btnEmailonShare);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(MESSAGE, email.getStringExtra(Intent.EXTRA_TEXT));
		click(share, R.id.btnBackOnShare);
		assertTrue(share.isFinishing());
	}

	@Test
	public void facebookSignsInOnFirstUseThenPostsWithTheSavedSession() throws Exception {
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		click(share, R.id.btnFacebookonShare);
		// The first Facebook click signs in within the click itself: access_token is saved before
		// any wait.
		String token = prefs().getString("access_token", null);
		assertNotNull(token);
		waitFor(() -> "Wall updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Facebook.POSTS.size());
		Bundle post = Facebook.POSTS.get(0);
		// The post goes to the me/feed graph path by POST and carries the message.
		assertEquals("me/feed", post.getString("path"));
		assertEquals("POST", post.getString("method"));
		assertEquals(MESSAGE, post.getString("message"));

		// The second click posts again, and the saved token is still the same one.
		click(share, R.id.btnFacebookonShare);
		waitFor(() -> Facebook.POSTS.size() == 2);
		assertEquals(token, prefs().getString("access_token", null));
	}

	@Test
	public void aTweetIsSharedFromItsDetailBySmsEmailAndFacebook() throws Exception {
		String text = "The Eiffel Tower lit up again tonight #paris";
		TweetDetail detail = tweetDetail(text);
		// From a detail, SMS and email carry the tweet's own text, not MESSAGE.
		assertEquals(text, click(detail, R.id.btnSMSTweetDetail).getStringExtra("sms_body"));
		assertEquals(text, click(detail, R.id.btnEmailTweetDetail).getStringExtra(Intent.EXTRA_TEXT));
		click(detail, R.id.btnFacebookTweetDetail);
		waitFor(() -> Facebook.POSTS.size() == 1);
		assertEquals(text, Facebook.POSTS.get(0).getString("message"));
		// Sharing a tweet to Facebook also leaves a saved access_token.
		assertNotNull(prefs().getString("access_token", null));
	}

	@Test
	public void twitterSignsInThroughTheBrowserThenPostsAndCutsLongTweetsTo135() throws Exception {
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		// With no token pair yet, the click must start sign-in instead of posting.
		assertFalse(TwitterUtils.isAuthenticated(prefs()));
		Intent signIn = click(share, R.id.btnTweeteronShare);
		// The message to tweet travels with the sign-in intent as tweet_msg.
		assertEquals(MESSAGE, signIn.getStringExtra("tweet_msg"));
		ActivityController<PrepareRequestTokenActivity> controller = Robolectric
				.buildActivity(PrepareRequestTokenActivity.class, signIn).setup();
		PrepareRequestTokenActivity activity = controller.get();
		// The request token is fetched on a thread, so the browser intent appears only later.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The test opens the authorize URL itself and does not follow redirects; the 302's
		// Location is the callback, and it is delivered through newIntent to onNewIntent.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		// finish is the last step of the callback thread, so once the activity is finishing, the
		// token is saved and the tweet has been attempted.
		waitFor(() -> activity.isFinishing());
		assertTrue(TwitterUtils.isAuthenticated(prefs()));
		assertEquals(MESSAGE, last(StandIns.twitter.updates));

		// Twenty-five copies of "snoop " make exactly 150 characters.
		StringBuilder text = new StringBuilder();
		while (text.length() < 150)
			text.append("snoop ");
		TweetDetail detail = tweetDetail(text.substring(0, 150));
		// Already signed in, the detail starts no activity and posts directly.
		assertNull(click(detail, R.id.btnTweetTweetDetail));
		// Only the first 135 characters are posted: 22 whole "snoop " words and then "sno".
		waitFor(() -> text.substring(0, 135).equals(last(StandIns.twitter.updates)));
		// Once the post is accepted, the app shows Request Succeeded.
		waitFor(() -> "Request Succeeded".equals(alertMessage()));
	}

	@Test
	public void aRefusedTweetIsReportedAsFailed() throws Exception {
		// Any token pair makes isAuthenticated true, so Share posts directly; this pair is
		// refused, and both screens must show Request Failed.
		prefs().edit().putString(OAuth.OAUTH_TOKEN, "revoked").putString(OAuth.OAUTH_TOKEN_SECRET, "revoked").commit();
		click(Robolectric.buildActivity(Share.class).setup().get(), R.id.btnTweeteronShare);
		waitFor(() -> "Request Failed".equals(alertMessage()));
		// The alert is dismissed so that the second wait needs a new alert from TweetDetail.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		click(tweetDetail("Rain on the Thames again"), R.id.btnTweetTweetDetail);
		waitFor(() -> "Request Failed".equals(alertMessage()));
	}

	@Test
	public void withoutANetworkSharingSaysInternetIsNotAvailable() throws Exception {
		Share share = Robolectric.buildActivity(Share.class).setup().get();
		// Every NetworkInfo is marked not connected, instead of removing the active network.
		for (NetworkInfo network : ((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(false);
		// No post is recorded, so the network check comes before any Facebook call.
		click(share, R.id.btnFacebookonShare);
		waitFor(() -> "Internet is not available".equals(alertMessage()));
		assertTrue(Facebook.POSTS.isEmpty());
		TweetDetail detail = tweetDetail("Rain on the Thames again");
		// Tweeting from a detail also starts no activity and shows the same alert.
		assertNull(click(detail, R.id.btnTweetTweetDetail));
		waitFor(() -> "Internet is not available".equals(alertMessage()));
	}
}
