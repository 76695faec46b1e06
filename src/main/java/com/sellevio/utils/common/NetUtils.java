/*
 * Checks connectivity, installed packages and loadable classes, and makes HTTP GET and JSON POST
 * calls. Both calls go through open for the timeouts and disconnect when done. A POST throws
 * IOException on any status outside 2xx, and I/O errors reach the caller.
 */
package com.sellevio.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellevio.utils.plugin.AppInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Network state, installed packages and plain HTTP calls to the SDK's server.
 */
public class NetUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppInitializer.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnected() {
		return isNetworkAvailable();
	}

	public static boolean isAppInstalled(String pkgName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed, and
			// that becomes false.
			AppInitializer.appContext.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isClassAvailable(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static String get(String url) throws IOException {
		// The response body is decoded as UTF-8.
		return new String(getBytes(url), StandardCharsets.UTF_8);
	}

	public static byte[] getBytes(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads 8 KB at a time until read returns -1 at the end of the stream, keeping the
			// whole body in memory.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	public static void post(String url, String body) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Integer division maps every status from 200 to 299 to 2. For example, 204 passes,
			// while 301 or 500 throws.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("post " + url + ": " + conn.getResponseCode());
			}
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are in milliseconds, so each is ten seconds.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}
}
