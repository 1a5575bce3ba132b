/*
 * Sends HTTP GET requests built from a parameter map and reports the outcome through a
 * RequestListener. request blocks: it URL-encodes the parameters, opens the connection, reads the
 * body on status 200, and calls onSuccess or onFailure. requestAsync runs request on the AsyncTask
 * thread pool, so callbacks then arrive on a background thread.
 */
package com.seldevex.ads.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

  private static String readStream(InputStream is) throws IOException {
    ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len = 0;
    try {
      while ((len = is.read(buf)) != -1) {
        byteArr.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
    // Bytes are decoded with the platform default charset, not the charset given to request.
    return new String(byteArr.toByteArray());
  }

  static public String request(String url, Map<String, String> params, String charset, RequestListener listener) {
    //建立连接
    String query = buildQuery(params, charset).toString();
    // For an empty map buildQuery returns empty text, so the URL is used unchanged.
    String fullUrl = (query.isEmpty()) ? url : url + "?" + query;
    HttpURLConnection conn = null;
    String result;

    try {
      URL u = new URL(fullUrl);
      conn = (HttpURLConnection) u.openConnection();
      //配置
      conn.setConnectTimeout(10000);
      int statusCode = conn.getResponseCode();
      if (statusCode == 200) {
        InputStream is = conn.getInputStream();
        result = readStream(is);
        if (listener != null) {
          listener.onSuccess(statusCode, result);
        }
      } else {
        // 请求服务器失败
        if (listener != null) {
          listener.onFailure(statusCode, conn.getResponseMessage());
        }
        result = "-1";
      }
    } catch (Exception e) {
      if (listener != null) {
        // Status 1 stands for a local exception rather than an HTTP code.
        listener.onFailure(1, e.getMessage());
      }
      result = "err: " + e.getMessage();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    return result;
  }

  private static StringBuffer buildQuery(Map<String, String> params, String charset) {
    StringBuffer query = new StringBuffer();

    try {
      for (Map.Entry<String, String> item : params.entrySet()) {
        query.append(item.getKey())
                .append("=")
                .append(URLEncoder.encode(item.getValue(), charset))
                .append("&");
      }
      // Drops the trailing "&", so {a=1, b=x y} gives "a=1&b=x+y" in map order. With no entries
      // this call throws, and the catch leaves the buffer empty.
      query.deleteCharAt(query.length() - 1);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return query;
  }


  public static void requestAsync(final String url, final Map<String, String> params, final RequestListener listener) {
    new AsyncTask<String, Void, Void>() {
      @Override
      protected Void doInBackground(String... strings) {
        // The return value is dropped, so results reach the caller only through the listener.
        HttpUtil.request(url, params, "utf-8", listener);
        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public interface RequestListener {
    void onSuccess(int status, String body);

    void onFailure(int status, String msg);
  }
}
