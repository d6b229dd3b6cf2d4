/*
 * One car park as listed: ids, name and address, free-space count, coordinates, fee texts and a
 * picture reference. It is serializable, with only String, int and double fields.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 停车场
 */
public class StationBean implements Serializable {

    /**
     * Two ids kept side by side; the same pair appears in ParkVipCardForUserBean.
     */
    private String u_parkingarea_id;
    private String u_parkingsvr_id;
    private String parkingname;
    private String parkingaddress;
    /**
     * An int count; 0 is also what it reads before any value is set.
     */
    private int freecounts;
    /**
     * lat and lng are plain doubles; nothing here checks their range.
     */
    private double lat;
    private double lng;
    /**
     * freehour, unit and feememo are text only; any fee calculation must parse them first.
     */
    private String freehour;
    private String unit;
    private String feememo;
    private String pic1;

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

    public int getFreecounts() {
        return freecounts;
    }

    public void setFreecounts(int freecounts) {
        this.freecounts = freecounts;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getFreehour() {
        return freehour;
    }

    public void setFreehour(String freehour) {
        this.freehour = freehour;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFeememo() {
        return feememo;
    }

    public void setFeememo(String feememo) {
        this.feememo = feememo;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }
}
