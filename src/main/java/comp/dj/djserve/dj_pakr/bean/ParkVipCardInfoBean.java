/*
 * A park's name and address together with a card amount held as a double.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 停车卡所属停车场信息
 */
public class ParkVipCardInfoBean {

    private String parkingname;
    private String parkingaddress;
    /**
     * A double, so format it before display.
     */
    private double amount;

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
