/*
 * Stand-in for OkGo 3's request (see com.lzy.okgo.OkGo): sends itself through OkGo's OkHttpClient,
 * retrying failed connections as often as OkGo's retry count says.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Unlike OkGo's Request, this carries only a URL and a tag, with no headers, parameters, cache
 * mode or synchronous execute().
 */
public abstract class Request<T, R extends Request> {
    public final String url;
    public Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public abstract okhttp3.Request buildRequest();

    /**
     * onStart runs at once; onSuccess (2xx) or onError, then onFinish, run on the main looper.
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        enqueue(callback, main, OkGo.getInstance().retryCount);
    }

    public void enqueue(final AbsCallback<T> callback, final Handler main, final int retriesLeft) {
        OkGo.getInstance().okHttpClient.newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0 && !call.isCanceled()) {
                    enqueue(callback, main, retriesLeft - 1);
                } else {
                    deliver(callback, main, Response.<T>error(-1, e.getMessage(), e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (response.isSuccessful()) {
                        result = Response.success(response.code(), response.message(), callback.convertResponse(response));
                    } else {
                        result = Response.error(response.code(), response.message(), new IOException("HTTP " + response.code()));
                    }
                } catch (Exception e) {
                    result = Response.error(response.code(), response.message(), e);
                } finally {
                    response.close();
                }
                deliver(callback, main, result);
            }
        });
    }

    public void deliver(final AbsCallback<T> callback, Handler main, final Response<T> response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
