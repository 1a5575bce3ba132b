/*
 * Sends ad analytics events as HTTP GET requests, each built from a base URL plus URL-encoded
 * query parameters and tagged with the app's package name, version name and device identifiers.
 * The constructor gathers those identifiers, fetches the advertising ID on a separate thread, and
 * starts one background worker that drains a queue of URLs. The two log methods only build a URL
 * and enqueue it, so callers never wait on the network. The worker sends the requests one at a
 * time in queue order until destroy stops it.
 */
package com.draletro.ad;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AdLog {
    private static final String TAG = "admob_adlog";
    private String bundle;
    private String version;
    private String androidId;
    private String advertisingId;
    private final ExecutorService service;
    /**
     * Unbounded queue of fully built request URLs: the log methods add to it and the worker
     * started in the constructor is its only consumer.
     */
    private final BlockingQueue<String> queue;
    /**
     * Volatile so that the worker thread sees the false written by destroy.
     */
    private volatile boolean running;

    public AdLog(final Activity activity) {
        // Defaults are set before the try block, so any lookup that throws leaves the remaining
        // identifiers as empty strings rather than null, which URLEncoder.encode would reject.
        this.androidId = "";
        this.advertisingId = "";
        this.bundle = "";
        this.version = "";
        this.queue = new LinkedBlockingQueue<>();
        this.running = true;
        try {
            this.bundle = activity.getPackageName();
            this.version = activity.getPackageManager().getPackageInfo(this.bundle, 0).versionName;
            this.androidId = Settings.System.getString(activity.getContentResolver(), "android_id");
            // The advertising ID lookup blocks and must not run on the main thread, so it runs
            // here. advertisingId stays empty until the lookup finishes, and also when limit ad
            // tracking is on or the lookup fails; logShowFail sends whatever value it holds at
            // call time.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                        if (!idInfo.isLimitAdTrackingEnabled()) {
                            AdLog.this.advertisingId = idInfo.getId();
                        }
                    } catch (Exception idError) {
                        idError.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception initError) {
            initError.printStackTrace();
        }

        // The executor is created outside the try, so the worker starts even if the package or ID
        // lookups failed.
        this.service = Executors.newSingleThreadExecutor();
        this.service.execute(() -> {
            while(this.running) {
                HttpURLConnection connection = null;

                try {
                    // take() blocks until a URL is queued or destroy interrupts it, so running is
                    // checked only between requests.
                    String url = this.queue.take();
                    connection = (HttpURLConnection)(new URL(url)).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    // Only the body of a 200 response is read and logged. Other status codes are
                    // ignored, and the finally block disconnects in every case.
                    if (connection.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        try {
                            StringBuilder result = new StringBuilder();

                            String line;
                            while((line = reader.readLine()) != null) {
                                result.append(line);
                            }

                            Log.d(TAG, result.toString());
                        } catch (Throwable readError) {
                            // This follows the try-with-resources pattern: a close failure is
                            // attached to the read error as suppressed, and the read error is then
                            // rethrown to the outer catch.
                            try {
                                reader.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }

                            throw readError;
                        }

                        reader.close();
                    }
                } catch (Exception requestError) {
                    requestError.printStackTrace();
                } finally {
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception disconnectError) {
                        disconnectError.printStackTrace();
                    }

                }
            }

        });
    }

    /**
     * shutdownNow interrupts the worker, so URLs still in the queue are dropped. Later log calls
     * still enqueue, but those URLs are never sent.
     */
    public void destroy() {
        this.running = false;
        this.service.shutdownNow();
    }

    /**
     * ts is in whole seconds, so 1234567 ms becomes 1234. Any exception, including one from
     * encoding a null unitId, value or currency, is caught below and that event is dropped.
     */
    public void logBannerShow(int src, String unitId, String value, String currency) {
        try {
            long ts = System.currentTimeMillis() / 1000L;
            String url = "https://api.logs.example/sirius/log";
            Map<String, String> params = new HashMap<>();
            params.put("event", "ad");
            params.put("bundle", this.bundle);
            params.put("version", this.version);
            params.put("device", this.androidId);
            params.put("ts", String.valueOf(ts));
            params.put("type", "0");
            params.put("src", String.valueOf(src));
            params.put("unitid", unitId);
            params.put("value", value);
            params.put("currency", currency);
            params.put("sign", "");
            this.queue.add(this.getUrl(url, params));
            Log.d(TAG, this.getUrl(url, params));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void logShowFail(String type, String platform, String id, String subId, String code, String msg) {
        try {
            // Null arguments are turned into empty strings before encoding.
            platform = platform == null ? "" : platform;
            id = id == null ? "" : id;
            subId = subId == null ? "" : subId;
            code = code == null ? "" : code;
            msg = msg == null ? "" : msg;
            String url = "https://api.logs.example/sirius/log/aderr";
            Map<String, String> params = new HashMap<>();
            params.put("bundle", this.bundle);
            params.put("version", this.version);
            params.put("event", "showfail");
            params.put("android_id", this.androidId);
            params.put("advertising_id", this.advertisingId);
            params.put("type", type);
            params.put("platform", platform);
            params.put("id", id);
            params.put("sub_id", subId);
            params.put("code", code);
            params.put("msg", msg);
            this.queue.add(this.getUrl(url, params));
            Log.d(TAG, this.getUrl(url, params));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends each entry as key=encodedValue followed by '&', then deletes the last character to
     * drop the trailing '&'. For example, {a="x y"} gives base?a=x+y. Parameter order follows
     * HashMap iteration and is not fixed. With an empty map, the deleted character is the '?'
     * itself.
     */
    private String getUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            sb.append(param.getKey());
            sb.append("=");

            try {
                sb.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            sb.append("&");
        }

        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }
}
