/*
 * Singleton that holds the parsed real-name config and drives verification for the logged-in user.
 * loadConfig must run first; checkRealName then uses scope, the new-user flag and the channel to
 * decide whether to open verification. startVerification either probes and opens a web page
 * (funtap) or shows a native screen. After a web submission the check URL and then a server submit
 * must both pass; a negative answer loops through retryRealName back into startVerification.
 * Outcomes reach the listener as 0 success, 1 error, 2 cancel, and retryCount is shared by all
 * these callbacks.
 */
package com.welvaren.base.plugin.base.extension.realname;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameNativeActivity;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResponseParser;
import com.welvaren.utils.business.request.CommonHttpRequestInfo;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.entity.HttpRequest;
import com.welvaren.utils.http.core.entity.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import org.json.JSONObject;

/**
 * 实名制管理
 */
public class RealNameManager {
    /**
     * Because the limit is Integer.MAX_VALUE, retryRealName keeps reopening verification until the
     * counter climbs that high.
     */
    private final int maxRetry = Integer.MAX_VALUE;
    /**
     * Changed from HTTP and screen callbacks; it is reset to 0 on success, error and timeout
     * outcomes, but not on cancel or retry.
     */
    private int retryCount = 0;

    private static RealNameManager instance;
    private RealNameConfigInfo config;


    private RealNameManager() {
    }

    /**
     * Creates the one instance lazily; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化实名制配置信息
     */
    public void loadConfig(JSONObject jsonObject) {
        // parse yields null only for null JSON; the fallback keeps config non-null with all fields
        // null, which isEnabled treats as disabled.
        config = new RealNameConfigInfo().parse(jsonObject);

        if (config == null) {
            config = new RealNameConfigInfo();
        }
    }

