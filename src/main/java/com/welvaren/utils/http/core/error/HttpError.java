/*
 * Carries a code and a message for a request that produced no HTTP status; HttpHelper fills it
 * with -1 and the exception text.
 */
package com.welvaren.utils.http.core.error;

public class HttpError {
    private final int code;
    private final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
