// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: a callback receiving the response body as a String.
package cn.qhebusbar.ebusbar_lib.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Extends the raw Callback so that subclasses may override either onResponse(Object,int) or
 * onResponse(String,int); the former hands on to the latter.
 */
public abstract class StringCallback extends Callback {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(Object response, int id) {
        onResponse((String) response, id);
    }

    public void onResponse(String response, int id) {
    }
}
