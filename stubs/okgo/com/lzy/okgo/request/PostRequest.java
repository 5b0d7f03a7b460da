/*
 * Stand-in for OkGo's PostRequest: a form POST sent through OkHttp.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {

    private final Request.Builder mRequest;
    private final FormBody.Builder mParams = new FormBody.Builder();

    public PostRequest(String url) {
        mRequest = new Request.Builder().url(url);
    }

    public PostRequest<T> tag(Object tag) {
        mRequest.tag(tag);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        mParams.add(key, value);
        return this;
    }

    public void execute(AbsCallback<T> callback) {
        callback.onStart();
        OkGo.getInstance().newCall(mRequest.post(mParams.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                try (response) {
                    // A conversion that throws reaches onError with an empty Response; OkGo's own
                    // request passes the throwable to onError, which this stub drops.
                    body = callback.convertResponse(response);
                } catch (Throwable ignored) {
                    // delivered as an error
                }
                deliver(call, callback, body);
            }
        });
    }

    /** A null body means the request failed. */
    private static <T> void deliver(Call call, AbsCallback<T> callback, T body) {
        OkGo.getInstance().deliver(call, () -> {
            if (body != null) {
                callback.onSuccess(new Response<>(body));
            } else {
                callback.onError(new Response<>(null));
            }
            callback.onFinish();
        });
    }
}
