// Stands in for AMap's Projection (com.amap.api.maps.Projection): a Web-Mercator projection around the
// camera target at the camera zoom (256 dp tiles) over the map view's size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = mercatorX(camera.target.longitude) * worldSize;
        this.centerY = mercatorY(camera.target.latitude) * worldSize;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mercatorX(latLng.longitude) * worldSize - centerX + width / 2.0),
                (int) Math.round(mercatorY(latLng.latitude) * worldSize - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - width / 2.0 + centerX) / worldSize;
        double y = (point.y - height / 2.0 + centerY) / worldSize;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    /** The world's width in pixels at a zoom level. */
    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** Longitude to a world fraction, 0 at 180°W, 1 at 180°E. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to a world fraction, 0 at the top, 1 at the bottom. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
