// Stand-in for the OkGo HTTP library (com.lzy.okgo): a callback that reads the OkHttp response body as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

    @Override
    public abstract void onSuccess(Response<String> response);

    /**
     * Does nothing; override to handle a failed request.
     */
    @Override
    public void onError(Response<String> response) {
    }
}
