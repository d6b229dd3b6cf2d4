// Stands in for AMap's PolylineOptions (com.amap.api.maps.model.PolylineOptions): the renderer draws no
// lines, so the points and styling are accepted and not kept.
package com.amap.api.maps.model;

public class PolylineOptions {
    public PolylineOptions add(LatLng... points) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        return this;
    }

    public PolylineOptions useGradient(boolean useGradient) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
