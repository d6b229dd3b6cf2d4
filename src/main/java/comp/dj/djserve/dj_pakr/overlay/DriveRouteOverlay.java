/*
 * Draws one driving path. drawRoute builds a single polyline from the start, through every step's
 * points, to the end, and records it and any markers through RouteOverlay so removeFromMap can
 * take them off. Calling drawRoute twice draws everything twice.
 */
package comp.dj.djserve.dj_pakr.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线：起点、各路段的点、终点连成一条线；可在每个路段起点和途经点放标记。
 */
public class DriveRouteOverlay extends RouteOverlay {

    private final DrivePath drivePath;
    private final List<LatLonPoint> throughPoints;
    private boolean nodeIconVisible = true;
    private boolean trafficLightsVisible = true;

    /** throughPoints may be null. */
    public DriveRouteOverlay(Context context, AMap aMap, DrivePath drivePath,
                             LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        super(context);
        // mAMap must be set before anything is drawn, because RouteOverlay's addPolyLine and
        // addMarker use it.
        this.mAMap = aMap;
        this.drivePath = drivePath;
        this.throughPoints = throughPoints;
        startPoint = PointConverter.toLatLng(start);
        endPoint = PointConverter.toLatLng(end);
    }

    /** Whether drawRoute marks where each step starts. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * Kept for the caller; the route search's steps carry no traffic lights, so there are none to
     * show whatever the value.
     */
    public void setTrafficLightsVisible(boolean visible) {
        trafficLightsVisible = visible;
    }

    public void drawRoute() {
        PolylineOptions polyline = new PolylineOptions()
                .color(getDriveColor())
                .width(getRouteWidth());
        // Start and end are added outside the steps, so the line reaches both even when the steps'
        // points stop short of them.
        polyline.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            polyline.addAll(PointConverter.toLatLngs(step.getPolyline()));
            // The empty check guards get(0); a step with no points adds nothing to the line and
            // gets no marker.
            if (nodeIconVisible && !step.getPolyline().isEmpty()) {
                addMarker(new MarkerOptions().position(PointConverter.toLatLng(step.getPolyline().get(0))));
            }
        }
        polyline.add(endPoint);
        addPolyLine(polyline);
        // Null through points mean no extra markers.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(new MarkerOptions().position(PointConverter.toLatLng(point)));
            }
        }
    }
}
