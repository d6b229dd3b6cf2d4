// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: a callback receiving the response body as a String.
package cn.qhebusbar.ebusbar_lib.okhttp.callback;

public abstract class RequestCallback extends StringCallback {
}
