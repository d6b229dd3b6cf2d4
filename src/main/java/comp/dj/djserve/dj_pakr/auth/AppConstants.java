/*
 * Shared constants for preference keys, request codes, paging size, status messages and the lock's
 * Bluetooth UUIDs, plus checkLogin. checkLogin reads the stored login flag from the preferences
 * file named by SP_FILE_NAME; when the flag is not set, it opens LoginActivity and blanks the
 * stored cookie and login info.
 */
package comp.dj.djserve.dj_pakr.auth;

import android.content.Context;
import android.content.Intent;

import cn.qhebusbar.ebusbar_lib.utilscode.util.SPUtils;

import comp.dj.djserve.dj_pakr.ui.LoginActivity;

import java.util.UUID;

public class AppConstants
{

    public static final int VALUE_ONE = 1;
    public static final int REQUEST_CODE_LOGIN = 222;
    public static final int REQUEST_CODE_SCAN = 0x408;
    public static final int PAGE_SIZE = 20;
    public static final String SP_FILE_NAME = "zw_park_service";
    public static final String KEY_FIRST_TIME_USE = "first_time_use";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_LOGIN_REMEMBER_PWD = "login_remember_pwd";
    public static final String KEY_LOGIN_PHONE = "login_phone";
    public static final String KEY_LOGIN_PWD = "login_pwd";
    public static final String KEY_LOGIN_INFO = "login_info";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_LOGIN_COOKIE = "loginCookie";
    public static final String KEY_VERI_CODE_COOKIE = "veriCode_cookie";
    public static final String KEY_DOWNLOAD_OK = "download_ok";
    public static final String KEY_SEARCH_RESULT_CACHE = "searchResultCache";
    public static final String[] MESSAGES = {"已预约成功", "车位已打开", "欢迎再次使用"};

    /**
     * The lock's GATT service and characteristics (BleConnector, BleLockController).
     */
    public static final UUID NOTIFY_CHAR_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");//接收数据
    public static final UUID WRITE_CHAR_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");//发送数据
    /**
     * BleConnector looks this service up after discovery, then fetches the notify and write
     * characteristics from it.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");//服务


    /**
     * When the login flag is not true, it starts LoginActivity from the given context and clears
     * the cookie and login info before returning false; the stored phone and password keys are
     * left unchanged.
     */
    public static boolean checkLogin(Context activityContext)
    {
        SPUtils localData = new SPUtils(SP_FILE_NAME);
        boolean hasLogined = localData.getBoolean(KEY_IS_LOGIN);
        if (!hasLogined)
        {
            activityContext.startActivity(new Intent(activityContext, LoginActivity.class));
            localData.put(AppConstants.KEY_LOGIN_COOKIE, "");
            localData.put(KEY_LOGIN_INFO, "");
            return false;
        }
        return true;
    }

}
