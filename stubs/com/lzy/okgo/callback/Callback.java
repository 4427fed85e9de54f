// Stand-in for the OkGo HTTP library (com.lzy.okgo): what an asynchronous request reports to. The body is
// converted on OkHttp's thread; onSuccess and onError run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
