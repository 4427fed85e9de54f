// Stand-in for the OkGo HTTP library (com.lzy.okgo): a GET request that hands on to OkHttp, either
// synchronously (execute()) or asynchronously with the answer delivered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest<T> {

    private final String mUrl;

    public GetRequest(String url) {
        mUrl = url;
    }

    /**
     * Runs the request on the calling thread. The caller closes the response.
     */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getOkHttpClient().newCall(buildRequest()).execute();
    }

    /**
     * Runs the request on OkHttp's threads. The body is converted there; onSuccess (2xx) or
     * onError (failure, non-2xx, or a conversion error) is then called on the main thread.
     */
    public void execute(final Callback<T> callback) {
        OkGo.getOkHttpClient().newCall(buildRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(null), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    T body = callback.convertResponse(rawResponse);
                    deliver(callback, new Response<T>(body), rawResponse.isSuccessful());
                } catch (Throwable e) {
                    deliver(callback, new Response<T>(null), false);
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private Request buildRequest() {
        return new Request.Builder().url(OkGo.resolveUrl(mUrl)).get().build();
    }

    private void deliver(final Callback<T> callback, final Response<T> response, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
