// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: the same logging interceptor under its other package.
package cn.qhebusbar.ebusbar_lib.okhttp.log;

public class LoggerInterceptor extends cn.qhebusbar.ebusbar_lib.okhttp.interceptor.LoggerInterceptor {

    public LoggerInterceptor(String tag, boolean showResponse) {
        super(tag, showResponse);
    }
}
