/*
 * The class is an immutable value: the constructor sets all six fields once and the getters only
 * return them. XMLParser passes null for any field whose tag is missing.
 */
package com.obmera.tweetsnoop.modal;

import java.io.Serializable;

/**
 * One tweet of the tweets server's answer. Serializable, since it travels to TweetDetail as an
 * intent extra; image is the URL of the sender's picture.
 */
public class Tweet implements Serializable {
	/**
	 * A fixed id means Java serialization does not derive one from the class shape, so adding a
	 * method keeps older extras readable.
	 */
	private static final long serialVersionUID = 1L;
	private final String name, account, time, text, location, image;

	public Tweet(String name, String account, String time, String text, String location, String image) {
		this.name = name;
		this.account = account;
		this.time = time;
		this.text = text;
		this.location = location;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public String getTime() {
		return time;
	}

	public String getText() {
		return text;
	}

	public String getLocation() {
		return location;
	}

	public String getImage() {
		return image;
	}
}
