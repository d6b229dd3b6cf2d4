// Stands in for AMap's CameraPosition (com.amap.api.maps.model.CameraPosition); the renderer keeps the
// target and zoom (it neither tilts nor rotates).
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Drops tilt and bearing, which AMap keeps.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
    }
}
