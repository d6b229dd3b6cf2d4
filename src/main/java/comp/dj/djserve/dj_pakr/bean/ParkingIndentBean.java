/*
 * The full parking order: ids and code, status and type codes, four money figures, lock and
 * creation times as text, and the park and space it belongs to.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 停车订单详情（getParkingOrdersById 的 data），orderstatus 4 未支付，6 已支付
 */
public class ParkingIndentBean implements Serializable {

    /**
     * Serializable needs every field to be serializable; all fields here are String, int or
     * double, and any field added must keep that true.
     */
    private String u_parkingorders_id;
    private String ordercode;
    /**
     * The class comment names only 4 and 6; other values pass through unchanged.
     */
    private int orderstatus;
    /**
     * A type code that this class gives no meaning to.
     */
    private int ordertype;
    /**
     * ordertotal, orderpay, bespeakpay and fee are separate doubles; nothing here computes one
     * from another, so show each as sent.
     */
    private double ordertotal;
    private double orderpay;
    private double bespeakpay;
    private double fee;
    /**
     * parkpoor is text, not a number.
     */
    private String parkpoor;
    /**
     * lockdown and lockup are times kept as text; compare them only after parsing.
     */
    private String lockdown;
    private String lockup;
    private String createdate;
    private String parkingname;
    private String parkingcode;
    private String parkingaddress;

    public String getU_parkingorders_id() {
        return u_parkingorders_id;
    }

    public void setU_parkingorders_id(String u_parkingorders_id) {
        this.u_parkingorders_id = u_parkingorders_id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public double getOrdertotal() {
        return ordertotal;
    }

    public void setOrdertotal(double ordertotal) {
        this.ordertotal = ordertotal;
    }

    public double getOrderpay() {
        return orderpay;
    }

    public void setOrderpay(double orderpay) {
        this.orderpay = orderpay;
    }

    public double getBespeakpay() {
        return bespeakpay;
    }

    public void setBespeakpay(double bespeakpay) {
        this.bespeakpay = bespeakpay;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getParkpoor() {
        return parkpoor;
    }

    public void setParkpoor(String parkpoor) {
        this.parkpoor = parkpoor;
    }

    public String getLockdown() {
        return lockdown;
    }

    public void setLockdown(String lockdown) {
        this.lockdown = lockdown;
    }

    public String getLockup() {
        return lockup;
    }

    public void setLockup(String lockup) {
        this.lockup = lockup;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getParkingname() {
        return parkingname;
    }

    public void setParkingname(String parkingname) {
        this.parkingname = parkingname;
    }

    public String getParkingcode() {
        return parkingcode;
    }

    public void setParkingcode(String parkingcode) {
        this.parkingcode = parkingcode;
    }

    public String getParkingaddress() {
        return parkingaddress;
    }

    public void setParkingaddress(String parkingaddress) {
        this.parkingaddress = parkingaddress;
    }
}
