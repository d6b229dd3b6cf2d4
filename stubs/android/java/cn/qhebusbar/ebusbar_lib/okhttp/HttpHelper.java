// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: HTTP entry points (the same as OkHttpUtils).
package cn.qhebusbar.ebusbar_lib.okhttp;

public class HttpHelper extends OkHttpUtils {
}
