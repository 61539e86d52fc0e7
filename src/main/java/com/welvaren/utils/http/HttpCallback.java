/*
 * HttpHelper.execute calls one of these two methods for each request, always on the main looper.
 */
package com.welvaren.utils.http;

import com.welvaren.utils.http.core.entity.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

/**
 * 在主线程回调：onSuccess 收到任何HTTP状态，onFailure 为网络异常
 */
public interface HttpCallback {
    void onSuccess(HttpResponse response);

    void onFailure(HttpError error);
}
