// Stands in for AMap's UiSettings (com.amap.api.maps.UiSettings): the renderer shows no controls.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    /**
     * Ignored here; AMap toggles its compass.
     */
    public void setCompassEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
