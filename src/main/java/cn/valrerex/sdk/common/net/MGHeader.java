/*
 * Holds the content type and optional extra header pairs for one request. MGHttpClient adds each
 * pair as a request header, and for POST it sends the body with this content type.
 */
package cn.valrerex.sdk.common.net;

import java.util.Map;

public class MGHeader {
    private String contentType;
    private Map<String, String> headerParams;

    public MGHeader() {
        this.contentType = "text/plain";
    }

    /**
     * headerParams stays null here, and the client treats null or empty as no extra headers.
     */
    public MGHeader(String contentType) {
        this.contentType = contentType;
    }

    public MGHeader(String contentType, Map<String, String> headerParams) {
        this.contentType = contentType;
        this.headerParams = headerParams;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeaderParams(Map<String, String> headerParams) {
        this.headerParams = headerParams;
    }

    @Override
    public String toString() {
        return "MGHeader [contentType=" + contentType + ", headerParams=" + headerParams + "]";
    }
}
