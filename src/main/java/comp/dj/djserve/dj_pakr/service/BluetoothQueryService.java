/*
 * Runs as a started service, not a bound one: onBind returns null, and onUnlockSuccess stops the
 * service.
 */
package comp.dj.djserve.dj_pakr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 蓝牙开锁时所在的服务：BleLockController 以它为 Context 时，连接失败会提示，开锁成功会回调
 * onUnlockSuccess()，服务就此结束。
 */
public class BluetoothQueryService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onUnlockSuccess() {
        stopSelf();
    }
}
