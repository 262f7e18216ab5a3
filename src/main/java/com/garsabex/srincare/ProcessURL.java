package com.garsabex.srincare;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
	 * this method.
	 *
	 * @param strUrl    request address
	 * @param params    form parameters or null. For GET they are added to the query, otherwise
	 *                  they are sent form-encoded as the body.
	 * @param strMethod "GET" or "POST" (null means GET)
	 */
	public static String getStringFromUrl(String strUrl, Map<String, String> params, String strMethod) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			String strMethodUp = (strMethod == null || strMethod.length() == 0) ? "GET" : strMethod.toUpperCase();
			String strParams = MakeParams(params);
			if(strParams.length() > 0 && strMethodUp.equals("GET"))
				strUrl += (strUrl.indexOf('?') < 0 ? "?" : "&") + strParams;

			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(strMethodUp);
			conn.setUseCaches(false);
			conn.setDoInput(true);

			if(strParams.length() > 0 && !strMethodUp.equals("GET")) {
				byte[] body = strParams.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.flush();
				os.close();
			}

			int nCode = conn.getResponseCode();
			if(nCode < 200 || nCode >= 300) {
				Logout.e(String.format("HTTP %d", nCode));
				return "";
			}

			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int nRead;
			while((nRead = is.read(buf)) != -1) {
				bos.write(buf, 0, nRead);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Logout.e("getStringFromUrl : " + e.toString());
			return "";
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if(conn != null)
				conn.disconnect();
		}
	}

	private static String MakeParams(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if(params == null)
			return "";
		for(Map.Entry<String, String> entry : params.entrySet()) {
			if(entry.getKey() == null)
				continue;
			if(sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			sb.append('=');
			sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
