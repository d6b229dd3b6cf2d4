// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: a SharedPreferences file.
package cn.qhebusbar.ebusbar_lib.utilscode.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private final SharedPreferences sharedPreferences;

    public SPUtils(String name) {
        sharedPreferences = Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /** The value, or "" when absent. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /** The value, or false when absent. */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
