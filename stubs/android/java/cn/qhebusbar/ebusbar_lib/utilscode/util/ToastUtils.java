// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: toasts, shown from any thread.
package cn.qhebusbar.ebusbar_lib.utilscode.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@StringRes int resId) {
        show(textOf(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(@StringRes int resId) {
        show(textOf(resId), Toast.LENGTH_LONG);
    }

    /** The string resource, or the number itself when it is not a resource id. */
    private static CharSequence textOf(int resId) {
        try {
            return Utils.getContext().getResources().getText(resId);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(resId);
        }
    }

    /** Shown at once on the main thread, otherwise posted to it. */
    private static void show(final CharSequence text, final int duration) {
        Runnable showToast = () -> Toast.makeText(Utils.getContext(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
