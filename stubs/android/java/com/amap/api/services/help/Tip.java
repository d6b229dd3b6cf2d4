// Stands in for AMap search's Tip (com.amap.api.services.help.Tip): one suggested place.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Unlike AMap's Tip, this stub has no getPoiID or getAddress.
 */
public class Tip {
    private final String name;
    private final String district;
    private final LatLonPoint point;

    Tip(String name, String district, double latitude, double longitude) {
        this.name = name;
        this.district = district;
        this.point = new LatLonPoint(latitude, longitude);
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
