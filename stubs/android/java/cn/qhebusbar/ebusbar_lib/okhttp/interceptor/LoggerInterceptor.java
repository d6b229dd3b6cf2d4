// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: an okhttp interceptor logging requests and responses.
package cn.qhebusbar.ebusbar_lib.okhttp.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody leaves the body for the caller to read.
            Log.d(tag, response.code() + " " + response.request().url() + "\n"
                    + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
