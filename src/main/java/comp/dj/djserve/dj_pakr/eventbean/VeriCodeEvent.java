/*
 * Carries one verification code as text through a setter and getter, with no checks on its
 * content.
 */
package comp.dj.djserve.dj_pakr.eventbean;

/**
 * 图片验证码输入完成的事件，veriCode 为输入的验证码
 */
public class VeriCodeEvent {

    private String veriCode;

    public String getVeriCode() {
        return veriCode;
    }

    public void setVeriCode(String veriCode) {
        this.veriCode = veriCode;
    }
}
