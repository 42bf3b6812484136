/*
 * onCreate builds the consumer and provider, then fetches the request token on a worker thread and
 * opens the authorize page. The redirect to CALLBACK_URL returns as onNewIntent, which runs the
 * second leg on another worker. The two fields carry the request token between the legs, so both
 * must run on the same activity instance.
 */
package com.obmera.tweetsnoop.tweeter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Twitter sign-in: gets a request token, opens the authorize page in the browser, and on the
 * callback trades the verifier for an access token, saves it in the "TweetSnoop" preferences and
 * sends the waiting "tweet_msg". Network calls run off the UI thread.
 */
public class PrepareRequestTokenActivity extends Activity {
	private CommonsHttpOAuthConsumer consumer;
	private OAuthProvider provider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		consumer = new CommonsHttpOAuthConsumer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
		provider = new CommonsHttpOAuthProvider(TwitterUtils.url("oauth/request_token"),
				TwitterUtils.url("oauth/access_token"), TwitterUtils.url("oauth/authorize"));
		new Thread() {
			public void run() {
				try {
					String authUrl = provider.retrieveRequestToken(consumer, TwitterUtils.CALLBACK_URL);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}.start();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		// Any other intent is ignored and leaves the activity open, still waiting for the
		// callback.
		if (uri == null || !uri.toString().startsWith(TwitterUtils.CALLBACK_URL))
			return;
		new Thread() {
			public void run() {
				try {
					provider.retrieveAccessToken(consumer, uri.getQueryParameter(OAuth.OAUTH_VERIFIER));
					SharedPreferences prefs = getSharedPreferences("TweetSnoop", MODE_PRIVATE);
					prefs.edit().putString(OAuth.OAUTH_TOKEN, consumer.getToken())
							.putString(OAuth.OAUTH_TOKEN_SECRET, consumer.getTokenSecret()).commit();
					// getIntent still returns the intent that started the activity, because
					// onNewIntent does not replace it here; tweet_msg therefore comes from the
					// sign-in request.
					TwitterUtils.sendTweet(prefs, getIntent().getStringExtra("tweet_msg"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// finish runs whether the exchange and the tweet succeeded or threw, so the screen
				// never stays open after a callback.
				finish();
			}
		}.start();
	}
}
