/*
 * Shares one fixed promotional message in four ways: by SMS or email through system intents, as a
 * Facebook wall post, or as a tweet. The Facebook and Twitter paths first pass
 * haveNetworkConnection. Facebook rebuilds a session from the token and expiry saved in prefs and,
 * if that session is not valid, runs the login dialog, saves the new values and then posts.
 * Twitter sends at once when TwitterUtils finds a stored login, and otherwise hands the message to
 * PrepareRequestTokenActivity. Network requests run on worker threads, and their results reach the
 * user through messageBox or toasts posted back to the UI thread.
 */
package com.obmera.tweetsnoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.obmera.tweetsnoop.facebook.BaseDialogListener;
import com.obmera.tweetsnoop.tweeter.PrepareRequestTokenActivity;
import com.obmera.tweetsnoop.tweeter.TwitterUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Share extends Activity implements View.OnClickListener {

	Button btnSMS;
	Button btnEmail;
	Button btnFacebook;
	Button btnTweeter;
	Button btnBack;
	Facebook facebook;
	private AdView adView;
	public SharedPreferences prefs;
	/**
	 * Permissions asked for in the Facebook login dialog, which facebookIntegration opens only
	 * when no valid session can be rebuilt from prefs.
	 */
	String[] permissions = { "offline_access", "publish_stream", "user_photos",
			"publish_checkins", "read_stream", "photo_upload" };

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		// Initiate Button
		btnBack = (Button) findViewById(R.id.btnBackOnShare);
		btnSMS = (Button) findViewById(R.id.btnSMSonShare);
		btnEmail = (Button) findViewById(R.id.btnEmailonShare);
		btnFacebook = (Button) findViewById(R.id.btnFacebookonShare);
		btnTweeter = (Button) findViewById(R.id.btnTweeteronShare);
		// Set Item Click Listener
		btnSMS.setOnClickListener(this);
		btnEmail.setOnClickListener(this);
		btnFacebook.setOnClickListener(this);
		btnTweeter.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Private preferences file. It holds the saved Facebook token and expiry, and
		// TwitterUtils uses it to decide whether a Twitter login already exists.
		prefs = getSharedPreferences("TweetSnoop", MODE_PRIVATE);
		// The banner is built in code, added to the Addlayout container, and then asked to load
		// its content.
		this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.Addlayout);
		layout.addView(this.adView);
		this.adView.loadAd(new AdRequest());

	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against the five button fields, so only the
		// buttons wired in onCreate lead anywhere.
		if (v == btnBack) {
			finish();
		} else if (v == btnSMS) {
			SendSMS();
		} else if (v == btnEmail) {
			SendEmail();
		} else if (v == btnFacebook) {
			// Only Facebook and Twitter check connectivity; SMS and email just start an intent for
			// another app.
			if (haveNetworkConnection()) {
				facebookIntegration();
			} else
				messageBox("Internet is not available", "Facebook");
		} else if (v == btnTweeter) {
			// Share Tweet
			if (haveNetworkConnection()) {
				if (TwitterUtils.isAuthenticated(prefs)) {

					sendTweet();
				} else {
					// With no stored Twitter login, nothing is sent here: the message goes to
					// PrepareRequestTokenActivity under the "tweet_msg" extra.
					Intent i = new Intent(getApplicationContext(),
							PrepareRequestTokenActivity.class);
					i.putExtra(
							"tweet_msg",
							"Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere");
					startActivity(i);
				}
			} else
				messageBox("Internet is not available", "Twitter");
		}
	}

	@SuppressWarnings("deprecation")
	private void facebookIntegration() {
		// A new Facebook object is made on each click, so any session it has comes only from the
		// values saved in prefs.
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		prefs = getSharedPreferences("TweetSnoop", MODE_PRIVATE);
		String access_token = prefs.getString("access_token", null);
		// 0 is the default when no expiry was saved; in that case setAccessExpires is skipped.
		long expires = prefs.getLong("access_expires", 0);
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
		// Picks the path: with no valid session, log in first and post from onComplete; otherwise
		// post at once in the else branch.
		if (!facebook.isSessionValid()) {
			facebook.authorize(this, permissions, Facebook.FORCE_DIALOG_AUTH,
					new Facebook.DialogListener() {

						public void onComplete(Bundle values) {
							// Token and expiry are saved with separate commits, so the next click
							// can restore the session without a login.
							prefs.edit()
									.putString("access_token",
											facebook.getAccessToken()).commit();
							prefs.edit()
									.putLong("access_expires",
											facebook.getAccessExpires())
									.commit();
							// Nothing in this file reads the "fbcheckin" flag.
							prefs.edit().putBoolean("fbcheckin", true).commit();

							// Post to the wall right after the first login, off the UI thread
							new Thread() {
								@Override
								public void run() {
							// Any exception from building or sending the post leads to messageBox,
							// which can be called from this worker because it posts its dialog to
							// the UI thread.
							try {

								Bundle parameters = new Bundle();
								parameters
										.putString("message",
												"Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere");
								parameters.putString("name",
										getString(R.string.app_name));
								parameters.putString("link",
										"http://www.vendor.example");

								parameters.putString("caption", " ");
								parameters.putString("description", " ");
								// If it throws, the user is told that no post was made.
								facebook.request("me/feed", parameters, "POST");
								// The success toast is created on the UI thread, which Toast
								// requires; it is reached only if request returned without
								// throwing.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
								Toast toast = Toast
										.makeText(
												Share.this
														.getApplicationContext(),
												"Wall updated successfully",
												Toast.LENGTH_SHORT);
								toast.show();
									}
								});
							} catch (Exception e) {
								messageBox("No wall post made", "Facebook");
							}
								}
							}.start();
						}

						// Login errors and cancel are ignored, so in those cases nothing is saved,
						// nothing is posted and the user sees no message.
						@Override
						public void onFacebookError(FacebookError error) {
						}

						@Override
						public void onError(DialogError e) {
						}

						@Override
						public void onCancel() {
						}
					});

		} else {
			// A valid saved session skips the login and makes the same wall post.
			new Thread() {
				@Override
				public void run() {
			try {
				Bundle parameters = new Bundle();
				parameters
						.putString("message",
								"Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere");
				parameters.putString("name", getString(R.string.app_name));
				parameters.putString("link", "http://www.vendor.example");

				parameters.putString("caption", " ");
				parameters.putString("description", " ");
				// Same post as after a fresh login, also off the UI thread.
				facebook.request("me/feed", parameters, "POST");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				Toast toast = Toast.makeText(Share.this.getApplicationContext(),
						"Wall updated successfully", Toast.LENGTH_SHORT);
				toast.show();
					}
				});
			} catch (Exception e) {
				messageBox("No wall post made", "Facebook");
			}
				}
			}.start();
		}

	}

	/**
	 * ACTION_SEND with type text/plain lets the user pick a mail app. Recipient and subject are
	 * left empty for the user to fill in, and only the body is set.
	 */
	public void SendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");

		emailIntent
				.putExtra(
						android.content.Intent.EXTRA_TEXT,
						"Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere");

		emailIntent.setType("text/plain");
		startActivity(emailIntent);
	}

	/**
	 * ACTION_VIEW with the mms-sms type opens the messaging app, and its sms_body extra prefills
	 * the message text.
	 */
	public void SendSMS() {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent
				.putExtra(
						"sms_body",
						"Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere");
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	/**
	 * The tweet is sent off the UI thread, then its result is shown.
	 */
	public void sendTweet() {
		// Make a new thread for making the Request
		Thread t = new Thread() {
			// Seperate thread for sending tweet
			@Override
			public void run() {
				try {
					// TwitterUtils.sendTweet takes the credentials from prefs. Any exception is
					// printed and then reported as "Request Failed".
					TwitterUtils.sendTweet(
							prefs,
							"Hey, I got this Great Fun App called TweetSnoop from the Appstore, its really fun and amusing, lets you see who is tweeting around anywhere");
					messageBox("Request Succeeded", "Twitter");
				} catch (Exception ex) {
					ex.printStackTrace();
					messageBox("Request Failed", "Twitter");
				}
			}
		};
		t.start();
	}

	/**
	 * Shows an alert with an OK button that only closes the dialog. It can be called from any
	 * thread because the dialog is built inside runOnUiThread.
	 */
	public void messageBox(final String message, final String title) {
		Share.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						Share.this);
				alertbox.setTitle(title);
				alertbox.setMessage(message);
				alertbox.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				alertbox.show();

			}
		});
	}

	/**
	 * Facebook dialog listener that reports the outcome of a status update with a toast.
	 */
	public class UpdateStatusListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// A post_id in the result counts as success; if it is absent, the user is told that no
			// post was made.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Toast toast = Toast.makeText(Share.this.getApplicationContext(),
						"Wall updated successfully", Toast.LENGTH_SHORT);
				toast.show();

			} else {
				Toast toast = Toast.makeText(Share.this.getApplicationContext(),
						"No wall post made", Toast.LENGTH_SHORT);
				toast.show();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Toast.makeText(Share.this.getApplicationContext(),
					"Facebook Error: " + error.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast toast = Toast
					.makeText(Share.this.getApplicationContext(),
							"Update status cancelled", Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Looks at every network the ConnectivityManager lists and returns true if any WIFI or MOBILE
	 * network is connected; other types are ignored. Example: Wi-Fi disconnected and mobile
	 * connected gives false || true, which is true.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
}
