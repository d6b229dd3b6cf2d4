// Stands in for the WeChat SDK's ConstantsAPI (com.tencent.mm.opensdk.constants.ConstantsAPI).
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    /** The type of a WeChat pay response. */
    int COMMAND_PAY_BY_WX = 5;
}
