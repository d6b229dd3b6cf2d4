/*
 * Wraps the recharge order's payment parameters as one JSON string, which callers parse into
 * PayStringBean to reach the individual fields.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 微信充值下单结果，payString 为微信支付参数的 JSON 文本（PayStringBean）
 */
public class WeiPayBean2 {

    private String payString;

    public String getPayString() {
        return payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }

    /**
     * 微信支付参数，与预支付返回的 WeiXinPay 相同
     */
    public static class PayStringBean extends WeiXinPay {
    }
}
