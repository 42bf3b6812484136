// Stand-in for the AdMob ads library: a request for an ad.
package com.google.ads;

/**
 * Empty here; the SDK's AdRequest holds keywords and test devices.
 */
public class AdRequest {
}
