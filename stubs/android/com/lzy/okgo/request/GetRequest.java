/* Stand-in for OkGo 2.x's GetRequest: a GET request's URL, headers and query parameters (sent with it), kept with
 * its download task (Serializable) and opened over HttpURLConnection. */
package com.lzy.okgo.request;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
    private final LinkedHashMap<String, ArrayList<String>> params = new LinkedHashMap<String, ArrayList<String>>();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** isReplace (default true): the value replaces the key's earlier values; false adds it to them. */
    public GetRequest params(String key, String value, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        ArrayList<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<String>();
            params.put(key, values);
        }
        values.add(value);
        return this;
    }

    /** Opens the request: the URL with its query parameters, and its headers. */
    public HttpURLConnection openConnection() throws IOException {
        StringBuilder sb = new StringBuilder(url);
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, ArrayList<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                sb.append(first ? '?' : '&').append(encode(entry.getKey())).append('=').append(encode(value));
                first = false;
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        return conn;
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
