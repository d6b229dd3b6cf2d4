/*
 * Carries only the card's end date, kept as text exactly as received and never parsed.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 用户在该停车场的停车卡
 */
public class UserParkVipCardBean {

    private String enddate;

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
