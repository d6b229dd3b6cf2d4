/*
 * One spending record: a type code, the date as text and an amount already formatted.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 消费记录，ordertype 从 1 开始，对应 getOrderTypes() 的名称；amountOfMoney 为服务器格式化好的金额。
 */
public class ConsumptionBean {

    /**
     * Type n sits at index n-1, so type 2 reads ORDER_TYPES[1], "停车"; a code outside 1 to 4 has no
     * entry.
     */
    private static final String[] ORDER_TYPES = {"预约", "停车", "充值", "购卡"};

    private int ordertype;
    private String createdate;
    private String amountOfMoney;

    /**
     * 消费类型名称：1 预约，2 停车，3 充值，4 购卡
     */
    public String[] getOrderTypes() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // names for every record.
        return ORDER_TYPES;
    }

    public int getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(int ordertype) {
        this.ordertype = ordertype;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getAmountOfMoney() {
        return amountOfMoney;
    }

    public void setAmountOfMoney(String amountOfMoney) {
        this.amountOfMoney = amountOfMoney;
    }
}
