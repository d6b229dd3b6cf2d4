// Stands in for Umeng push's Meizu receiver (com.umeng.message.meizu.UmengMeizuPushReceiver), a push
// service: there is no push channel here, so a broadcast is only logged.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UmengMeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("UmengMeizuPushReceiver", "push broadcast " + intent.getAction());
    }
}
