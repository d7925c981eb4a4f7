/*
 * Builds one request at a time from shared state. Headers and params pile up in two ordered maps.
 * get or post turns the params into a query or a form body, and send applies the headers, swaps in
 * empty maps and enqueues the call. Every public method takes the instance lock, so a single add
 * never runs alongside a send. The reply is decoded on the OkHttp thread and handed to the
 * callback through the main-thread handler.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP helper, shared through getInstance(). Headers and params are added to the next request
 * (addHeads/addParam chain, or are called one by one on the instance); get/post sends them and starts
 * afresh, so a request carries only what was added for it. GET puts the params in the query, POST in a
 * form body. The reply reaches the callback on the main thread.
 */
public class ItHeiMaHttp {

    private static ItHeiMaHttp sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    /**
     * LinkedHashMap keeps insertion order, so headers and params go out in the order added. Adding
     * a key again replaces its value.
     */
    private Map<String, String> mHeads = new LinkedHashMap<>();
    private Map<String, String> mParams = new LinkedHashMap<>();

    private ItHeiMaHttp() {
    }

    public static synchronized ItHeiMaHttp getInstance() {
        if (sInstance == null) {
            sInstance = new ItHeiMaHttp();
        }
        return sInstance;
    }

    public synchronized ItHeiMaHttp addHeads(String key, String value) {
        mHeads.put(key, value);
        return this;
    }

    public synchronized ItHeiMaHttp addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public synchronized <T> void get(String url, WSCallBack<T> callBack) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(urlBuilder.build()), callBack);
    }

    public synchronized <T> void post(String url, WSCallBack<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            // Entries with a null value are skipped here, and so are headers in send, so a missing
            // value drops the entry instead of being sent.
            if (param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        send(new Request.Builder().url(url).post(body.build()), callBack);
    }

    private <T> void send(Request.Builder request, final WSCallBack<T> callBack) {
        for (Map.Entry<String, String> head : mHeads.entrySet()) {
            if (head.getValue() != null) {
                request.header(head.getKey(), head.getValue());
            }
        }
        // Fresh maps are swapped in before the call is enqueued, so anything added after this
        // point belongs to the next request.
        mHeads = new LinkedHashMap<>();
        mParams = new LinkedHashMap<>();
        final Type type = callBack.replyType();
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> callBack.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    // A String reply type gets the raw body. Any other type is parsed by Gson, and
                    // a parse error lands in the catch and reaches onFailure.
                    final T result = type == String.class ? (T) body : mGson.fromJson(body, type);
                    mHandler.post(() -> callBack.onSuccess(result));
                } catch (Exception e) {
                    mHandler.post(() -> callBack.onFailure(call, e));
                } finally {
                    // Runs on every path, so the response is closed whether the body was read, the
                    // status was an error or parsing threw.
                    response.close();
                }
            }
        });
    }
}
