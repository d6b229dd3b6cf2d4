package comp.dj.djserve.dj_pakr.wxapi;

/**
 * 微信支付结果：errCode 0 成功，-1 失败，-2 用户取消
 */
public class WxPayEvent {

    private final int errCode;

    public WxPayEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
