/*
 * Performs one HTTPS GET request. A URL-encoded query is built from the params map and appended to
 * the base URL, and the request is sent with any headers added through addHeader. execute connects
 * with ten-second connect and read timeouts, reads the whole body as UTF-8 text, and returns it
 * with the status code in an HttpResponse. The stream is closed and the connection disconnected on
 * every exit. Headers are read only inside execute, so they must be added before calling it.
 */
package net.draralix;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.network.HttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<String, String>();
    }

    /**
     * Joins entries in the map's iteration order as key=value pairs separated by "&". Only values
     * are URL-encoded, and null values become empty. Example: {q: "a b", page: null} gives
     * "q=a+b&page=". An empty map gives an empty string.
     */
    private String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {

        // Add the requested params to the URL
        StringBuilder queryString = new StringBuilder();

        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        if (!iter.hasNext()) {
            return "";
        }
        Map.Entry<String, String> entry = iter.next();
        queryString.append(entry.getKey() + "=" +
                (entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : ""));
        while (iter.hasNext()) {
            entry = iter.next();
            queryString.append("&" + entry.getKey() + "=" +
                    (entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : ""));
        }

        return queryString.toString();
    }

    /**
     * Examples with query "q=1": base "/search" gives "/search?q=1", "/search?x=2" gives
     * "/search?x=2&q=1", and "/search?x=2&" gives "/search?x=2&q=1" without a doubled "&".
     */
    private String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {

        String query = buildQuery(params);

        if (query.isEmpty()) {
            // there are no query params to add
            return url;
        }

        // Append the query to the url
        if (url.contains("?")) {
            // url already has params, append a & or add to last param
            if (!url.endsWith("&")) {
                query = "&" + query;
            }

            return url + query;
        } else {
            // start a new query
            return url + "?" + query;
        }
    }

    /**
     * Reads chunks of 8192 chars until read returns -1, so the entire body is held in memory.
     */
    private String readBody(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        char[] buf = new char[8192];
        StringBuilder builder = new StringBuilder();
        while (true) {
            int n = reader.read(buf);
            if (n == -1) {
                break;
            }
            builder.append(buf, 0, n);
        }
        return builder.toString();
    }

    public HttpResponse execute() throws IOException {

        HttpsURLConnection mConn = null;
        InputStream is = null;

        try {
            // build query and append it to the url
            String finalUrl = appendQuery(url, params);

            Logger.getLogger().v("GET Request URL: " + finalUrl);

            URL urlObj = new URL(finalUrl);
            // Precondition: the final URL must use https, or this cast throws ClassCastException.
            mConn = (HttpsURLConnection) urlObj.openConnection();
            // 10 * 1000 ms is 10 seconds for each timeout.
            mConn.setReadTimeout(10 * 1000);
            mConn.setConnectTimeout(10 * 1000);
            mConn.setRequestMethod("GET");

            for (Map.Entry<String, String> h : headers.entrySet()) {
                mConn.addRequestProperty(h.getKey(), h.getValue());
            }

            mConn.connect();
            int code = mConn.getResponseCode();

            is = mConn.getInputStream();
            String body = null;
            if (is != null) {
                body = readBody(is);
            }
            return new HttpResponse(code, body);

        } finally {
            // The stream is closed before disconnecting. Both are null-checked because an
            // exception can occur before either is assigned.
            if (is != null)
                is.close();
            if (mConn != null)
                mConn.disconnect();
        }
    }

    /**
     * A later put with the same name replaces the earlier value. Returns this so calls can be
     * chained before execute.
     */
    public HttpGetRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
