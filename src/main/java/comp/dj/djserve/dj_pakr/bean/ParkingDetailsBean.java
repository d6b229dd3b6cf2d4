/*
 * Name, address and space code of one space, with firstfee1 as a double.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 预约页的车位详情
 */
public class ParkingDetailsBean {

    private String parkingname;
    private String parkingaddress;
    private String parkingcode;
    /**
     * The trailing 1 is part of the name, so the accessors are getFirstfee1 and setFirstfee1.
     */
    private double firstfee1;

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

    public String getParkingcode() {
        return parkingcode;
    }

    public void setParkingcode(String parkingcode) {
        this.parkingcode = parkingcode;
    }

    public double getFirstfee1() {
        return firstfee1;
    }

    public void setFirstfee1(double firstfee1) {
        this.firstfee1 = firstfee1;
    }
}
