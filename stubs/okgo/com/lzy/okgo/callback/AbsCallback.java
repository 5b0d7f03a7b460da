/*
 * Stand-in for OkGo's AbsCallback: what a request calls, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public abstract void onStart();

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(Response<T> response);

    public abstract void onFinish();

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
