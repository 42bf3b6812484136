/*
 * PrepareRequestTokenActivity saves the token pair, and isAuthenticated checks that it is there.
 * sendTweet reads the pair back, builds a form POST whose status field is encoded as UTF-8, signs
 * it with the consumer key and the saved token, and throws on any answer but 200. Every address
 * comes from url, so one system property moves both sign-in and posting.
 */
package com.obmera.tweetsnoop.tweeter;

import android.content.SharedPreferences;

import java.util.Collections;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Twitter sign-in state and posting. The access token and its secret are kept in the
 * "TweetSnoop" preferences under OAuth's own names; each request is signed with OAuth 1.0a.
 */
public class TwitterUtils {
	static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	static final String CALLBACK_URL = "tweetsnoop-oauth://callback";

	/** The API's address followed by path; the setting tweetsnoop.twitter points it elsewhere. */
	static String url(String path) {
		return System.getProperty("tweetsnoop.twitter", "https://api.twitter.com/") + path;
	}

	public static boolean isAuthenticated(SharedPreferences prefs) {
		// Both halves must be present: a token without its secret counts as signed out.
		return prefs.getString(OAuth.OAUTH_TOKEN, null) != null
				&& prefs.getString(OAuth.OAUTH_TOKEN_SECRET, null) != null;
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		// Missing values become empty strings, so signing still runs when the caller has not
		// checked isAuthenticated.
		consumer.setTokenWithSecret(prefs.getString(OAuth.OAUTH_TOKEN, ""),
				prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
		HttpPost post = new HttpPost(url("1.1/statuses/update.json"));
		post.setEntity(new UrlEncodedFormEntity(
				Collections.singletonList(new BasicNameValuePair("status", msg)), "UTF-8"));
		// Signing must come after setEntity, because the OAuth 1.0a signature covers the form
		// parameters.
		consumer.sign(post);
		HttpResponse response = new DefaultHttpClient().execute(post);
		// Only exactly 200 counts as success; any other status is thrown, with the status line in
		// the message.
		if (response.getStatusLine().getStatusCode() != 200)
			throw new Exception("Tweet refused: " + response.getStatusLine());
	}
}
