/*
 * One parking order in a list: lock times, paid amount, order code and status. Unlike
 * ParkingIndentBean, it is not Serializable.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 停车订单列表项
 */
public class ParkTripBean {

    private String u_parkingorders_id;
    private String parkingname;
    private String parkingcode;
    /**
     * lockdown and lockup are kept as text; this class neither parses nor orders them.
     */
    private String lockdown;
    private String lockup;
    /**
     * A double, so format it before showing it as money.
     */
    private double orderpay;
    private String ordercode;
    /**
     * Raw status code as sent; the field names it shares with ParkingIndentBean do not link the
     * two objects.
     */
    private int orderstatus;

    public String getU_parkingorders_id() {
        return u_parkingorders_id;
    }

    public void setU_parkingorders_id(String u_parkingorders_id) {
        this.u_parkingorders_id = u_parkingorders_id;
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

    public double getOrderpay() {
        return orderpay;
    }

    public void setOrderpay(double orderpay) {
        this.orderpay = orderpay;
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
}
