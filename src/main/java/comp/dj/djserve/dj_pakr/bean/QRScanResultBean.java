/*
 * Decoded QR content: a type code and an id; check the type before using the id.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 车位锁二维码解密后的内容，type 1 为车位锁
 */
public class QRScanResultBean {

    private int type;
    private String id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
