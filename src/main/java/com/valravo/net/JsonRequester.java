package com.valravo.net;

import com.valravo.device.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends GET requests and parses the response body as JSON.
 */
public final class JsonRequester {
	
		/**
		 * Reads until end of stream and closes the stream itself. toString() decodes with the
		 * platform default charset, not the charset asked for in the request.
		 */
		private static synchronized String readStream(InputStream is) throws IOException {
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			int ch;
			byte[] buffer = new byte[1024];
			while ((ch = is.read(buffer)) != -1) {
				bytestream.write(buffer, 0, ch);
			}
			bytestream.flush();
			bytestream.close();
			is.close();
			return bytestream.toString();
		}
	    /**
	     * Returns the response as JSON, with a non-empty set-cookie header stored under "cookie",
	     * or null if the response code is not 200.
	     */
	public static JSONObject requestJson(StringBuffer url) throws IOException, JSONException {
		String rtString = null;
		String tempCookie = "";

		URL url_in = new URL(url.toString());
		InputStream is = null;
		HttpURLConnection urlConn =null;

		// Both branches open the same way. The cast only narrows the type for https URLs.
		if(url_in.getProtocol().toLowerCase().equals("https")){
           urlConn = (HttpsURLConnection) url_in.openConnection();
		   }
		else{
		   urlConn = (HttpURLConnection) url_in.openConnection();
		}
			// Both timeouts are 10 seconds, so a stalled server surfaces as an IOException instead
			// of hanging the worker thread.
			urlConn.setConnectTimeout(10000);
			urlConn.setReadTimeout(10000);
			urlConn.setRequestMethod("GET");
			urlConn.setDoInput(true);
			urlConn.setRequestProperty("Accept-Charset", "utf-8");
			urlConn.setRequestProperty("Connection", "close");
			// A fresh key is generated for every request.
			urlConn.setRequestProperty("SecurityFlag", DeviceInfo.randomKey());

			// Only a 200 reads the body. Any other code leaves rtString null and the method
			// returns null.
			try {
				if (urlConn.getResponseCode() == 200) {
					is = urlConn.getInputStream();
					// May be null when the header is absent, which the check below allows for.
					tempCookie = urlConn.getHeaderField("set-cookie");
					rtString = readStream(is);
				}
			} finally {
				// Runs also when getResponseCode or readStream throws, so the connection is
				// always released.
				if (is != null)
					is.close();
				if (urlConn != null)
					urlConn.disconnect();
			}
		JSONObject rtJson = null;
		if (rtString != null) {
			rtJson = new JSONObject(rtString);
			if(tempCookie != null && tempCookie.length() > 0)
				  rtJson.put("cookie", tempCookie);
		}
		return rtJson;
	}
	
}
