// Stand-in for the OkGo HTTP library (com.lzy.okgo): the answer handed to a callback, holding the converted
// body (null when the request failed).
package com.lzy.okgo.model;

public class Response<T> {

    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
