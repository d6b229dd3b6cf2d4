// Stands in for AMap's CameraUpdateFactory (com.amap.api.maps.CameraUpdateFactory).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return position;
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                // This stub also resets tilt and bearing to zero, where AMap's zoomTo changes only
                // the zoom.
                return new CameraPosition(current.target, zoom, 0f, 0f);
            }
        };
    }

    /** Fits the bounds into the view less the paddings (in pixels), zoom between 3 and 20. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = Projection.mercatorX(bounds.southwest.longitude);
                double east = Projection.mercatorX(bounds.northeast.longitude);
                double north = Projection.mercatorY(bounds.northeast.latitude);
                double south = Projection.mercatorY(bounds.southwest.latitude);
                double scale = Math.min(Math.max(1, width - paddingLeft - paddingRight) / Math.max(east - west, 1e-9),
                        Math.max(1, height - paddingTop - paddingBottom) / Math.max(south - north, 1e-9));
                float zoom = (float) Math.max(3, Math.min(20, Math.log(scale / Projection.worldSize(0, density)) / Math.log(2)));
                double worldSize = Projection.worldSize(zoom, density);
                // The bounds' centre sits at the centre of the padded rectangle.
                double x = (west + east) / 2 - (paddingLeft - paddingRight) / 2.0 / worldSize;
                double y = (north + south) / 2 - (paddingTop - paddingBottom) / 2.0 / worldSize;
                return new CameraPosition(new LatLng(Projection.latitude(y), x * 360 - 180), zoom, 0f, 0f);
            }
        };
    }
}
