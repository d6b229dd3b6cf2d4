/*
 * Models the user's current trip as it is polled: a status, an optional reservation and an
 * optional parking order, each with its own park and space. equals and hashCode look only at the
 * status, the reservation id, the reservation end and the order id. Two polls that differ in
 * server time or display fields therefore compare equal, and a caller can skip the refresh.
 * rollBACKStatus forces the next comparison to differ. Every nested class is Serializable, because
 * serializing a TripBean also writes the nested objects.
 */
package comp.dj.djserve.dj_pakr.bean;

import java.io.Serializable;

/**
 * 当前行程（getUserOrders 的 data）：status 为行程状态，Integer.MAX_VALUE 表示行程结束。
 * equals 只比较决定界面的内容（状态、预约/订单 id、预留截止时间），sysTime 每次轮询都变，不参与比较。
 */
public class TripBean implements Serializable {

    /**
     * Compared first in equals and mixed first into hashCode; changing it changes both results.
     */
    private int status;
    private String sysTime;
    /**
     * May be null; the id helpers then return null, and the comparison relies on the remaining
     * parts.
     */
    private ParkingbespeakBean parkingbespeak;
    private ParkingordersBean parkingorders;
    /**
     * The reservation and the order each have their own park and space, so read the pair that
     * matches the part being shown.
     */
    private AreaBean bespeakArea;
    private AreaBean ordersArea;
    private ParkingsBean bespeakParkings;
    private ParkingsBean ordersParkings;

