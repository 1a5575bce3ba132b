/*
 * Sends a form-encoded POST off the main thread and returns the result on the UI thread through a
 * two-method listener. doPost builds the body, writes it, reads the answer only for HTTP 200, and
 * then posts one callback: onResponse when a body was read, onError otherwise.
 */
package com.brinedor.adlib.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.AdCore;
import unnamed.BackgroundThread;

public class NetUtil {
    public interface ResponseListener {
        void onResponse(String response);

        void onError(String error);
    }

    /**
     * Posts params form-encoded to url on a background thread. The answer comes on the main
     * thread: onResponse with the body of an HTTP 200, onError otherwise.
     */
    public static void doPost(final String url, final int timeoutMillis, final Map<String, String> params,
                              final ResponseListener listener) {
        new BackgroundThread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // Assigned on both paths below, as status text or as exception text, so it needs
                // no starting value.
                String error;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Keys and values are URL-encoded as UTF-8 and joined with &, and
                        // String.valueOf turns a null value into the text null; for a = "x y" and
                        // b = "1" the body is a=x+y&b=1, in the map's iteration order.
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // One timeout value bounds both the connect and each read.
                    conn.setConnectTimeout(timeoutMillis);
                    conn.setReadTimeout(timeoutMillis);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    // Set before the check so any non-200 answer, such as 404, reaches onError as
                    // "HTTP 404".
                    error = "HTTP " + code;
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[4096];
                        int n;
                        while ((n = in.read(chunk)) > 0) {
                            buffer.write(chunk, 0, n);
                        }
                        in.close();
                        // A 200 with an empty body still gives "" and so goes to onResponse, not
                        // onError.
                        body = buffer.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any failure, including one while reading a 200 body, leaves body null and
                    // reports the exception's text.
                    error = e.toString();
                }
                // Copied into final locals so the UI-thread Runnable can capture them.
                final String response = body;
                final String failure = error;
                AdCore.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            listener.onResponse(response);
                        } else {
                            listener.onError(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
