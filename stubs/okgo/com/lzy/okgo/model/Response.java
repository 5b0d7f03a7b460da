/*
 * Stand-in for OkGo's Response: the converted body of an answer.
 */
package com.lzy.okgo.model;

/**
 * Only a body here; OkGo's own Response also carries the exception of a failure.
 */
public class Response<T> {

    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
