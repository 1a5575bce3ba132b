/*
 * Wraps HttpURLConnection to run GET, form-encoded POST and JSON POST requests and file downloads,
 * and hands results to an IFtHttpCallBack as an FtResponse. Instances built by getConnection with
 * a url open one unconnected connection in the constructor. The fluent setters then change its
 * headers, timeouts and method, and doGet, doPost or request must come last, because they connect,
 * read the reply once and disconnect. httpURLConnectionGet and downLoadFromUrl open a fresh
 * connection on each call instead. Thrown exceptions are reported as code -101 with a JSON body
 * such as {"msg":"..."}, and downloads of one URL share a single transfer through the static
 * waitDownloadUrls map.
 */
package com.sydatix.www.http;

import android.text.TextUtils;
import android.util.Log;

import com.sydatix.www.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class FtHttpConnection {

    private static String TAG = FtHttpConnection.class.getSimpleName();
    /**
     * Shared by all instances: maps a download URL to every DownloadModel waiting for it. The key
     * exists only while one call is fetching that URL. Each get and put is atomic through
     * synchronizedMap, but the check-then-put in downLoadFromUrl also needs the synchronized
     * block.
     */
    private static Map<String, ArrayList<DownloadModel>> waitDownloadUrls = Collections.synchronizedMap(
            new HashMap<String, ArrayList<DownloadModel>>());

    /**
     * Made in the url constructors and configured by the setters. It stays null after
     * getConnection() with no arguments, so doGet, doPost, request and the setters need one of the
     * url overloads.
     */
    private HttpURLConnection urlConn;
    /**
     * Passed into every FtResponse built here. It is set by the three-argument factory or
     * overwritten by each httpURLConnectionGet call.
     */
    private String ext;
    private SSLSocketFactory socketFactory;
    /**
     * Filled by setRequestFilters and applied in list order, with each filter getting the
     * FtRequest the previous one returned.
     */
    private ArrayList<IFtRequestFilter> requestFilters = new ArrayList<>();

    public static boolean debugMiss;

    /**
     * GET 请求，301/302 时跟随重定向
     *
     * @param urlPath  请求地址
     * @param callBack 结果回调
     * @param ext      附加信息
     */
    public void httpURLConnectionGet(final String urlPath,
                                     final IFtHttpCallBack callBack, String ext) {
        HttpURLConnection conn = null;
        this.ext = ext;
        LogUtil.i(TAG, "httpURLConnectionGet urlPath=" + urlPath);
        FtRequest request = null;
        Map<String, List<String>> reqHeader = null;
        try {
            URL url = new URL(urlPath);
            URLConnection urlConnect = url.openConnection();
            if (urlConnect instanceof HttpsURLConnection) {
                conn = (HttpsURLConnection) urlConnect;
            } else {
                conn = (HttpURLConnection) urlConnect;
            }
            // Request properties must be read before connect(), since HttpURLConnection throws
            // IllegalStateException for them once connected.
            reqHeader = collectionsMap2HashMap(conn.getRequestProperties());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            request = new FtRequest(reqHeader, urlPath);
            // A failure to connect or read surfaces here or at connect() and goes to the catch
            // block, which reports -101.
            int code = conn.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            String result = null;
            if (code == HttpURLConnection.HTTP_OK) {
                result = streamToString(conn.getInputStream());
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                // On a 302 or 301 the current response is not reported. The call recurses on the
                // Location value with the same callback and ext, and the reply from the new
                // address is what the callback sees.
                String newAddress = conn.getHeaderField("location");
                httpURLConnectionGet(newAddress, callBack, ext);
                return;
            } else {
                // Any other status is still passed to the callback with its real code, but the
                // body is replaced, e.g. a 404 gives {"msg":"get failed"}.
                result = (new JSONObject().put("msg", "get failed")).toString();
            }
            Map<String, List<String>> responseHeader = collectionsMap2HashMap(conn
                    .getHeaderFields());
            FtResponse response = new FtResponse(code, responseHeader, result,
                    request.getBody(), ext);
            if (callBack != null) {
                // The success path passes null as the last callback argument, while the -101 path
                // below passes ext.
                callBack.onResponse(conn.getResponseCode(), request, response,
                        null);
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (callBack != null) {
                    // reqHeader and request are still null if the exception came before they were
                    // set, e.g. from new URL on a malformed address.
                    FtResponse response = new FtResponse(-101, reqHeader,
                            (new JSONObject().put("msg", e.getMessage()))
                                    .toString(), request == null ? null : request.getBody(), ext);
                    callBack.onResponse(-101, request, response, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    public void doGet(IFtHttpCallBack callBack) {
        Map<String, List<String>> header = null;
        FtRequest request = null;
        try {
            for (IFtRequestFilter filter : requestFilters) {
                request = filter.dealWithRequest(request);
            }
            LogUtil.i(TAG, "httpURLConnectionGet urlPath=" + urlConn.getURL());
            // Captured before connect() for the same reason as in httpURLConnectionGet, and it
            // includes any headers added through setHttpHeader.
            Map<String, List<String>> requestHeader = collectionsMap2HashMap(urlConn.getRequestProperties());
            urlConn.connect();
            request = new FtRequest(requestHeader, urlConn.getURL().toString());
            int code = urlConn.getResponseCode();
            LogUtil.i(TAG, "code=" + code);
            String result = null;
            if (code == HttpURLConnection.HTTP_OK) {
                result = streamToString(urlConn.getInputStream());
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                String newAddress = urlConn.getHeaderField("location");
                // The redirect is replayed by httpURLConnectionGet on a new connection with fixed
                // 10 s timeouts, so the headers and timeouts set on urlConn are not carried over.
                httpURLConnectionGet(newAddress, callBack, ext);
                return;
            } else {
                result = (new JSONObject().put("msg", "get failed")).toString();
            }
            header = collectionsMap2HashMap(urlConn.getHeaderFields());
            FtResponse response = new FtResponse(code, header, result, request.getBody(), ext);
            if (callBack != null) {
                callBack.onResponse(urlConn.getResponseCode(), request, response, null);
            }
            urlConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // header is non-null here only if the failure came after the response headers were
                // read.
                FtResponse response = new FtResponse(-101, header,
                        (new JSONObject().put("msg", e.getMessage())).toString(),
                        request == null ? null : request.getBody(), ext);
                LogUtil.print(e.getMessage());
                if (callBack != null) {
                    callBack.onResponse(-101, request, response, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }
    }

    public void httpURLConnectionGet(String urlPath, String ext) {
        httpURLConnectionGet(urlPath, null, ext);
    }

    public void httpURLConnectionGet(String urlPath, IFtHttpCallBack callBack) {
        httpURLConnectionGet(urlPath, callBack, null);
    }

    /**
     * post操作：HttpUrlConnection
     */
    public void request(HashMap<String, String> postParams,
                        IFtHttpCallBack callBack) {
        try {
            int count = 0;
            StringBuilder tmpParams = new StringBuilder();
            // Builds a form string; keys are used as they are and values are URL-encoded as UTF-8,
            // e.g. {q:"a b"} gives "q=a+b". Pair order follows HashMap iteration, and a null value
            // makes encode throw, which callBack gets as -101.
            for (String key : postParams.keySet()) {
                // Puts '&' before every pair except the first, e.g. two entries give "a=1&b=2".
                if (count > 0) {
                    tmpParams.append("&");
                }
                tmpParams.append(String.format("%s=%s", key,
                        URLEncoder.encode(postParams.get(key), "utf-8")));
                count++;
            }
            byte[] entityBytes = tmpParams.toString().getBytes("utf-8");
            // Has to be set here, before request(byte[]) connects, because setRequestProperty
            // throws IllegalStateException after connect.
            urlConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            request(entityBytes, callBack);
        } catch (Exception e) {
            // Only failures while building the body reach this catch, because request(byte[])
            // catches its own exceptions. The callback therefore gets -101 at most once per call.
            e.printStackTrace();
            try {
                if (callBack != null) {
                    callBack.onResponse(-101, null, new FtResponse(-101, null, (new JSONObject().put(
                            "msg", e.getMessage())).toString(), null, ext), ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    public void doPost(JSONObject jsonObject, IFtHttpCallBack callBack) {
        // Logs the whole JSON body before it is sent.
        LogUtil.print(jsonObject.toString());
        try {
            byte[] entityBytes = jsonObject.toString().getBytes("utf-8");
            urlConn.setRequestProperty("Content-Type", "application/json");
            request(entityBytes, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (callBack != null) {
                    callBack.onResponse(-101, null, new FtResponse(-101, null, (new JSONObject().put(
                            "msg", e.getMessage())).toString(), null, ext), ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void request(byte[] entityBytes, IFtHttpCallBack callBack) {
        Map<String, List<String>> header = null;
        FtRequest request = null;
        try {
            // Read before connect() and replaced at the end by the response headers, so the -101
            // path reports whichever map was set last.
            header = collectionsMap2HashMap(urlConn.getRequestProperties());
            // The FtRequest body is the payload text, so callbacks can see what was posted.
            request = new FtRequest(header, new String(entityBytes));
            // Filters change only the FtRequest given to the callback. The bytes written below are
            // entityBytes as passed in.
            for (IFtRequestFilter filter : requestFilters) {
                request = filter.dealWithRequest(request);
            }
            // Connects first and then writes the body. getOutputStream needs doOutput, which only
            // the POST constructor path sets.
            urlConn.connect();
            DataOutputStream out = new DataOutputStream(
                    urlConn.getOutputStream());
            out.write(entityBytes);
            out.flush();
            out.close();
            // Reading the code completes the exchange, so nothing more can be written to the body
            // after this line.
            int code = urlConn.getResponseCode();
            String result;
            if (code == HttpURLConnection.HTTP_OK) {
                result = streamToString(urlConn.getInputStream());
                LogUtil.print("post return : " + result);
            } else {
                // A non-200 status keeps its code but gets a fixed body, e.g. a 500 gives
                // {"msg":"post failed"}.
                result = (new JSONObject().put("msg", "post failed")).toString();
            }
            // Guards a 200 with an empty body, or a null from streamToString after a read error,
            // so the callback always gets at least "{}".
            if (TextUtils.isEmpty(result)) {
                result = "{}";
            }
            header = collectionsMap2HashMap(urlConn.getHeaderFields());
            FtResponse response = new FtResponse(code, header, result, request.getBody(), ext);
            if (callBack != null) {
                callBack.onResponse(urlConn.getResponseCode(), request,
                        response, ext);
            }
            urlConn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FtResponse response = new FtResponse(-101, header,
                        (new JSONObject().put("msg", e.getMessage()))
                                .toString(), request == null ? null : request.getBody(), ext);
                LogUtil.print(e.getMessage());
                if (callBack != null) {
                    callBack.onResponse(-101, request, response, ext);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            if (null != urlConn)
                urlConn.disconnect();
        }
    }


    /**
     * The value of each constant is the exact method string handed to
     * HttpURLConnection.setRequestMethod.
     */
    public enum RequestMethod {
        POST("POST"),
        GET("GET");

        String value;

        RequestMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private FtHttpConnection() {
    }

    /**
     * Opens the connection without connecting it. Any failure, such as a malformed url, is only
     * printed, which leaves urlConn null or partly configured.
     */
    private FtHttpConnection(String url, RequestMethod requestMethod) {
        this();
        try {
            LogUtil.i(TAG, "HttpUrl = " + url);
            URL uriUrl = new URL(url);
            URLConnection conn = uriUrl.openConnection();
            if (conn instanceof HttpsURLConnection) {
                urlConn = (HttpsURLConnection) conn;
            } else {
                urlConn = (HttpURLConnection) conn;
            }
            // POST needs doOutput so that request(byte[]) can write a body, and caching is turned
            // off for it.
            if (RequestMethod.POST == requestMethod) {
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
            }
            urlConn.setRequestMethod(requestMethod.getValue());
            //自动跟随重定向
            urlConn.setInstanceFollowRedirects(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains to the two-argument constructor first, so ext is set even when that constructor
     * fails.
     */
    private FtHttpConnection(String url, String ext, RequestMethod requestMethod) {
        this(url, requestMethod);
        this.ext = ext;
    }

    /**
     * Leaves urlConn null, so this instance is suited to httpURLConnectionGet and downLoadFromUrl,
     * which open their own connections.
     */
    public static FtHttpConnection getConnection() {
        return new FtHttpConnection();
    }

    public static FtHttpConnection getConnection(String url) {
        return new FtHttpConnection(url, null);
    }

    public static FtHttpConnection getConnection(String url, String ext, RequestMethod requestMethod) {
        return new FtHttpConnection(url, ext, requestMethod);
    }

    /**
     * setRequestProperty replaces any value already stored for a key. This must run before doGet
     * or a POST connects, or the call throws IllegalStateException.
     */
    public FtHttpConnection setHttpHeader(Map<String, String> header) {
        Iterator<Entry<String, String>> iterator = header.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            urlConn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public FtHttpConnection setTryCount(int count) {
        return this;
    }

    /**
     * Timeouts are in milliseconds, and 0 means wait without limit under HttpURLConnection rules.
     */
    public FtHttpConnection setConnectTimeoutMills(int millis) {
        urlConn.setConnectTimeout(millis);
        return this;
    }

    public FtHttpConnection setReadTimeoutMills(int millis) {
        urlConn.setReadTimeout(millis);
        return this;
    }

    /**
     * A null type falls back to POST. An invalid method, or a call after connect, throws inside
     * setRequestMethod, and this only prints it and still returns this.
     */
    public FtHttpConnection setHttpType(FtHttpType ftHttpType) {
        try {
            if (ftHttpType == null) {
                ftHttpType = FtHttpType.POST;
            }
            urlConn.setRequestMethod(ftHttpType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public FtHttpConnection setLogParams(boolean enableLog, String tag) {
        return this;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and closes it. The bytes are decoded with the
     * platform default charset, and any read error gives null instead of an exception.
     */
    public static String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 将流中的数据写入内存缓存
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Copies into a modifiable HashMap, because the header maps from HttpURLConnection cannot be
     * modified. The value lists are the same objects, not copies.
     */
    private static Map<String, List<String>> collectionsMap2HashMap(Map<String, List<String>> normalMap) {
        // 使用了第一个构造方法创建一个空的HashMap实例
        @SuppressWarnings("rawtypes")
        Map map = new HashMap();
        for (Entry<String, List<String>> entry : normalMap.entrySet()) {
            // HttpURLConnection stores the status line under a null key. Here it is stored under
            // the text "null", e.g. "null" -> ["HTTP/1.1 200 OK"].
            if (entry.getKey() == null) {
                map.put("null", entry.getValue());
            } else {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * 通过网络地址下载文件到指定目录
     */
    public void downLoadFromUrl(DownloadModel downloadModel) {
        // A null model or an empty URL is ignored with no callback.
        if (downloadModel == null || TextUtils.isEmpty(downloadModel.downloadUrl)) {
            return;
        }
        // The lookup, add and put must be atomic together, or two callers of one URL could both
        // start a download.
        synchronized (waitDownloadUrls) {
            ArrayList<DownloadModel> downloadModels = waitDownloadUrls.get(downloadModel.downloadUrl);
            if (downloadModels == null) {
                downloadModels = new ArrayList<>();
            }
            downloadModels.add(downloadModel);
            // 下载中则返回
            if (waitDownloadUrls.containsKey(downloadModel.downloadUrl)) {
                waitDownloadUrls.put(downloadModel.downloadUrl, downloadModels);
                return;
            } else {
                waitDownloadUrls.put(downloadModel.downloadUrl, downloadModels);
            }
        }
        Map<String, List<String>> header = null;
        FtRequest request = null;
        HttpURLConnection conn = null;

        try {
            LogUtil.i(TAG, "urlPath=" + downloadModel.downloadUrl);
            // Only URLs starting with "http" are fetched, which covers https as well. Anything
            // else goes to the -102 branch.
            if (downloadModel.downloadUrl.startsWith("http")) {
                URL url = new URL(downloadModel.downloadUrl);
                URLConnection urlConnection = url.openConnection();
                if (urlConnection instanceof HttpsURLConnection) {
                    conn = (HttpsURLConnection) urlConnection;
                } else {
                    conn = (HttpURLConnection) urlConnection;
                }
                // Captured before getResponseCode, which connects implicitly. After that the
                // request properties can no longer be read.
                header = collectionsMap2HashMap(conn.getRequestProperties());
                // Only the connect timeout is set here. The User-Agent added next is not in
                // header, because header was copied first.
                conn.setConnectTimeout(3000);
                conn.setRequestProperty("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                request = new FtRequest(header, downloadModel.downloadUrl);
                // Connects and sends the request. A network failure throws here and reaches the
                // catch, which reports -101 to every waiter.
                int code = conn.getResponseCode();
                Map<String, List<String>> responseHeader = collectionsMap2HashMap(conn.getHeaderFields());
                if (code == HttpURLConnection.HTTP_OK) {
                    LogUtil.print("download: 服务器返回数据成功");
                    InputStream is = conn.getInputStream();
                    // copyInputStream reads is to its end into memory once; each waiting model's
                    // cacheFile reads those bytes from their start.
                    InputStream data = copyInputStream(is);
					/* 保存到本地 */
                    ArrayList<DownloadModel> downloadModels = waitDownloadUrls
                            .remove(downloadModel.downloadUrl);
                    if (downloadModels != null && !downloadModels.isEmpty()) {
                        for (DownloadModel waitingModel : downloadModels) {
                            try {
                                data.reset();
                                // Each waiter's file is written from the same in-memory bytes, so
                                // n waiters cost one transfer and n file writes.
                                String cacheFile = CacheFileUtil.cacheFile(waitingModel.cacheDirPath, waitingModel.cacheFileName,
                                        data);
                                if (waitingModel.ftHttpCallBack != null) {
                                    FtResponse response = new FtResponse(code, responseHeader,
                                            new JSONObject()
                                                    .put("body", new JSONObject().put("msg", "download success path:" + cacheFile))
                                                    .toString(), request.getBody(), ext);
                                    // The success body is nested, e.g. a saved path /d/a.png gives
                                    // {"body":{"msg":"download success path:/d/a.png"}}, and the
                                    // last callback argument is "".
                                    waitingModel.ftHttpCallBack.onResponse(code, request, response, "");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    LogUtil.print("download: 存储数据成功");
                    is.close();
                } else {
                    // A non-200 status still clears the entry and tells each waiter, with the real
                    // code and a "download failed:" message for its URL.
                    ArrayList<DownloadModel> downloadModels = waitDownloadUrls
                            .remove(downloadModel.downloadUrl);
                    if (downloadModels == null) {
                        return;
                    }
                    if (downloadModels.isEmpty()) {
                        return;
                    }
                    for (DownloadModel waitingModel : downloadModels) {
                        try {
                            if (waitingModel.ftHttpCallBack != null) {
                                FtResponse response = new FtResponse(code, responseHeader,
                                        new JSONObject()
                                                .put("body", new JSONObject().put("msg", "download failed:" + waitingModel.downloadUrl))
                                                .toString(), request.getBody(), ext);
                                waitingModel.ftHttpCallBack.onResponse(code, request, response, "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                ArrayList<DownloadModel> downloadModels = waitDownloadUrls
                        .remove(downloadModel.downloadUrl);
                if (downloadModels == null) {
                    return;
                }
                if (downloadModels.isEmpty()) {
                    return;
                }
                for (DownloadModel waitingModel : downloadModels) {
                    try {
                        if (waitingModel.ftHttpCallBack != null) {
                            waitingModel.ftHttpCallBack.onResponse(-102, null, new FtResponse(
                                    -102, null, (new JSONObject().put(
                                    "msg",
                                    "Illegal URL:" + downloadModel.downloadUrl))
                                    .toString(), null, ext), null);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The entry is cleared here as well, so a later call for this URL can start again
            // after an error.
            ArrayList<DownloadModel> downloadModels = waitDownloadUrls
                    .remove(downloadModel.downloadUrl);
            if (downloadModels == null) {
                return;
            }
            if (!downloadModels.isEmpty()) {
                for (DownloadModel waitingModel : downloadModels) {
                    try {
                        if (waitingModel.ftHttpCallBack != null) {
                            waitingModel.ftHttpCallBack.onResponse(-101, request,
                                    new FtResponse(-101, header, (new JSONObject().put(
                                            "msg", e.getMessage())).toString(),
                                            request == null ? null : request.getBody(), ext), null);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Reads to end of stream in 1 KB chunks and returns every byte. The input stream is left open,
     * so the caller still has to close it.
     */
    public static byte[] readInputStream(InputStream inputStream)
            throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);// byte[]转移
        }
        bos.close();
        return bos.toByteArray();
    }

    public FtHttpConnection setRequestFilters(
            ArrayList<IFtRequestFilter> requestFilters) {
        this.requestFilters.addAll(requestFilters);
        return this;
    }

    /**
     * Buffers the whole stream in memory so that it can be read more than once. An IOException is
     * only printed, and the bytes read before it are still returned.
     */
    private InputStream copyInputStream(InputStream ins) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int size = 0;
        try {
            // read returns -1 only at end of stream, so the `> -1` test keeps every chunk,
            // including a zero-length one.
            while ((size = ins.read(buffer)) > -1) {
                outputStream.write(buffer, 0, size);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ByteArrayInputStream(outputStream.toByteArray());
    }

    /**
     * One request to save a URL's content to cacheDirPath/cacheFileName and notify ftHttpCallBack.
     * Several models may share downloadUrl, and they are queued under it in waitDownloadUrls.
     */
    static class DownloadModel {
        String downloadUrl;
        String cacheDirPath;
        String cacheFileName;
        IFtHttpCallBack ftHttpCallBack;

        public DownloadModel(String downloadUrl, String cacheDirPath, String cacheFileName, IFtHttpCallBack ftHttpCallBack) {
            this.downloadUrl = downloadUrl;
            this.cacheDirPath = cacheDirPath;
            this.cacheFileName = cacheFileName;
            this.ftHttpCallBack = ftHttpCallBack;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getCacheDirPath() {
            return cacheDirPath;
        }

        public void setCacheDirPath(String cacheDirPath) {
            this.cacheDirPath = cacheDirPath;
        }

        public String getCacheFileName() {
            return cacheFileName;
        }

        public void setCacheFileName(String cacheFileName) {
            this.cacheFileName = cacheFileName;
        }

        public IFtHttpCallBack getFtHttpCallBack() {
            return ftHttpCallBack;
        }

        public void setFtHttpCallBack(IFtHttpCallBack ftHttpCallBack) {
            this.ftHttpCallBack = ftHttpCallBack;
        }
    }
}
