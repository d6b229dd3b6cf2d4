/*
 * One reservation in a list. It has the same id, code and status fields as the reservation
 * details, plus an end time bsend. It is not Serializable, so it cannot go through Java
 * serialization as it stands.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 预约记录列表项
 */
public class BeSpeakBean {

    private String u_parkingbespeak_id;
    private String parkingname;
    private String parkingcode;
    private String bsstart;
    /**
     * A double, which cannot hold most decimal fractions exactly; format it before display.
     */
    private double bsamount;
    /**
     * Start and end are both kept as strings; compare them only after parsing.
     */
    private String bsend;
    private String bespeakcode;
    /**
     * Status code as sent; this class assigns no meaning to it.
     */
    private int bespeakstatus;

    public String getU_parkingbespeak_id() {
        return u_parkingbespeak_id;
    }

    public void setU_parkingbespeak_id(String u_parkingbespeak_id) {
        this.u_parkingbespeak_id = u_parkingbespeak_id;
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

    public String getBsstart() {
        return bsstart;
    }

    public void setBsstart(String bsstart) {
        this.bsstart = bsstart;
    }

    public double getBsamount() {
        return bsamount;
    }

    public void setBsamount(double bsamount) {
        this.bsamount = bsamount;
    }

    public String getBsend() {
        return bsend;
    }

    public void setBsend(String bsend) {
        this.bsend = bsend;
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
}
