// Stands in for AMap search's LatLonPoint (com.amap.api.services.core.LatLonPoint): a point in degrees.
package com.amap.api.services.core;

public class LatLonPoint {
    /**
     * No setters in this stub, unlike AMap's LatLonPoint, which has setLatitude and setLongitude.
     */
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LatLonPoint && ((LatLonPoint) other).latitude == latitude
                && ((LatLonPoint) other).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
