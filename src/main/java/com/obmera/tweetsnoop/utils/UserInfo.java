/*
 * A single instance is built eagerly and holds the location. The field is volatile, so a location
 * written on one thread is seen by readers on other threads.
 */
package com.obmera.tweetsnoop.utils;

import android.location.Location;

/**
 * The device's last known location, shared by the screens. DashBoard writes it from its location
 * threads and listener, and reads it when it centres the map.
 */
public class UserInfo {
	private static final UserInfo instance = new UserInfo();
	private volatile Location location;

	public static UserInfo getinstance() {
		return instance;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
