/*
 * Holds only the id of the parking order opened when a lock is lowered.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 落锁返回的停车订单
 */
public class StopBean {

    private String u_parkingorders_id;

    public String getU_parkingorders_id() {
        return u_parkingorders_id;
    }

    public void setU_parkingorders_id(String u_parkingorders_id) {
        this.u_parkingorders_id = u_parkingorders_id;
    }
}
