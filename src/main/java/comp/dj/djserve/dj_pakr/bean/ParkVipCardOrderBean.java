/*
 * Holds the id a card order is tracked by and its raw status code.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 停车卡订单，orderstatus 1 为已支付
 */
public class ParkVipCardOrderBean {

    private String u_cardorders_id;
    private int orderstatus;

    public String getU_cardorders_id() {
        return u_cardorders_id;
    }

    public void setU_cardorders_id(String u_cardorders_id) {
        this.u_cardorders_id = u_cardorders_id;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(int orderstatus) {
        this.orderstatus = orderstatus;
    }
}
