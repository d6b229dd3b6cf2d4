// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: status bar and navigation bar helpers.
package cn.qhebusbar.ebusbar_lib.utilscode.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class BarUtils {

    /**
     * Sets the status bar's text and icon colour (API 23+): a dark colour gives dark icons on a
     * light bar, a light colour gives light icons.
     */
    public static void setLopStatBar(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            boolean dark = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
            decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The navigation bar's height in px, 0 when the system defines none. */
    public static int getVirtualBarHeigh() {
        Resources resources = Utils.getContext().getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
