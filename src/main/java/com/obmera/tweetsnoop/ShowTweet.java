/*
 * Lists tweets near a location fetched from a server and opens TweetDetail for a tapped row.
 * onCreate reads the count, radius and coordinates from intent extras, then LoadTweets shows a
 * loading dialog and starts a worker. The worker calls getTweetsFromUrl, which parses the XML
 * reply with XMLParser and hides the dialog, and setAdapterList then installs the rows on the UI
 * thread. Pulling the list down runs LoadTweets again, and alerts from messageBox close the screen
 * when OK is pressed.
 */
package com.obmera.tweetsnoop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obmera.tweetsnoop.adaptar.TweetAdapter;
import com.obmera.tweetsnoop.modal.Tweet;
import com.obmera.tweetsnoop.network.XMLParser;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.erikw.PullToRefreshListView;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShowTweet extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Button btnMap;
	/**
	 * The four intent extras are kept as strings and inserted unchanged into the query URL.
	 */
	String nooftweets;
	String radius;
	String lat;
	String lon;
	private AdView adView;

	PullToRefreshListView lvTweets;
	/**
	 * Rows currently shown; it stays null until the first non-empty load and is only assigned on
	 * the UI thread.
	 */
	List<Tweet> tweetslist = null;
	/**
	 * Created by showLoading and read by hideLoading.
	 */
	ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tweet);
		// Get the spinner value
		radius = getIntent().getStringExtra("radius");
		nooftweets = getIntent().getStringExtra("nooftweets");

		// getting lat and lon

		lat = getIntent().getStringExtra("lat");
		lon = getIntent().getStringExtra("lon");

		// Setting Variable
		btnMap = (Button) findViewById(R.id.btnMapOnShowTweet);
		// Click Listener
		btnMap.setOnClickListener(this);
		lvTweets = (PullToRefreshListView) findViewById(R.id.lvonShowTweet);
		// handle page loading
		LoadTweets();
		lvTweets.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Reload the tweets after a short delay, then close the refresh header
				lvTweets.postDelayed(new Runnable() {
					@Override
					public void run() {
						LoadTweets();

						// Runs right after LoadTweets starts its worker, so the refresh header
						// closes while the new fetch and its loading dialog are still active.
						lvTweets.onRefreshComplete();
					}

				}, 2000);

			}
		});

		lvTweets.setOnItemClickListener(this);

		this.adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.Addlayout);
		layout.addView(this.adView);
		this.adView.loadAd(new AdRequest());

	}

	@Override
	public void onClick(View v) {
		if (v == btnMap) {
			// The map button just finishes this screen, returning to the one below it.
			this.finish();
		}
	}

	public void LoadTweets() {
		showLoading();
		Thread pthread = new Thread() {
			public void run() {

				// The worker keeps the new list to itself; tweetslist changes on the UI thread
				// together with the adapter, so onItemClick indexes the rows shown.
				final List<Tweet> list = getTweetsFromUrl(System.getProperty("tweetsnoop.server", "http://203.0.113.10/")
						+ "Ltweets.php?Records=" + nooftweets + "&Radius="
						+ radius + "&Location=" + lat + "," + lon);
				// A null list means the request failed and getTweetsFromUrl already showed an
				// alert. An empty list shows "No tweets", whose OK closes the screen.
				if (list != null)
					if (list.size() > 0)
						setAdapterList(list);
					else
						messageBox("No tweets found against this location",
								"Tweets");

			}
		};
		pthread.start();

	}

	/**
	 * Runs on the calling worker thread and returns the parsed list. It returns null if the
	 * response has no body or if any exception occurs. hideLoading is called only after a body was
	 * parsed or after an exception.
	 */
	public List<Tweet> getTweetsFromUrl(String url) {
		List<Tweet> list = null;
		try {

			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				XMLParser parser = new XMLParser();
				list = parser.statusParser(instream);
				hideLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideLoading();
			// The alert shown here finishes the screen when its OK is pressed.
			messageBox("Internet Connection is not Available", "Tweets");
		}
		return list;
	}

	public void setAdapterList(final List<Tweet> list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list and its adapter are replaced in one UI runnable, so row positions
				// always match the indexes into tweetslist.
				tweetslist = list;
				lvTweets.setAdapter(new TweetAdapter(ShowTweet.this,
						R.layout.tweet, tweetslist));
			}
		});
	}

	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ProgressDialog.show makes the dialog cancelable, and the next line turns that
				// off so the back key cannot dismiss it.
				progressDialog = ProgressDialog.show(ShowTweet.this, "",
						"Loading...", true, true);
				progressDialog.setCancelable(false);
				if (!progressDialog.isShowing())
					progressDialog.show();
			}
		});
	}

	public void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// showLoading's runnable is queued before the worker starts, so on the UI thread
				// it runs before this one and progressDialog is already set.
				if (progressDialog.isShowing())
					progressDialog.cancel();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position,
			long id) {
		if (listview == lvTweets) {
			Intent intent = new Intent(this, TweetDetail.class);
			// The row position is used directly as the index, and the Tweet travels to TweetDetail
			// as the "tweet" extra.
			intent.putExtra("tweet", tweetslist.get(position));

			startActivity(intent);
		}
	}

	/**
	 * Unlike the dialog in Share, this alert's OK also finishes the screen, so an empty result or
	 * a failed fetch returns to the previous screen.
	 */
	public void messageBox(final String message, final String title) {
		ShowTweet.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						ShowTweet.this);
				alertbox.setTitle(title);
				alertbox.setMessage(message);
				alertbox.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								ShowTweet.this.finish();
							}
						});
				alertbox.show();
			}
		});
	}

}
