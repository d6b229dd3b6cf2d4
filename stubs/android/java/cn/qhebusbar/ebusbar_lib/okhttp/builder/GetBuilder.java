// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: builder of a GET request.
package cn.qhebusbar.ebusbar_lib.okhttp.builder;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public GetBuilder() {
        super("GET");
    }
}
