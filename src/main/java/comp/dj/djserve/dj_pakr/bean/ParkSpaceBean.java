/*
 * One parking space: its id, code and picture reference. It is serializable, with only String
 * fields.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 车位
 */
public class ParkSpaceBean implements Serializable {

    private String u_parkings_id;
    private String parkingcode;
    private String pic1;

    public String getU_parkings_id() {
        return u_parkings_id;
    }

    public void setU_parkings_id(String u_parkings_id) {
        this.u_parkings_id = u_parkings_id;
    }

    public String getParkingcode() {
        return parkingcode;
    }

    public void setParkingcode(String parkingcode) {
        this.parkingcode = parkingcode;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
