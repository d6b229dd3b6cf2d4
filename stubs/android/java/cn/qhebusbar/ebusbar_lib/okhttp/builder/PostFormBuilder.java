// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: builder of a form request (urlencoded, or multipart).
package cn.qhebusbar.ebusbar_lib.okhttp.builder;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /** @param method POST or DELETE */
    public PostFormBuilder(String method) {
        super(method);
    }
}
