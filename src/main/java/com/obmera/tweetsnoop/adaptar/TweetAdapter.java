/*
 * ShowTweet's list calls getView once for each visible row. The method reuses the recycled row
 * when the list passes one, and otherwise inflates the layout given to the constructor. It then
 * fills the four text views from the Tweet at that position and hands the sender's picture to the
 * single ImageLoader that all rows of this adapter share.
 */
package com.obmera.tweetsnoop.adaptar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmera.tweetsnoop.R;
import com.obmera.tweetsnoop.imageloading.ImageLoader;
import com.obmera.tweetsnoop.modal.Tweet;

import java.util.List;

/**
 * ShowTweet's rows: one tweet layout a tweet, with the sender's picture through ImageLoader.
 */
public class TweetAdapter extends ArrayAdapter<Tweet> {
	private final int resource;
	private final ImageLoader imageLoader;

	public TweetAdapter(Context context, int resource, List<Tweet> tweets) {
		super(context, resource, tweets);
		this.resource = resource;
		// There is one loader per adapter, so every row shares its memory map and its three
		// download threads; the loader takes only its cache dir from the context.
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row still shows the old tweet's texts and picture, and every field is
		// overwritten below.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		Tweet t = getItem(position);
		((TextView) row.findViewById(R.id.txtNameOnTweetDetail)).setText(t.getName());
		((TextView) row.findViewById(R.id.txtAccountOnTweetDetail)).setText(t.getAccount());
		((TextView) row.findViewById(R.id.txtTimeOnTweetDetail)).setText(t.getTime());
		((TextView) row.findViewById(R.id.txtTextOnTweetDetail)).setText(t.getText());
		// DisplayImage tags the view with this tweet's URL, so a download that was started for the
		// row's previous tweet no longer lands here.
		imageLoader.DisplayImage(t.getImage(), (ImageView) row.findViewById(R.id.ivUserShowTweet));
		return row;
	}
}
