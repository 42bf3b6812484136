// Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): a dialog's error.
package com.facebook.android;

/**
 * The SDK's DialogError also carries an error code and a failing URL; this stub holds neither.
 */
public class DialogError extends Throwable {
}
