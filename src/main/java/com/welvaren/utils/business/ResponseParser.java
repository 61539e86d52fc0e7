/*
 * Parses an SDK server reply and routes it to exactly one callback method: onSuccess for code 1,
 * onFailed for any other code, or onException when the body is not JSON.
 */
package com.welvaren.utils.business;

import org.json.JSONObject;

/**
 * SDK服务器的返回：{"code":1,"msg":"","data":{}}，code 1 为成功
 */
public class ResponseParser {

    public static void parse(String body, ParseCallback callback) {
        JSONObject json;
        try {
            // Any parse error, including a non-JSON or null body, goes to onException and stops
            // there.
            json = new JSONObject(body);
        } catch (Exception e) {
            callback.onException(e);
            return;
        }
        // A missing code counts as 0, so a reply without one is a failure.
        if (json.optInt("code", 0) == 1) {
            // data is null when the key is absent or is not a JSON object, so onSuccess handlers
            // must allow null.
            callback.onSuccess(json.optJSONObject("data"));
        } else {
            callback.onFailed(json.optString("msg", ""), json);
        }
    }

    public interface ParseCallback {
        void onSuccess(Object data);

        void onFailed(String message, JSONObject json);

        void onException(Exception e);
    }
}
