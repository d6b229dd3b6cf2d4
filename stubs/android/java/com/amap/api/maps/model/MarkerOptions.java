// Stands in for AMap's MarkerOptions (com.amap.api.maps.model.MarkerOptions); the renderer keeps the
// position and title.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The icon is dropped; AMap draws the marker with it.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enabled) {
        return this;
    }
}
