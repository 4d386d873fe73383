/*
 * POSTs name/value pairs as a URL-encoded form with HttpURLConnection and returns the answer's
 * body as UTF-8 text. readAll is package-level so YoutubeSearch can read its GET answers the same
 * way.
 */
package com.dravano.freefullmovies.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the admin panel's web service.
 */
public class GetWebService {

	/**
	 * POSTs the pairs as a form and returns the answer's body; any network or HTTP error is thrown.
	 */
	public String callWebService(String url, List<NameValuePair> nameValuePairs) throws IOException {
		// Each name and value is encoded and the pairs are joined by '&'; for example, ("q", "a
		// b") and ("n", "1") become "q=a+b&n=1".
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Turning on output makes HttpURLConnection send the request as a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws an IOException for an HTTP error status, which is how server
			// errors reach the caller.
			return readAll(connection.getInputStream());
		} finally {
			// Disconnecting in finally frees the connection on success and on failure alike.
			connection.disconnect();
		}
	}

	/**
	 * Reads to end of stream in 8 KB chunks and decodes only once at the end, so a multi-byte
	 * UTF-8 character split across two chunks still decodes correctly.
	 */
	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
	}
}
