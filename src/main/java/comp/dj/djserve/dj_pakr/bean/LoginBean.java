/*
 * Holds the member profile returned at login: id, name, sex code, mobile and avatar address.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 登录返回的会员信息（SP login_info）
 */
public class LoginBean {

    private String bMemberId;
    private String fullname;
    /**
     * A raw int code; 0 is also what an unset value reads.
     */
    private int sex;
    private String mobile;
    private String imgurl;

    /**
     * The accessor names use a capital B (getBMemberId), unlike the field's lower-case b.
     */
    public String getBMemberId() {
        return bMemberId;
    }

    public void setBMemberId(String bMemberId) {
        this.bMemberId = bMemberId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
