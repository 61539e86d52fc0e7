/*
 * Single result callback for SDK operations. BaseViewLogout reports 0 for logout and 2 for
 * continue, both with null params.
 */
package com.welvaren.net;

/**
 * SDK结果回调：code 0 成功，1 失败，2 取消
 */
public interface SsjjHaiWaiListener {
    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
