// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): an error of the service.
package com.facebook.android;

/**
 * The SDK's FacebookError carries a message, an error type and a code; this stub has none.
 */
public class FacebookError extends RuntimeException {
}
