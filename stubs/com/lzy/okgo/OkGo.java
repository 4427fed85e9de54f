// Stand-in for the OkGo HTTP library (com.lzy.okgo): a small replacement with only the members this app
// calls. It really sends each request through one shared OkHttp client. Setting the system property
// "okgo.base_url" (for example http://127.0.0.1:8080) sends every request to that scheme, host and port
// instead, keeping the path and query, so a run can use a server on this machine.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {

    public static final String BASE_URL_PROPERTY = "okgo.base_url";

    private static OkHttpClient sClient;

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /**
     * The URL as written, or, when "okgo.base_url" is set, with its scheme, host and port.
     */
    public static HttpUrl resolveUrl(String url) {
        HttpUrl target = HttpUrl.get(url);
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            return target;
        }
        HttpUrl baseUrl = HttpUrl.get(base);
        return target.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();
    }
}
