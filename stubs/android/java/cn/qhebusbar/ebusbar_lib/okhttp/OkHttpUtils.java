// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: HTTP entry points over okhttp 3.
package cn.qhebusbar.ebusbar_lib.okhttp;

import cn.qhebusbar.ebusbar_lib.okhttp.builder.GetBuilder;
import cn.qhebusbar.ebusbar_lib.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    /** GET, params in the query string (a file added makes it a multipart POST). */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST, params as an urlencoded form (a file added makes it multipart). */
    public static PostFormBuilder post() {
        return new PostFormBuilder("POST");
    }

    /** DELETE, params as an urlencoded form body. */
    public static PostFormBuilder delete() {
        return new PostFormBuilder("DELETE");
    }
}
