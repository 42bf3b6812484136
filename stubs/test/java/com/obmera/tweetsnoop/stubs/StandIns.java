// The host's part for the tests and the start: starts the tweets and Twitter stand-ins once on
// loopback and points the app's settings at them, and names the device's networks.
package com.obmera.tweetsnoop.stubs;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public final class StandIns {
	public static TweetsServer tweets;
	public static TwitterServer twitter;

	public static synchronized void start() throws IOException {
		if (tweets == null) {
			tweets = new TweetsServer(0);
			twitter = new TwitterServer(0);
		}
		System.setProperty("tweetsnoop.server", tweets.url());
		System.setProperty("tweetsnoop.twitter", twitter.url());
	}

	/** Names Robolectric's networks (a connected mobile one, Wi-Fi off) as a device names them. */
	public static void nameNetworks() {
		for (NetworkInfo network : RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
				.getAllNetworkInfo())
			ReflectionHelpers.setField(network, "mTypeName",
					network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}
}
