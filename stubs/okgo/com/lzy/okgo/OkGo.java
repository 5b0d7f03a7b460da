/*
 * Stand-in for OkGo (com.lzy.okgo), which no registry reached here serves: only the members that
 * this project calls, doing real HTTP through OkHttp, callbacks on the main thread, cancellable by tag.
 */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    /** Calls whose callbacks have not run yet; touched on the main thread only. */
    private final List<Call> mCalls = new ArrayList<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public Call newCall(Request request) {
        Call call = mClient.newCall(request);
        mCalls.add(call);
        return call;
    }

    /** Runs a call's callbacks on the main thread, unless its tag was cancelled first. */
    public void deliver(Call call, Runnable callbacks) {
        mDelivery.post(() -> {
            if (mCalls.remove(call)) {
                callbacks.run();
            }
        });
    }

    public void cancelTag(Object tag) {
        for (Call call : new ArrayList<>(mCalls)) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                mCalls.remove(call);
            }
        }
    }
}
