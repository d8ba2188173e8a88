/*
 * Makes one blocking HTTP GET or form POST to a fixed URI and returns the body as UTF-8 text.
 * Every failure gives null: a non-200 status, an I/O error or a timeout. It blocks, so it must run
 * off the main thread.
 */
package com.renrivo.base.http;

import com.renrivo.base.common.CustomLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request to the API server.
 */
public class VsHttpClient {

    private static final String TAG = VsHttpClient.class.getSimpleName();
    /**
     * Fixed per instance, so each request needs a new client.
     */
    private final String mUri;

    public VsHttpClient(String uri) {
        mUri = uri;
    }

    /** GET: the body, or null on failure. */
    public String excute() {
        // A null form is how request chooses GET.
        return request(null);
    }

    /** POST of a form body: the answer's body, or null on failure. */
    public String post(String form) {
        // A null form becomes "", so post always sends a POST, with an empty body if needed.
        return request(form == null ? "" : form);
    }

    private String request(String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUri).openConnection();
            // Each of the connect and read phases may take up to 10 seconds, so a dead host fails
            // in about 10 to 20 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status other than 200 returns null, the same as a network error, so callers
            // cannot tell the two apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the answer declares.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            CustomLog.e(TAG, "request(), " + mUri + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including early returns and errors.
                conn.disconnect();
            }
        }
    }
}
