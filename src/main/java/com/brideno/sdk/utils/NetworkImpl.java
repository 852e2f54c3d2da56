/*
 * Hands out POST connections for raw-byte bodies, but only while Android reports an active,
 * connected network.
 */
package com.brideno.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkImpl {

	/**
	 * A connection set up for a POST with a body, or null when there is no network connection
	 * (or the url cannot be opened).
	 */
	public static HttpURLConnection getHttpClient(Context ctx, String url) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		try {
			// openConnection doesn't contact the server yet: the caller writes the body and reads
			// the reply under the 15-second limits below. A malformed url raises
			// MalformedURLException, which is an IOException, so it also ends in null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			return conn;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
