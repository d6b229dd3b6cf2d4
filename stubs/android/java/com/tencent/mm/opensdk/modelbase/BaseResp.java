// Stands in for the WeChat SDK's BaseResp (com.tencent.mm.opensdk.modelbase.BaseResp): WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
