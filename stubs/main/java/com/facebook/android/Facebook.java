// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): authorize() signs in at once
// in place of the login dialog, and request() records each post in POSTS in place of sending it. Like
// the SDK's HTTP call on the device, request() refuses to run on the main thread.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;
	/** Each post made: its parameters, with "path" and "method" added. */
	public static final List<Bundle> POSTS = new ArrayList<Bundle>();
	private String accessToken;
	private long accessExpires;

	/**
	 * The app ID is ignored here; the SDK's constructor throws IllegalArgumentException when it is
	 * null.
	 */
	public Facebook(String appId) {
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/** A token whose expiry, if any, has not passed. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		// The expiry is a fixed 60 days, where the SDK takes the expires_in that the login dialog
		// returns; permissions and activityCode are ignored.
		accessExpires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String request(String path, Bundle params, String method) {
		if (Looper.myLooper() == Looper.getMainLooper())
			throw new NetworkOnMainThreadException();
		Bundle post = new Bundle(params);
		post.putString("path", path);
		post.putString("method", method);
		synchronized (POSTS) {
			POSTS.add(post);
			return "{\"id\":\"" + POSTS.size() + "\"}";
		}
	}
}
