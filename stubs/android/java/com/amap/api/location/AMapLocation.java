// Stands in for AMap location's AMapLocation (com.amap.api.location.AMapLocation): an Android fix with an
// error code (0 = success). Its reverse geocoding names the nearest place of the input-tips stand-in's list
// within a few kilometres (AOI name, and province, city and district from that place's address); away from
// every listed place the address parts are empty.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AMapLocation extends Location {
    /** AMap's location types: 1 = GPS, 5 = Wi-Fi/network. */
    private static final int LOCATION_TYPE_GPS = 1;
    private static final int LOCATION_TYPE_NETWORK = 5;

    /** How far a fix may be from a listed place to be named after it. */
    private static final float NEAREST_PLACE_METRES = 3000;
    /** "浙江省杭州市西湖区": province, city, district. */
    private static final Pattern ADDRESS = Pattern.compile("(.*?省)?(.*?市)?(.*)");

    private final int errorCode;
    private final String errorInfo;
    private String aoiName = "";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
        float nearest = NEAREST_PLACE_METRES;
        float[] metres = new float[1];
        for (Tip place : Inputtips.PLACES) {
            Location.distanceBetween(fix.getLatitude(), fix.getLongitude(),
                    place.getPoint().getLatitude(), place.getPoint().getLongitude(), metres);
            if (metres[0] <= nearest) {
                nearest = metres[0];
                aoiName = place.getName();
                address = place.getDistrict();
            }
        }
        Matcher parts = ADDRESS.matcher(address);
        if (parts.matches()) {
            province = parts.group(1) == null ? "" : parts.group(1);
            city = parts.group(2) == null ? "" : parts.group(2);
            district = parts.group(3);
        }
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        // Every fix that is not from the GPS provider reports 5 here, while AMap's own client also
        // reports other types, such as 6 for cell positioning.
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        // getCountry, getStreet, getStreetNum, getCityCode and getAdCode always give an empty
        // string in this stub, while AMap fills them from reverse geocoding when the option asks
        // for an address.
        return "";
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAoiName() {
        return aoiName;
    }
}
