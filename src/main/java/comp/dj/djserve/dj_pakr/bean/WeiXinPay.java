/*
 * Maps the WeChat payment parameters to and from JSON with either Gson or fastjson, and tells each
 * library separately how the reserved key package binds.
 */
package comp.dj.djserve.dj_pakr.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（预支付返回的 data）；JSON 键 package 是 Java 关键字，字段名用 packageValue
 */
public class WeiXinPay {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Gson reads the field itself, so this annotation on the field maps the JSON key package onto
     * packageValue in both directions.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * Kept as a String, so the value is passed on exactly as received.
     */
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * fastjson works through the getter and setter, so both carry the name package, and both
     * libraries use the same JSON key.
     */
    @JSONField(name = "package")
    public String getPackage() {
        return packageValue;
    }

    @JSONField(name = "package")
    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
