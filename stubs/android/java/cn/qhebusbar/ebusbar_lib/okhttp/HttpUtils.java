// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: HTTP entry points (those of OkHttpUtils plus multipart upload).
package cn.qhebusbar.ebusbar_lib.okhttp;

import cn.qhebusbar.ebusbar_lib.okhttp.builder.PostFormBuilder;

public class HttpUtils extends OkHttpUtils {

    /** Multipart POST: the added files plus the params as form fields. */
    public static PostFormBuilder postForm() {
        return new PostFormBuilder("POST", true);
    }
}
