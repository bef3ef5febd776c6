/*
 * Immutable description of one HTTP call, built by callers and handed to the client. getUrl is
 * where query parameters are attached: each key and value is UTF-8 URL-encoded and joined after
 * the base address, so callers put raw values in the map.
 */
package cn.valrerex.sdk.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一次 HTTP 请求：地址、方法、头、查询参数、请求体
 */
public class MGHttpRequest {

    private String url;
    private MGRequestMethod method;
    private MGHeader header;
    /**
     * Null or empty means the address is used unchanged. Entries with null values are dropped.
     */
    private Map<String, String> query;
    private String body;

    public MGHttpRequest(String url, MGRequestMethod method, MGHeader header, Map<String, String> query, String body) {
        this.url = url;
        this.method = method;
        this.header = header;
        this.query = query;
        this.body = body;
    }

    /**
     * 地址加上 URL 编码后的查询参数
     */
    public String getUrl() throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Uses '&' when the base address already contains a '?', so existing parameters are kept.
        // For example, base "/p" with {a:"x y"} gives "/p?a=x+y".
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        // Parameter order follows the map's iteration order; a HashMap gives no fixed order.
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (!first) {
                sb.append('&');
            }
            // URLEncoder form-encodes, turning spaces into '+' and '=' or '&' in values into
            // percent escapes.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            first = false;
        }
        return sb.toString();
    }

    public MGRequestMethod getMethod() {
        return method;
    }

    public MGHeader getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
