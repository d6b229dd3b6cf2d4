/*
 * Holds one reservation's details for display: times and the remaining field are kept as text, and
 * the amount as a double.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 预约单详情（getUparkingbespeakById 的 data）
 */
public class AppointmentIndentBean implements Serializable {

    /**
     * Serializable needs every field to be serializable; all fields here are String, int or
     * double, and any field added later must keep that true.
     */
    private String u_parkingbespeak_id;
    private String bespeakcode;
    /**
     * A raw status number; this class gives no meaning to its values.
     */
    private int bespeakstatus;
    /**
     * Held as a double, so sums or comparisons of amounts carry binary rounding; format the value
     * before display.
     */
    private double bsamount;
    private String bsstart;
    private String createdate;
    /**
     * Text, not a number; nothing here parses it into a duration.
     */
    private String remaining;
    private String parkingname;
    private String parkingcode;
    private String parkingaddress;

    public String getU_parkingbespeak_id() {
        return u_parkingbespeak_id;
    }

    public void setU_parkingbespeak_id(String u_parkingbespeak_id) {
        this.u_parkingbespeak_id = u_parkingbespeak_id;
    }

    public String getBespeakcode() {
        return bespeakcode;
    }

    public void setBespeakcode(String bespeakcode) {
        this.bespeakcode = bespeakcode;
    }

    public int getBespeakstatus() {
        return bespeakstatus;
    }

    public void setBespeakstatus(int bespeakstatus) {
        this.bespeakstatus = bespeakstatus;
    }

    public double getBsamount() {
        return bsamount;
    }

    public void setBsamount(double bsamount) {
        this.bsamount = bsamount;
    }

    public String getBsstart() {
        return bsstart;
    }

    public void setBsstart(String bsstart) {
        this.bsstart = bsstart;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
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
