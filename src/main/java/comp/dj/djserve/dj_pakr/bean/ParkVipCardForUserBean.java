/*
 * A card the user already holds, naming its park and its end date. It is serializable and every
 * field is a String, so any field added must keep it serializable.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 用户已购的停车卡
 */
public class ParkVipCardForUserBean implements Serializable {

    /**
     * Carries the same two id fields as StationBean.
     */
    private String u_parkingarea_id;
    private String u_parkingsvr_id;
    private String parkingname;
    private String parkingaddress;
    /**
     * End date as text; it is not parsed here, so expiry checks must parse it first.
     */
    private String enddate;

    public String getU_parkingarea_id() {
        return u_parkingarea_id;
    }

    public void setU_parkingarea_id(String u_parkingarea_id) {
        this.u_parkingarea_id = u_parkingarea_id;
    }

    public String getU_parkingsvr_id() {
        return u_parkingsvr_id;
    }

    public void setU_parkingsvr_id(String u_parkingsvr_id) {
        this.u_parkingsvr_id = u_parkingsvr_id;
    }

    public String getParkingname() {
        return parkingname;
    }

    public void setParkingname(String parkingname) {
        this.parkingname = parkingname;
    }

    public String getParkingaddress() {
        return parkingaddress;
    }

    public void setParkingaddress(String parkingaddress) {
        this.parkingaddress = parkingaddress;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
