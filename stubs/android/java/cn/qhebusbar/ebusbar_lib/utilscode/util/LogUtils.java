// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: logging over android.util.Log.
package cn.qhebusbar.ebusbar_lib.utilscode.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(Object message) {
        Log.i(TAG, String.valueOf(message));
    }
}
