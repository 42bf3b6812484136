/*
 * onComplete stays abstract, so every use must supply it, while a failed or cancelled dialog runs
 * no code at all and the caller sees nothing happen.
 */
package com.obmera.tweetsnoop.facebook;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Answers the dialog callbacks that a listener does not override by doing nothing; subclasses
 * give onComplete.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	public void onFacebookError(FacebookError e) {
	}

	public void onError(DialogError e) {
	}

	public void onCancel() {
	}
}
