package comp.dj.djserve.dj_pakr.bean;

/**
 * 停车场的停车卡（套餐），days：1 周卡，2 月卡，3 季卡，4 年卡
 */
public class ParkAreaParkCardBean {

    private String u_parkingcard_id;
    private int days;
    private double amount;

    public String getU_parkingcard_id() {
        return u_parkingcard_id;
    }

    public void setU_parkingcard_id(String u_parkingcard_id) {
        this.u_parkingcard_id = u_parkingcard_id;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
