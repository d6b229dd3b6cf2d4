// Stands in for AMap's Marker (com.amap.api.maps.model.Marker), a renderer object: it keeps its position
// (a point, or a screen pixel that follows the camera), title and clickability; nothing is drawn.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private final String title;
    private LatLng position;
    private Point pixel;
    private boolean clickable = true;
    private boolean removed;
    private Animation animation;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isVisible() {
        return !removed;
    }

    public LatLng getPosition() {
        return pixel != null ? map.getProjection().fromScreenLocation(pixel) : position;
    }

    public String getTitle() {
        return title;
    }

    /** The icon's anchor only matters for drawing. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Read by AMap's tap handling. */
    public boolean isClickable() {
        return clickable;
    }

    /** The drawing order only matters for drawing. */
    public void setZIndex(float zIndex) {
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation != null) {
            animation.play();
        }
    }
}
