package com.garsabex.srincare;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import com.torleren.utils.Logout;

/**
 * Small HTTP(S) helper for the open API calls. Must run on a worker thread.
 */
public class ProcessURL {
	private static final int TIMEOUT = 15000;

	/**
	 * Sends the request and returns the reply body as UTF-8 text. Any failure (bad address, no
	 * network, HTTP status other than 2xx) gives "", never null, and no checked exception leaves
	 * this method. The callers pass no parameters (null); the address carries the query.
	 */
	public static String getStringFromUrl(String strUrl, Map<String, String> params, String strMethod) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(strMethod);
			conn.setUseCaches(false);

			int nCode = conn.getResponseCode();
			if(nCode < 200 || nCode >= 300) {
				Logout.e(String.format("HTTP %d", nCode));
				return "";
			}

			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int nRead;
			while((nRead = is.read(buf)) != -1) {
				bos.write(buf, 0, nRead);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Logout.e("getStringFromUrl : " + e.toString());
			return "";
		} finally {
			if(conn != null)
				conn.disconnect();
		}
	}
}
