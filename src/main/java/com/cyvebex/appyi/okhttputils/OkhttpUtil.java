/*
 * Sends asynchronous GET requests through one shared OkHttp client and hands the outcome to a
 * callback on the main thread. Optional parameters are added to the URL's query string. The body
 * is read on OkHttp's thread; only the callback runs on the main looper. Any status other than 200
 * is reported through onFailure, as an IOException carrying the code.
 */
package com.cyvebex.appyi.okhttputils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests. The reply body, or the failure, is handed to the callback on the main
 * thread, so callers may touch views there.
 */
public class OkhttpUtil {

    /**
     * One client for every request, so they all share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void okHttpGet(String url, CallBackUtil.CallBackString callBack) {
        okHttpGet(url, null, callBack);
    }

    /**
     * params go into the query string, e.g. {form=qtbk} gives "?form=qtbk".
     */
    public static void okHttpGet(String url, Map<String, String> params, final CallBackUtil.CallBackString callBack) {
        // HttpUrl.parse returns null for a malformed url, so newBuilder then throws on the
        // caller's thread and no callback is made.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // addQueryParameter percent-encodes keys and values, and a value already in the
                // url is added to, not replaced.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(builder.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; this happens on OkHttp's thread,
                // before the result is posted.
                final String body = response.body().string();
                final int code = response.code();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success: a 204 or 404 reaches onFailure as an
                        // IOException like "HTTP 404".
                        if (code == 200) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onFailure(call, new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
