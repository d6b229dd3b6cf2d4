// Stands in for the WeChat SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi.WXAPIFactory), a billing
// service that answers unpaid: sendReq records the request and reports nothing by itself. Only a test's own
// call to respondToLastPay sends an outcome, to <app package>.wxapi.WXPayEntryActivity, whose handleIntent
// call then delivers it to onResp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    /** WeChat's first API level that supports payment. */
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
    private static final String EXTRA_ERR_CODE = "wx_pay_err_code";

    /** The context of the last pay request not yet answered. */
    private static Context lastPayContext;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public int getWXAppSupportAPI() {
                // This level is fixed in this stub; the real SDK reads it from the installed
                // WeChat.
                return PAY_SUPPORTED_SDK_INT;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Unlike the real sendReq, no WeChat screen opens here.
                if (req instanceof PayReq) {
                    lastPayContext = context.getApplicationContext();
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * For tests: answers the last pay request with errCode (0 = paid, -1 = failed, -2 = cancelled) by starting
     * the app's WXPayEntryActivity.
     */
    public static void respondToLastPay(int errCode) {
        if (lastPayContext == null) {
            throw new IllegalStateException("no WeChat pay request is waiting");
        }
        Context context = lastPayContext;
        lastPayContext = null;
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_ERR_CODE, errCode));
    }
}
