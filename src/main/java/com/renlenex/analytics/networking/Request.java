/*
 * Describes one HTTP call and performs it synchronously with the HttpRequest library, passing the
 * response body through an IStreamParser. constructURL picks the URL and adds query parameters.
 * doRequest then sets timeouts, gzip and headers, and writes the body from multipart parts, a file
 * upload named by the "path" parameter, form fields or raw body strings, before parsing the
 * response stream. When an AsyncNetTask runs the request, upload progress is published back
 * through that task.
 */
package com.renlenex.analytics.networking;

import android.os.Build;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.renlenex.analytics.networking.parsers.IStreamParser;
import com.renlenex.analytics.networking.parsers.StringParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Request<T> {

    private static final String TAG = Request.class.getSimpleName();

    /**
     * Query parameters for GET; for POST they become form fields, multipart fields or file-upload
     * settings, depending on parts and the "path" key.
     */
    protected HashMap<String, String> params;

    /**
     * Multipart fields: MultipartFileWrapper values become file parts, String values become text
     * parts, and any other type is skipped.
     */
    protected HashMap<String, Object> parts;

    private boolean shouldCompress;

    protected ArrayList<String> bodyParams;

    protected String url = "";

    protected String retryUrl = "";

    /**
     * When above zero, constructURL builds from retryUrl instead of url.
     */
    protected int retryCount = 0;

    protected String method = "GET";

    protected int requestId = 0;

    /**
     * Shared across all requests; each constructor increments it, so ids start at 1 and follow
     * creation order.
     */
    protected static int requestIdCounter = 0;

    protected int connectTimeout = 60 * 1000;
    protected int readTimeout = 60 * 1000;

    protected IStreamParser<T> streamParser;

    /**
     * Headers added with addRequestProperty, so a repeated name keeps every value.
     */
    protected ArrayList<Map.Entry<String, String>> addingRequestProperties;

    protected HashMap<String, String> settingRequestProperties;

    private AsyncNet.AsyncNetTask<T> callbackTask;

    public Request(String url, IStreamParser<T> streamParser, String method) {
        this.url = url;
        this.retryUrl = url;
        this.method = method;
        this.streamParser = streamParser;
        // A null parser falls back to the shared StringParser, cast to this request's type.
        if (this.streamParser == null) {
            this.streamParser = (IStreamParser<T>) StringParser.instance();
        }
        requestIdCounter++;
        this.requestId = requestIdCounter;
    }

    static {
        // Runs once when the class loads, before any request is built.
        disableConnectionReuseIfNecessary();
    }

    private static class MultipartFileWrapper {
        String filename;
        String contentType;
        File part;
    }

    public T doRequest(AsyncNet.AsyncNetTask<T> callbackTask) throws Exception {
        // Stored so the upload progress listener can publish through the running task.
        this.callbackTask = callbackTask;
        return doRequest();
    }

    public T doRequest() throws Exception {
        T result = null;
        String constructedURL = constructURL();
        try {
            HttpRequest request = new HttpRequest(constructedURL, method);

            request.progress(new HttpRequest.UploadProgress() {
                private long lastPublishTime;
                @Override
                public void onUpload(long uploaded, long total) {
                    // Throttled to at most one update per 100 ms; for example, 512 of 2048 bytes
                    // uploaded publishes 25.
                    if (System.currentTimeMillis() - lastPublishTime > 100) {
                        lastPublishTime = System.currentTimeMillis();
                        callbackTask.publishProgress((int) ((uploaded * 100f) / total));
                    }
                }
            });

            request.acceptGzipEncoding().uncompress(true).
                    readTimeout(readTimeout).connectTimeout(connectTimeout);

            if (settingRequestProperties != null) {
                request.headers(settingRequestProperties);
            }

            if (addingRequestProperties != null && addingRequestProperties.size() > 0) {
                // Applied after the set headers, so a name present in both keeps the set value
                // plus the added ones.
                HttpURLConnection connection = request.getConnection();
                if (addingRequestProperties != null) {
                    for (Map.Entry<String, String> entry : addingRequestProperties) {
                        connection.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (parts != null && parts.size() > 0) {
                for (String key : parts.keySet()) {
                    Object value = parts.get(key);
                    if (value instanceof MultipartFileWrapper) {
                        MultipartFileWrapper multipartFileWrapper = (MultipartFileWrapper) value;
                        request.part(key, multipartFileWrapper.filename,
                                multipartFileWrapper.contentType, multipartFileWrapper.part
                        );
                    } else if (value instanceof String) {
                        request.part(key, (String)value);
                    }
                }
            } else if (method.equals("POST") && params != null && params.containsKey("path")) {
                File file = new File(params.get("path"));
                String type = params.get("type");
                request.part("file", file.getName(), type, file);
                for (String k : params.keySet()) {
                    String v = params.get(k);
                    if (v != null && k != null && !k.equals("path")) {
                        request.part(k, v);
                    }
                }
            } else if (params != null && method.equals("POST")) {
                for (String k : params.keySet()) {
                    String v = params.get(k);
                    if (v != null && k != null) {
                        request.form(k, v);
                    }
                }
            }

            // Each body string is written in order, after whatever form or multipart data was
            // written above.
            if (bodyParams != null && bodyParams.size() > 0) {
                for (String body : bodyParams) {
                    request.send(body);
                }
            }

            // Any exception while building, sending or parsing is thrown on to the caller.
            result = parse(new BufferedInputStream(request.stream()));

        } catch (Exception e) {
            throw e;
        }
        return result;
    }

    public String constructURL() {
        String constructedURL = url;
        if (retryCount > 0) {
            constructedURL = retryUrl;
        }

        // Only GET, and POST with multipart parts, put params in the query string; form and file
        // POSTs send them in the body, and any other method yields null.
        if (method.equals("GET")) {
            constructedURL = urlStringWithBaseUrlAndParams(constructedURL, params);
        } else if (method.equals("POST")) {
            if (params != null) {
                if (parts != null && parts.size() > 0) {
                    constructedURL = urlStringWithBaseUrlAndParams(constructedURL, params);
                } else if (params.containsKey("path")) {

                }
            }
        } else {
            constructedURL = null;
        }
        return constructedURL;
    }

    private String urlStringWithBaseUrlAndParams(String baseUrlString, Map<String, String> params) {
        String getParams = parseMapToNameValuePairs(params);

        if (!TextUtils.isEmpty(getParams)) {
            if (baseUrlString.contains("?")) {
                baseUrlString = new StringBuilder(baseUrlString).append('&').append(getParams)
                        .toString();
            } else {
                baseUrlString = new StringBuilder(baseUrlString).append('?').append(getParams)
                        .toString();
            }
        }
        return baseUrlString;
    }

    private static void disableConnectionReuseIfNecessary() {
        // Keep-alive is turned off process-wide only on releases older than Froyo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }


    public static String parseMapToNameValuePairs(Map<String, String> params) {
        // A null or empty map gives null, which urlStringWithBaseUrlAndParams treats as nothing to
        // append.
        if (params == null || params.isEmpty()) {
            return null;
        }

        StringBuilder parsedParamsStringBuilder = new StringBuilder();
        Iterator<String> iterator = params.keySet().iterator();
        String key;
        String value;

        try {
            while (iterator.hasNext()) {
                key = iterator.next();
                value = params.get(key);

                // Entries with a null key or value are left out; only values are URL-encoded as
                // UTF-8, and keys go in as they are.
                if ((key == null) || (value == null)) {
                    continue;
                }

                parsedParamsStringBuilder.append(key).append('=').append(URLEncoder.encode(value, Charset.forName("UTF-8").name()));
                if (iterator.hasNext()) {
                    parsedParamsStringBuilder.append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure drops all parameters by returning null.
            e.getMessage();
            return null;
        }
        return parsedParamsStringBuilder.toString();
    }

    public void addBody(String body) {
        if (bodyParams == null) {
            bodyParams = new ArrayList<String>();
        }
        bodyParams.add(body);
    }

    /**
     * Subclasses can override this to change how the response stream is read.
     */
    protected T parse(InputStream is) throws IOException {
        return streamParser.parse(is);
    }
}
