package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (no registry
 * serves the library). Only the member push/Push.java uses: the SUCCESS result code.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