    /**
     * 回滚状态：下一次轮询到相同的行程也算作变化，重新通知。
     */
    public void rollBACKStatus() {
        // Integer.MIN_VALUE is compared like any other status, so equals against a freshly polled
        // trip returns false unless that trip also carries MIN_VALUE. The hash changes too, so do
        // not call this while the object is a key in a hash set or map.
        status = Integer.MIN_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, without touching the nested beans.
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof TripBean)) return false;
        TripBean other = (TripBean) o;
        // Example: both trips have status 3, the same reservation id and bsend, no order and
        // different sysTime, so the result is true; if either bsend changes, the result becomes
        // false.
        return status == other.status
                && eq(bespeakId(), other.bespeakId())
                && eq(bespeakEnd(), other.bespeakEnd())
                && eq(orderId(), other.orderId());
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals uses, so equal trips hash alike. Example with status
        // 2 and all three parts null: 2, then 62, then 1922, returning 59582.
        int h = status;
        h = 31 * h + (bespeakId() == null ? 0 : bespeakId().hashCode());
        h = 31 * h + (bespeakEnd() == null ? 0 : bespeakEnd().hashCode());
        return 31 * h + (orderId() == null ? 0 : orderId().hashCode());
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null and a non-null are not.
     */
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Reads the nested field directly; returns null when there is no reservation.
     */
    private String bespeakId() {
        return parkingbespeak == null ? null : parkingbespeak.u_parkingbespeak_id;
    }

    /**
     * The reservation end as raw text; a changed end time makes two trips unequal even when the id
     * is the same.
     */
    private String bespeakEnd() {
        return parkingbespeak == null ? null : parkingbespeak.bsend;
    }

    /**
     * Returns null when there is no parking order.
     */
    private String orderId() {
        return parkingorders == null ? null : parkingorders.u_parkingorders_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public ParkingbespeakBean getParkingbespeak() {
        return parkingbespeak;
    }

    public void setParkingbespeak(ParkingbespeakBean parkingbespeak) {
        this.parkingbespeak = parkingbespeak;
    }

    public ParkingordersBean getParkingorders() {
        return parkingorders;
    }

    public void setParkingorders(ParkingordersBean parkingorders) {
        this.parkingorders = parkingorders;
    }

    public AreaBean getBespeakArea() {
        return bespeakArea;
    }

    public void setBespeakArea(AreaBean bespeakArea) {
        this.bespeakArea = bespeakArea;
    }

    public AreaBean getOrdersArea() {
        return ordersArea;
    }

    public void setOrdersArea(AreaBean ordersArea) {
        this.ordersArea = ordersArea;
    }

    public ParkingsBean getBespeakParkings() {
        return bespeakParkings;
    }

    public void setBespeakParkings(ParkingsBean bespeakParkings) {
        this.bespeakParkings = bespeakParkings;
    }

    public ParkingsBean getOrdersParkings() {
        return ordersParkings;
    }

    public void setOrdersParkings(ParkingsBean ordersParkings) {
        this.ordersParkings = ordersParkings;
    }

    /**
     * 预约单
     */
    public static class ParkingbespeakBean implements Serializable {

        /**
         * Only this id and bsend feed TripBean.equals; the other fields here do not.
         */
        private String u_parkingbespeak_id;
        private String bespeakcode;
        private int bespeakstatus;
        private double bsamount;
        private String bsstart;
        /**
         * Kept as text and compared as a string, so two formats of the same time count as
         * different.
         */
        private String bsend;
        private String modifydate;
        /**
         * Text as sent; nothing here parses it.
         */
        private String macaddress;

        public String getU_parkingbespeak_id() {
            return u_parkingbespeak_id;
        }

        public void setU_parkingbespeak_id(String u_parkingbespeak_id) {
            this.u_parkingbespeak_id = u_parkingbespeak_id;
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

        public double getBsamount() {
            return bsamount;
        }

        public void setBsamount(double bsamount) {
            this.bsamount = bsamount;
        }

        public String getBsstart() {
            return bsstart;
        }

        public void setBsstart(String bsstart) {
            this.bsstart = bsstart;
        }

        public String getBsend() {
            return bsend;
        }

        public void setBsend(String bsend) {
            this.bsend = bsend;
        }

        public String getModifydate() {
            return modifydate;
        }

        public void setModifydate(String modifydate) {
            this.modifydate = modifydate;
        }

        public String getMacaddress() {
            return macaddress;
        }

        public void setMacaddress(String macaddress) {
            this.macaddress = macaddress;
        }
    }

    /**
     * 停车订单
     */
    public static class ParkingordersBean implements Serializable {

        /**
         * Only this id feeds TripBean.equals, so a change in amounts or lock times alone leaves
         * two trips equal.
         */
        private String u_parkingorders_id;
        private String ordercode;
        private String lockdown;
        private String lockup;
        /**
         * ordertotal, orderpay and bespeakpay are separate doubles; none is derived from another
         * here.
         */
        private double ordertotal;
        private double orderpay;
        private double bespeakpay;
        private String parkpoor;
        private String createdate;
        /**
         * Changes here do not affect TripBean.equals, which reads only the top-level status.
         */
        private int orderstatus;

        public String getU_parkingorders_id() {
            return u_parkingorders_id;
        }

        public void setU_parkingorders_id(String u_parkingorders_id) {
            this.u_parkingorders_id = u_parkingorders_id;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public void setOrdercode(String ordercode) {
            this.ordercode = ordercode;
        }

        public String getLockdown() {
            return lockdown;
        }

        public void setLockdown(String lockdown) {
            this.lockdown = lockdown;
        }

        public String getLockup() {
            return lockup;
        }

        public void setLockup(String lockup) {
            this.lockup = lockup;
        }

        public double getOrdertotal() {
            return ordertotal;
        }

        public void setOrdertotal(double ordertotal) {
            this.ordertotal = ordertotal;
        }

        public double getOrderpay() {
            return orderpay;
        }

        public void setOrderpay(double orderpay) {
            this.orderpay = orderpay;
        }

        public double getBespeakpay() {
            return bespeakpay;
        }

        public void setBespeakpay(double bespeakpay) {
            this.bespeakpay = bespeakpay;
        }

        public String getParkpoor() {
            return parkpoor;
        }

        public void setParkpoor(String parkpoor) {
            this.parkpoor = parkpoor;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(int orderstatus) {
            this.orderstatus = orderstatus;
        }
    }

    /**
     * 停车场（预约的 bespeakArea 与停车的 ordersArea）
     */
    public static class AreaBean implements Serializable {

        /**
         * One shape is used for both parks; none of its fields take part in TripBean equality.
         */
        private String parkingname;
        private String parkingaddress;
        /**
         * lat and lng are plain doubles with no range check here.
         */
        private double lat;
        private double lng;
        private String pic1;
        /**
         * u_pfee_id is carried as text and is not used within this class.
         */
        private String u_pfee_id;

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

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }

        public String getU_pfee_id() {
            return u_pfee_id;
        }

        public void setU_pfee_id(String u_pfee_id) {
            this.u_pfee_id = u_pfee_id;
        }
    }

    /**
     * 车位（预约的 bespeakParkings 与停车的 ordersParkings）
     */
    public static class ParkingsBean implements Serializable {

        /**
         * One shape is used for both spaces; floorname and parentname are kept as text and are
         * outside TripBean equality.
         */
        private String u_parkings_id;
        private String parkingcode;
        private String floorname;
        private String parentname;
        private String pic1;

        public String getU_parkings_id() {
            return u_parkings_id;
        }

        public void setU_parkings_id(String u_parkings_id) {
            this.u_parkings_id = u_parkings_id;
        }

        public String getParkingcode() {
            return parkingcode;
        }

        public void setParkingcode(String parkingcode) {
            this.parkingcode = parkingcode;
        }

        public String getFloorname() {
            return floorname;
        }

        public void setFloorname(String floorname) {
            this.floorname = floorname;
        }

        public String getParentname() {
            return parentname;
        }

        public void setParentname(String parentname) {
            this.parentname = parentname;
        }

        public String getPic1() {
            return pic1;
        }

        public void setPic1(String pic1) {
            this.pic1 = pic1;
        }
    }
}
