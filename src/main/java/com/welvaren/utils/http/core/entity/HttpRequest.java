/*
 * Describes a request that is assembled through Builder: URL, method, headers, form params and two
 * flags. The Builder collects values with chainable setters, and build() copies them into final
 * fields. HttpHelper reads those fields directly when it opens the connection.
 */
package com.welvaren.utils.http.core.entity;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public enum Method {
        GET, POST
    }

    public final String url;
    public final Method method;
    public final Map<String, String> headers;
    /** POST时作为表单提交 */
    public final Map<String, String> params;
    public final boolean followRedirects;
    /** 接口加密标记，加密本身不在这部分代码里 */
    public final boolean encrypt;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        // The maps are shared with the Builder, not copied, so calling addHeader, headers or
        // params on the Builder after build() also changes this request.
        headers = builder.headers;
        params = builder.params;
        followRedirects = builder.followRedirects;
        encrypt = builder.encrypt;
    }

    public static class Builder {
        private String url;
        /**
         * Defaults are GET, redirects followed and encrypt on; url stays null until set, and a
         * null url makes HttpHelper report onFailure.
         */
        private Method method = Method.GET;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> params = new HashMap<>();
        private boolean followRedirects = true;
        private boolean encrypt = true;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * The given map is merged into what is already there, and a repeated name keeps the later
         * value.
         */
        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
