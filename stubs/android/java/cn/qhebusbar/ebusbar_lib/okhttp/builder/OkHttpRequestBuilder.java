// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: the request builder shared by GetBuilder and PostFormBuilder.
package cn.qhebusbar.ebusbar_lib.okhttp.builder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.qhebusbar.ebusbar_lib.okhttp.request.RequestCall;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Self-typed so that url/addHeader/addParams/addFile chain in any order. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    private final String method;
    private final Request.Builder requestBuilder = new Request.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    /** Non-null once the request is multipart (a file was added). */
    private MultipartBody.Builder multipartBuilder;

    protected OkHttpRequestBuilder(String method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
        return self();
    }

    /** A param whose value is null is not sent. */
    public T addParams(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return self();
    }

    /** Makes the request a multipart POST carrying the file as part {@code name}. */
    public T addFile(String name, String filename, File file) {
        if (multipartBuilder == null) {
            multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        multipartBuilder.addFormDataPart(name, filename,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return self();
    }

    public RequestCall build() {
        if (multipartBuilder != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipartBuilder.addFormDataPart(param.getKey(), param.getValue());
            }
            requestBuilder.url(url).post(multipartBuilder.build());
        } else if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            requestBuilder.url(urlBuilder.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            requestBuilder.url(url).method(method, form.build());
        }
        return new RequestCall(requestBuilder.build());
    }
}
