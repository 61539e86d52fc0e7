/*
 * Runs an HttpRequest over HttpURLConnection on a pooled worker thread and hands the result back
 * on the main looper. execute passes the request to the shared executor. connect configures and
 * sends the connection, writes params as a URL-encoded form body only for POST, and reads the body
 * from the input or error stream depending on the status. The response, or any exception thrown on
 * the way, is then posted to the callback. Every caller of the singleton shares one cached pool
 * and one main-thread Handler.
 */
package com.welvaren.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.Ut;
import com.welvaren.utils.http.core.entity.HttpRequest;
import com.welvaren.utils.http.core.entity.HttpResponse;
import com.welvaren.utils.http.core.error.HttpError;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HttpURLConnection在工作线程执行，结果回到主线程
 */
public class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();

    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests run side by side
     * instead of waiting in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The Handler is bound to the main looper when the singleton is created, so callbacks run on
     * the main thread no matter which thread called execute.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpHelper getInstance() {
        return instance;
    }

    public void execute(final HttpRequest request, final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from connect goes to onFailure, including a null or bad URL, a
                    // timeout or an I/O error; HTTP error statuses do not throw here and reach
                    // onSuccess.
                    final HttpResponse response = connect(request);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failure has no HTTP status to report, so it carries code -1 and
                            // the exception's toString as its message.
                            callback.onFailure(new HttpError(-1, String.valueOf(e)));
                        }
                    });
                }
            }
        });
    }

    private static HttpResponse connect(HttpRequest request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            // Both waits are capped at 10 s, one for connecting and one for each read, so a
            // stalled server ends in onFailure instead of holding a worker thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.method.name());
            // With redirects turned off, a 3xx status and its body come back as the response for
            // the caller to inspect.
            connection.setInstanceFollowRedirects(request.followRedirects);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // For GET, params are neither sent nor appended to the URL.
            if (request.method == HttpRequest.Method.POST) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : request.params.entrySet()) {
                    // Example: params {a=1, b=x y} become a=1&b=x+y, because URLEncoder turns a
                    // space into '+'; pair order follows HashMap iteration and is not fixed.
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                connection.setDoOutput(true);
                // This is set after the caller's headers, so it replaces any Content-Type given in
                // request.headers.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone out yet, then waits for the
            // status line.
            int code = connection.getResponseCode();
            String body = "";
            // getErrorStream() can be null; try-with-resources skips closing a null resource
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in != null) {
                    body = Ut.readString(in);
                }
            }
            return new HttpResponse(code, body);
        } finally {
            // Runs after a success and after any exception, once the body has been read or the
            // attempt has failed.
            connection.disconnect();
        }
    }
}
