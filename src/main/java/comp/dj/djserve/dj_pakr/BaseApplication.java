/*
 * Initialises the utility library with the application context and keeps the device token as
 * shared static state.
 */
package comp.dj.djserve.dj_pakr;

import android.app.Application;

import cn.qhebusbar.ebusbar_lib.utilscode.util.Utils;

public class BaseApplication extends Application {

    /** 推送的设备 token，登录/注册时作为 dtk 参数上传 */
    public static String deviceToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
