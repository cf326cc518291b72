package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (no
 * registry serves the library), with only the members push/Push.java calls. The stand-in push
 * service is always there, so the check reports SUCCESS; any other code is not recoverable.
 */
public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/**
	 * A plain dialog naming the error code; the request code is not used.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Push service not available (" + errorCode + ")")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
