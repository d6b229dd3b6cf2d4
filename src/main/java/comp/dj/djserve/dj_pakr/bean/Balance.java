/*
 * Wraps the single remaining-money figure as a double.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 账户余额
 */
public class Balance {

    private double surplusmoney;

    public double getSurplusmoney() {
        return surplusmoney;
    }

    public void setSurplusmoney(double surplusmoney) {
        this.surplusmoney = surplusmoney;
    }
}
