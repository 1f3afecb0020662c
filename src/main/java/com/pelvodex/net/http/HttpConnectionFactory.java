package com.pelvodex.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the HTTP connections of the cloud backup's downloader (backups/image/HttpDownloader): a GET
 * on the URL as given, with the connect and read time limits that the app's other clients use.
 */
public class HttpConnectionFactory {

	private static final int TIMEOUT_MS = 15000;

	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setRequestMethod("GET");
		return connection;
	}
}
