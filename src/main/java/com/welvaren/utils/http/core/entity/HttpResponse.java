/*
 * Holds the status code and body text of one completed exchange; isSuccess is true only for 2xx,
 * so a 3xx or error status reaches onSuccess with isSuccess false.
 */
package com.welvaren.utils.http.core.entity;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
