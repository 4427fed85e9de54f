// Stand-in for the OkGo HTTP library (com.lzy.okgo): the answer handed to a callback, holding the converted
// body, the HTTP code (-1 when no answer came) and the failure, if any.
package com.lzy.okgo.model;

public class Response<T> {

    private final T mBody;
    private final int mCode;
    private final Throwable mException;

    public Response(T body, int code, Throwable exception) {
        mBody = body;
        mCode = code;
        mException = exception;
    }

    public T body() {
        return mBody;
    }

    public int code() {
        return mCode;
    }

    public Throwable getException() {
        return mException;
    }
}
