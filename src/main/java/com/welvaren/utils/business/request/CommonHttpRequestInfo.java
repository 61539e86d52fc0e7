/*
 * Mutable header and parameter maps handed out by reference, so callers add entries directly. A
 * new object starts empty, keys have no order and a repeated key overwrites the earlier value.
 */
package com.welvaren.utils.business.request;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK请求的公共头和公共参数
 */
public class CommonHttpRequestInfo {
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