    /**
     * When config is enabled the answer is whether the channel is travellet, e.g. scope "yes" with
     * channel "funtap" gives false; when disabled or not loaded it returns true.
     */
    public boolean isRealNameRequired() {
        if (config != null) {
            if (config.isEnabled()) {
                return config.isTravellet();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Delegates to getRnsEntryString, which itself returns "false" while no user is logged in.
     */
    public String getRnsEntry() {
        if (config != null) {
            return config.getRnsEntryString();
        } else {
            // 默认值
            return "false";
        }
    }

    /**
     * 实名制检查，如果需要则拉起实名制
     * 1.用户渠道配置不需要，则返回
     * 2.是新用户，直接实名制
     * 3.老用户，需要实名制，根据是funtap和traellet触发相应实名制
     */
    public void checkRealName(final Context context) {
        // Before loadConfig has run, config is null and no check or event happens.
        if (config == null) {
            Ut.logBaseI("RealName", "配置信息为空，不开启实名制");
            return;
        }

        if (config.isEnabled()) {
            Ut.logBaseI("RealName", "url：" + config.getCheckUrl());
            Ut.logBaseI("RealName", "token:" + (Ut.isStringEmpty(config.getToken()) ? "" : "***"));
            Ut.logBaseI("RealName", "scope:" + config.getScope());
            if (!Ut.isStringEmpty(config.getLocation()))
                Ut.logBaseI("RealName", "location:" + config.getLocation());

            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_enable", "");

            UserInfo user = SdkManager.getInstance().getUserInfo();
            // A new user (isNewUser "1") goes straight to verification without querying any
            // status, whatever the scope value.
            if ("1".equalsIgnoreCase(user.isNewUser)) {
                Ut.logBaseI("RealName", "新用户，需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_new_user_required", "");
                startRealName(context);
            } else {
                // Scope "newly" passes isEnabled through its default branch, so the exemption for
                // existing users has to be made here.
                if ("newly".equalsIgnoreCase(config.getScope())) {
                    Ut.logBaseI("RealName", "scope=newly，老用户无需实名制");
                    FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_exempted", "");
                    return;
                }

                Ut.logBaseI("RealName", "scope= "+config.getScope()+"，老用户需要实名制");
                FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_required", "");
                // For funtap, only a definite "not complete" answer opens verification; an error
                // from the status query is just logged as an event. Travellet relies on the flag
                // already in user info with no network call, and any other channel value does
                // nothing.
                if (config.isFunTap()) {
                    requestRealNameStatus(config.getCheckUrl(), config.getToken(), new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            //实名认证成功，不处理
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_succ", "");
                        }

                        @Override
                        public void onFailure(String result) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_failed", "");
                            startRealName(context);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_ft_verify_exception", "");
                        }
                    });
                } else if (config.isTravellet()) {
                    if (user.isRealName()) {
                        FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_succ", "");
                    } else {
                        FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_old_user_tl_verify_failed", "");
                        startRealName(context);
                    }
                }
            }
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "realname", "rn_disable", "scope:"+config.getScope()+", location:"+config.getLocation());
            Ut.logBaseI("RealName", "不需要开启实名制");
        }
    }

    /**
     * 实名制状态查询
     */
    private void requestRealNameStatus(String url, String token, ResultCallback callback) {
        // An empty URL returns without calling the callback, so the caller gets no outcome at all
        // in that case.
        if (Ut.isStringEmpty(url))
            return;

        // Unencrypted GET with the config token sent as a bearer Authorization header.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.Method.GET)
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .encrypt(false)
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(response.getBody());
                        JSONObject jdata = Ut.getJsonObject(json, "data");
                        if (jdata != null) {
                            // is_complete equal to 1 means verified, and any other value or a
                            // missing key (default 0) means not verified, e.g.
                            // {"data":{"is_complete":0}} gives onFailure. Missing data, unparsable
                            // JSON or a non-success response give onError instead.
                            if (1 == Ut.getJsonInt(jdata, "is_complete", 0)) {
                                Ut.logBaseI("实名制成功");
                                if (callback != null)
                                    callback.onSuccess("实名制成功");
                            } else {
                                Ut.logBaseI("");
                                if (callback != null)
                                    callback.onFailure("没有实名制");
                            }
                        } else {
                            Ut.logBaseI("data is null");
                            if (callback != null)
                                callback.onError("实名制解析失败：data is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Ut.logBaseI("实名制信息解析失败");
                        if (callback != null)
                            callback.onError("实名制解析失败");
                    }
                } else {
                    Ut.logBaseI("实名验证失败");
                    if (callback != null)
                        callback.onError("实名制失败");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                Ut.logBaseI("实名制状态接口请求失败, code" + error.getCode() + ", msg:" + error.getMessage());
                if (callback != null)
                    callback.onError("实名制请求异常");
            }
        });
    }

    /**
     * Separates "verified" (onSuccess), "not verified" (onFailure) and "could not tell" (onError),
     * because only onFailure leads to verification being reopened.
     */
    interface ResultCallback {
        void onSuccess(String result);

        void onFailure(String result);

        void onError(String errorMsg);
    }


    /**
     * 开始验证
     */
    public void startVerification(Context context, boolean cancelable, SsjjHaiWaiListener callback) {
        // The listener is optional here; every report below is guarded against null.
        if (config == null) {
            Ut.logBaseI("RealName", "实名制配置信息为空，不开启实名制");
            if (callback != null)
                callback.onCallback(1, "Real name config is empty", null);
            return;
        }

        // Any channel other than funtap, including an empty one, is sent to the native screen.
        if (config.isFunTap()) {
//            获取实名制链接失败，不开启实名制
            if (Ut.isStringEmpty(config.getOpenUrl())) {
                Ut.logBaseI("RealName", "实名制链接为空，不开启实名制");
                if (callback != null)
                    callback.onCallback(1, "Real name url is empty", null);
                return;
            }
            // The check URL is required up front because the web flow queries it again after the
            // user submits.
            if (Ut.isStringEmpty(config.getCheckUrl())) {
                Ut.logBaseI("RealName", "实名制检查链接为空，不开启实名制");
                if (callback != null)
                    callback.onCallback(1, "Real name check url is empty", null);
                return;
            }

            Ut.logBaseI("RealName", "打开funTap实名制界面, cancelable=" + cancelable);

            openRealNameWebView(context, config.getOpenUrl(), cancelable, callback);
        } else {
            Ut.logBaseI("RealName", "打开Travellet实名制界面, cancelable=" + cancelable);
            showNativeRealName(context, cancelable, callback);
        }
    }

    /**
     * 打开实名制界面
     */
    private void startRealName(Context context) {
        // Automatic entry point: not cancelable and without a listener, so its outcome shows only
        // in logs and events.
        startVerification(context, false, null);
    }


    /**
     * 打开webview实名制
     */
    private void openRealNameWebView(Context context, String url, boolean cancelable, SsjjHaiWaiListener callback) {
        String token = config.getToken();
        // Every occurrence of the token in the logged URL is replaced with "***"; with an empty
        // token the URL is logged as is.
        Ut.logBaseI("实名制链接：" + (Ut.isStringEmpty(token) ? url : url.replace(token, "***")));

        // The open URL is probed with a GET that follows redirects, and the page is shown only if
        // that probe succeeds; a failed probe reports code 1.
        HttpRequest request = new HttpRequest.Builder().url(url).method(HttpRequest.Method.GET).followRedirects(true).encrypt(false).build();
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response.isSuccess()) {
                    Ut.logBaseI("实名制链接请求成功，打开webview");
                    // The context is cast to Activity, so this path requires an Activity context.
                    RealNameWebViewActivity.open((Activity) context, url, "2", cancelable, new RealNameWebViewActivity.IRealNameWebViewListener() {
                        @Override
                        public void onRealNameFinish() {
                            // Submitting the page is not taken as proof: the check URL must report
                            // complete and then submitRealName must not say "no" before code 0 is
                            // reported.
                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_view_submit","");
                            //验证funtap二次冗余验证
                            requestRealNameStatus(config.getCheckUrl(), config.getToken(), new ResultCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_ft_verify_succ_after_submit","");
                                    submitRealName(new VerifyCallback() {
                                        @Override
                                        public void onSuccess(String message) {
                                            Ut.logBaseI("RealName", "实名制成功");
                                            retryCount = 0;
                                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_verify_succ_after_submit","");
                                            if (callback != null)
                                                callback.onCallback(0, "Real name verification successful", null);
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            Ut.logBaseI("RealName", "实名制失败，重新实名制");
                                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_verify_failed_after_submit","");
                                            retryRealName(context, callback);
                                        }

                                        // A submit exception, which also covers network failure
                                        // and parser errors, ends with code 0 and no retry.
                                        @Override
                                        public void onException(String message) {
                                            Ut.logBaseI("RealName", "实名制异常，按成功处理, msg: "+message);
                                            retryCount = 0;
                                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_verify_exception_after_submit",message);
                                            if (callback != null)
                                                callback.onCallback(0, "Real name verification successful", null);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String result) {
                                    // The check URL still reports not complete, so verification is
                                    // reopened with the same listener.
                                    Ut.logBaseI("RealName", "未实名制，重新实名制");
                                    FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_ft_verify_failed_after_submit","");
                                    retryRealName(context, callback);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_ft_verify_exception_after_submit","");
                                    // When the status cannot be determined, the flow ends with
                                    // code 1 and does not retry.
                                    retryCount = 0;
                                    if (callback != null)
                                        callback.onCallback(1, "Real name status check failed", null);
                                }
                            });
                        }

                        @Override
                        public void onRealNameLoadError() {
                            retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载失败");
                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_view_open_exception","");
                            if (callback != null)
                                callback.onCallback(1, "Real name webview load failed", null);
                        }

                        @Override
                        public void onRealNameTimeOut() {
                            retryCount = 0;
                            Ut.logBaseE("RealName", "实名制webview加载超时");
                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_view_open_timeout","");
                            if (callback != null)
                                callback.onCallback(1, "Real name webview load timeout", null);
                        }

                        @Override
                        public void onRealNameCancel() {
                            Ut.logBaseI("RealName", "用户取消实名制");
                            FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_view_close","user cancel");
                            if (callback != null)
                                callback.onCallback(2, "Real name verification canceled", null);
                        }
                    });
                } else {
                    // A non-success probe response ends the flow before any page is shown.
                    retryCount = 0;
                    Ut.logBaseI("实名制链接请求失败, code" + response.getCode() + ", msg:" + response.getBody());
                    FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_view_open_exception","code "+response.getCode()+", msg:"+response.getBody());
                    if (callback != null)
                        callback.onCallback(1, "Real name url request failed", null);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                retryCount = 0;
                Ut.logBaseI("实名制链接请求失败，code" + error.getCode() + "msg:" + error.getMessage());
                FNSDKUtils.logFNCustomLogEvent(context,"realname","rn_view_open_exception","code "+error.getCode()+", msg:"+error.getMessage());
                if (callback != null)
                    callback.onCallback(1, "Real name url request failed", null);
            }
        });
    }

    private void showNativeRealName(Context context, boolean cancelable, SsjjHaiWaiListener callback) {
        // Also casts the context to Activity; confirm reports 0 and resets the counter, cancel
        // reports 2.
        RealNameNativeActivity.show((Activity) context, cancelable, new RealNameNativeActivity.RealNameCallback() {
            @Override
            public void onConfirm() {
                Ut.logBaseI("RealName", "实名制成功");
                retryCount = 0;
                if (callback != null)
                    callback.onCallback(0, "Real name verification successful", null);
            }

            @Override
            public void onCancel() {
                Ut.logBaseI("RealName", "用户取消实名制");
                if (callback != null)
                    callback.onCallback(2, "Real name verification canceled", null);
            }
        });
    }

    /**
     * 重新实名制
     */
    private void retryRealName(Context context, SsjjHaiWaiListener callback) {
        // The counter is incremented before the comparison; once it reaches maxRetry it is reset
        // and the flow ends without calling the listener.
        retryCount++;
        if (retryCount < maxRetry) {
            // Reopens as non-cancelable but passes the original listener on, so the final outcome
            // still reaches the first caller.
            startVerification(context, false, callback);
        } else {
            retryCount = 0;
        }
    }

    interface VerifyCallback {
        void onSuccess(String message);

        void onFailure(String message);

        void onException(String msg);
    }

    /**
     * 实名制验证
     */
    private void submitRealName(final VerifyCallback callback) {
        // The POST carries only the common headers and params from AppInfo, so the server
        // identifies the user from those.
        CommonHttpRequestInfo info = AppInfo.getInstance().getCommonHttpRequestInfo("");

        HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST)
                .url(ApiUrls.sRealNameVerifiedCheckUrl)
                .headers(info.getHeaders())
                .params(info.getParams())
                .build();

        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                // ResponseParser decides between data, a failed result or an exception; the data
                // object is cast to JSONObject for handleResult.
                ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject json = (JSONObject) data;

                        handleResult(json);
                    }

                    @Override
                    public void onFailed(String message, JSONObject json) {
                        Ut.logBaseI("RealName", "验证报错："+message);
                        if (callback != null)
                            callback.onException(message);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealName",e);
                        if (callback != null)
                            callback.onException(e.getMessage());
                    }

                    public void handleResult(JSONObject json) {
                        // Only an explicit rns_status of "no" means failure, e.g.
                        // {"rns_status":"no"} leads to onFailure and a retry; a missing key
                        // defaults to "yes" and counts as passed.
                        if ("no".equals(Ut.getJsonString(json, "rns_status", "yes"))) { // 严格校验未通过，需要重新验证
                            Ut.logBaseI("RealName", "开启严格校验，没有验证通过，需重新验证");
                            if (callback != null)
                                callback.onFailure("重新验证");
                            return;
                        }
                        Ut.logBaseI("RealName", "验证通过");
                        if(callback != null)
                            callback.onSuccess("验证成功");
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                // A network failure is passed on as onException, which the web flow above treats
                // as success.
                Ut.logBaseE("RealName", "realNameSubmit 请求失败：" + error.getCode() + ", msg:" + error.getMessage());
                if (callback != null)
                    callback.onException("code: "+error.getCode()+", msg: "+error.getMessage());
            }
        });
    }
}
