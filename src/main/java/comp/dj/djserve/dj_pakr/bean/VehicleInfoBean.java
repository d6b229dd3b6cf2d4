/*
 * Holds one of the user's vehicles as a list item: the adapter reads getItemType to pick the row
 * layout, and Serializable lets a vehicle travel between screens in an Intent or Bundle.
 */
package comp.dj.djserve.dj_pakr.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import comp.dj.djserve.dj_pakr.adapter.VehicleInfoAdapter;

import java.io.Serializable;

/**
 * 车辆，istemp：0 新能源车（8 位车牌），1 燃油车（7 位车牌）。列表中的条目类型为 0。
 */
public class VehicleInfoBean implements MultiItemEntity, Serializable {

    private String b_membercars_id;
    private String licenseplate;
    private int istemp;
    /** 列表中是否选中，仅本地使用 */
    private boolean selected;

    /**
     * Every vehicle reports VehicleInfoAdapter.TYPE_INFO, so all vehicles share one row layout
     * whatever their istemp value.
     */
    @Override
    public int getItemType() {
        return VehicleInfoAdapter.TYPE_INFO;
    }

    public String getB_membercars_id() {
        return b_membercars_id;
    }

    public void setB_membercars_id(String b_membercars_id) {
        this.b_membercars_id = b_membercars_id;
    }

    public String getLicenseplate() {
        return licenseplate;
    }

    public void setLicenseplate(String licenseplate) {
        this.licenseplate = licenseplate;
    }

    public int getIstemp() {
        return istemp;
    }

    public void setIstemp(int istemp) {
        this.istemp = istemp;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
