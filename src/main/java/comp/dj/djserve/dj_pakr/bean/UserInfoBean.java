/*
 * Holds one user's profile as plain fields with getters and setters; being Serializable, a whole
 * profile can be passed between screens in an Intent or Bundle.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 用户资料，isreal：0 未认证，1 审核中，2 已认证，3 未通过；sex 1 男
 */
public class UserInfoBean implements Serializable {

    private String b_member_id;
    private String imgurl;
    private String fullname;
    /**
     * An int that is never set reads as 0, which is not the male value 1.
     */
    private int sex;
    private String mobile;
    /**
     * When never set, this reads as 0, the same value as the unverified state.
     */
    private int isreal;
    private String realname;

    public String getB_member_id() {
        return b_member_id;
    }

    public void setB_member_id(String b_member_id) {
        this.b_member_id = b_member_id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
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

    public int getIsreal() {
        return isreal;
    }

    public void setIsreal(int isreal) {
        this.isreal = isreal;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
