/*
 * Builds and runs one HTTP call through the HttpRequest library and parses the response into T
 * with the supplied parser. doRequest loops over attempts: the first uses url and each retry uses
 * retryUrl, because constructURL reads retryCount, and the last failure is rethrown. When
 * cacheConfig is non-zero, a non-null result goes into the process-wide CacheManager under the
 * constructed URL. Params go into the query for GET or the form for POST, and bodies are sent in
 * the order added.
 */
package com.renlenex.common.request;

import com.github.kevinsawicki.http.HttpRequest;
import com.renlenex.common.parsers.IStreamParser;
import com.renlenex.common.request.cache.CacheEntry;
import com.renlenex.common.request.cache.CacheManager;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call: URL, method, params and bodies are turned into an HttpRequest, and the response
 * stream is parsed by streamParser. A failed call is retried on retryUrl up to maxRetries times.
 */
public class Request<T> {

    protected HashMap<String, String> params;

    protected ArrayList<String> bodyParams;

    protected String url = "";

    /**
     * The backup URL: starts equal to url and is used in its place once retryCount > 0.
     */
    protected String retryUrl = "";

    protected int retryCount = 0;

    protected int maxRetries = 0;

    protected String method = "GET";

    protected int requestId = 0;

    /**
     * Shared across all requests, so ids count up from 1 in construction order within the process.
     */
    protected static int requestIdCounter = 0;

    protected int connectTimeout = 60 * 1000;
    protected int readTimeout = 60 * 1000;

    protected IStreamParser<T> streamParser;

    /**
     * 0 asks for no caching; any other value keeps the answers in the CacheManager.
     */
    protected int cacheConfig = 0;

    protected long cacheValidPeriod = 0;

    private CacheEntry<T> cacheEntry;

    private final RequestLogger logger = new RequestLogger();

    public Request(String url, IStreamParser<T> streamParser, String method) {
        this.url = url;
        this.retryUrl = url;
        this.method = method;
        this.streamParser = streamParser;
        requestIdCounter++;
        this.requestId = requestIdCounter;
    }

    public T doRequest(AsyncNet.AsyncNetTask<T> callbackTask) throws Exception {
        // Delegates to doRequest(), so it behaves the same.
        return doRequest();
    }

    /**
     * Tries url, then retryUrl up to maxRetries more times, and throws the last failure. An answer is
     * stored in the cache when the request asks for caching.
     */
    public T doRequest() throws Exception {
        logger.doneStart = System.currentTimeMillis();
        CacheEntry<T> entry = getCacheEntry();
        if (entry != null) {
            // The key is the full URL including any GET query, so the same path with other params
            // is cached separately.
            entry.setKey(constructURL());
        }
        // retryCount is a field, not a local, because constructURL reads it: with maxRetries 2 the
        // attempts go to url, retryUrl, retryUrl, and the third failure is thrown.
        for (retryCount = 0; ; retryCount++) {
            T result;
            try {
                result = execute();
            } catch (Exception e) {
                boolean last = retryCount >= maxRetries;
                logger.logError(e.toString(), last);
                if (last) {
                    throw e;
                }
                continue;
            }
            logger.logDone();
            if (entry != null && result != null) {
                logger.cacheStart = System.currentTimeMillis();
                CacheManager.getInstance().put(entry, result);
                logger.logCached();
            }
            return result;
        }
    }

    private T execute() throws Exception {
        // Built anew on every attempt, so a retry reconnects using the URL for the current
        // retryCount.
        HttpRequest request = new HttpRequest(constructURL(), method);
        // Asks for gzip and unpacks it, so the parser sees plain bytes; both timeouts, 60 seconds
        // each, are set before connecting.
        request.acceptGzipEncoding().uncompress(true).
                readTimeout(readTimeout).connectTimeout(connectTimeout);

        // POST params are form-encoded; GET params are in the URL.
        if (params != null && method.equals("POST")) {
            for (String k : params.keySet()) {
                String v = params.get(k);
                if (v != null) {
                    request.form(k, v);
                }
            }
        }

        if (bodyParams != null) {
            for (String body : bodyParams) {
                // Each body is written to the request in list order, after any form fields.
                request.send(body);
            }
        }

        // Reading the stream performs the call; any IO or parse error propagates to the retry loop
        // in doRequest.
        return streamParser.parse(new BufferedInputStream(request.stream()));
    }

    /**
     * url, or retryUrl once retrying, with the params (null values skipped, values URL-encoded) as
     * the query of a GET.
     */
    public String constructURL() throws MalformedURLException, UnsupportedEncodingException {
        // Chooses the base by retryCount, e.g. retryCount 0 gives url and 1 gives retryUrl.
        String constructedURL = retryCount > 0 ? retryUrl : url;
        StringBuilder query = new StringBuilder();
        if (params != null && method.equals("GET")) {
            // Iterates in HashMap order, so the order of query params is not fixed.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    query.append(query.length() > 0 ? "&" : "").append(param.getKey()).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
        }
        if (query.length() > 0) {
            constructedURL += (constructedURL.contains("?") ? "&" : "?") + query;
        }
        // Passing through URL throws MalformedURLException for an unusable address.
        return new URL(constructedURL).toString();
    }

    public void setRequestParam(String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
    }

    /**
     * Bodies are sent in the order they were added.
     */
    public void send(String body) {
        if (bodyParams == null) {
            bodyParams = new ArrayList<String>();
        }
        bodyParams.add(body);
    }

    public int getRequestId() {
        return requestId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRetryUrl(String retryUrl) {
        this.retryUrl = retryUrl;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setCacheConfig(int cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void setCacheValidPeriod(long cacheValidPeriod) {
        this.cacheValidPeriod = cacheValidPeriod;
    }

    /**
     * The entry this request's answer is cached under, or null when it asks for no caching.
     */
    public CacheEntry<T> getCacheEntry() {
        if (cacheConfig == 0) {
            return null;
        }
        if (cacheEntry == null) {
            // Created once and reused; the period is read only here, so setCacheValidPeriod must
            // be called before the first call to take effect.
            cacheEntry = new CacheEntry<T>(cacheValidPeriod);
        }
        return cacheEntry;
    }
}
