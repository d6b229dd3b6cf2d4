// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: holder of the application context the utilities use.
package cn.qhebusbar.ebusbar_lib.utilscode.util;

import android.content.Context;

public class Utils {

    private static Context context;

    /** Called once from the Application's onCreate. */
    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
