// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: a typed callback receiving the response body String as T.
package cn.qhebusbar.ebusbar_lib.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class HttpCallback<T> extends Callback<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        return (T) response.body().string();
    }
}
