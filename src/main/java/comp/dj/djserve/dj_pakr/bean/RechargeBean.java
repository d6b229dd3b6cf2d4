/*
 * Result of placing a top-up order: the new record's id and the string handed to the payment step.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 充值下单结果，payString 为支付串
 */
public class RechargeBean {

    private String bRechargepayId;
    private String payString;

    /**
     * The accessors use a capital B, as in getBRechargepayId.
     */
    public String getBRechargepayId() {
        return bRechargepayId;
    }

    public void setBRechargepayId(String bRechargepayId) {
        this.bRechargepayId = bRechargepayId;
    }

    public String getPayString() {
        return payString;
    }

    public void setPayString(String payString) {
        this.payString = payString;
    }
}
