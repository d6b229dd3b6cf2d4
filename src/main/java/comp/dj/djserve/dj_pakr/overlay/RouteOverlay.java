/*
 * Base for route overlays: it remembers every polyline and marker it adds to the map, so the whole
 * route can be removed at once. Subclasses must set mAMap, startPoint and endPoint before drawing
 * or zooming.
 */
package comp.dj.djserve.dj_pakr.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物的基类：子类设置 mAMap、起点和终点，通过 addPolyLine/addMarker 画到地图上；
 * removeFromMap 去掉本覆盖物画的一切，zoomToSpan 把起点和终点移入可见范围。
 */
public class RouteOverlay {

    /**
     * Colours and line width are reached through the protected getters, so a subclass can override
     * them.
     */
    private static final int WALK_COLOR = Color.parseColor("#6DB74D");
    private static final int DRIVE_COLOR = Color.parseColor("#537EDC");
    private static final float ROUTE_WIDTH = 18f;

    protected Context mContext;
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    public RouteOverlay(Context context) {
        mContext = context;
    }

    protected void addPolyLine(PolylineOptions options) {
        // Keeps the handle the map returns; without it removeFromMap could not take the line off
        // again.
        polylines.add(mAMap.addPolyline(options));
    }

    protected void addMarker(MarkerOptions options) {
        markers.add(mAMap.addMarker(options));
    }

    public void removeFromMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the lists makes a second call do nothing and lets the overlay draw afresh.
        polylines.clear();
        markers.clear();
    }

    /**
     * Moves the camera so that the start and end points fit inside the map less the paddings
     * (in pixels).
     */
    public void zoomToSpan(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        // Only the two end points bound the view, so parts of a route that bend beyond them can
        // fall outside it.
        LatLngBounds bounds = new LatLngBounds.Builder().include(startPoint).include(endPoint).build();
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,
                paddingLeft, paddingRight, paddingTop, paddingBottom));
    }

    protected int getWalkColor() {
        return WALK_COLOR;
    }

    protected int getDriveColor() {
        return DRIVE_COLOR;
    }

    protected float getRouteWidth() {
        return ROUTE_WIDTH;
    }
}
