/*
 * Draws one walking route from an AMap route search onto an AMap map as a single textured,
 * gradient polyline. The constructor converts the start and end points to map coordinates.
 * drawRoute then builds new PolylineOptions holding the start point, the points of each non-empty
 * step in path order, and the end point, and hands the result to the RouteOverlay base through
 * addPolyLine. The polyline field is rebuilt on every drawRoute call.
 */
package comp.dj.djserve.dj_pakr.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import comp.dj.djserve.dj_pakr.R;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    private WalkPath walkPath;
    private PolylineOptions polyline;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath,
                            LatLonPoint start, LatLonPoint end) {
        // The map and both endpoints go into fields inherited from RouteOverlay (mAMap,
        // startPoint, endPoint), which drawRoute reads later.
        super(context);
        this.mAMap = aMap;
        this.walkPath = walkPath;
        startPoint = PointConverter.toLatLng(start);
        endPoint = PointConverter.toLatLng(end);
    }

    public void drawRoute() {
        initPolyline();
        // Any failure, for example a null step list, is caught and only printed, so in that case
        // nothing is added to the map.
        try {
            List<WalkStep> steps = walkPath.getSteps();
            polyline.add(startPoint);
            for (int i = 0; i < steps.size(); i++) {
                WalkStep step = steps.get(i);
                if (step.getPolyline().isEmpty()) continue;// 没有点的一段不画
                addStepPolyline(step);
            }
            // The end point is appended after the last step, so the line finishes at the requested
            // destination even when the step points stop short of it.
            polyline.add(endPoint);
            addPolylineToMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void connectSteps(WalkStep nowStep, WalkStep nextStep) {
        LatLonPoint nowStepEndPoint = lastPoint(nowStep);
        LatLonPoint nextStepFirstPoint = firstPoint(nextStep);
        if (!nowStepEndPoint.equals(nextStepFirstPoint)) {
            addSegment(nowStepEndPoint, nextStepFirstPoint);
        }
    }

    private LatLonPoint lastPoint(WalkStep walkStep) {
        return walkStep.getPolyline().get(walkStep.getPolyline().size() - 1);
    }

    private LatLonPoint firstPoint(WalkStep walkStep) {
        return walkStep.getPolyline().get(0);
    }

    private void addSegment(LatLonPoint start, LatLonPoint end) {
        addLine(PointConverter.toLatLng(start), PointConverter.toLatLng(end));
    }

    private void addLine(LatLng start, LatLng end) {
        polyline.add(start, end);
    }

    private void addStepPolyline(WalkStep walkStep) {
        // Step points are appended after whatever the polyline already holds, so the order of
        // steps in the path decides the drawing order.
        polyline.addAll(PointConverter.toLatLngs(walkStep.getPolyline()));
    }

    private void initPolyline() {
        polyline = new PolylineOptions();
        // Texture, gradient, walk color and route width are all set before any point is added, and
        // they come from this resource and from the base class getters.
        polyline.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.map_alr_night));
        polyline.useGradient(true);
        polyline.color(getWalkColor())
                .width(getRouteWidth());
    }

    private void addPolylineToMap() {
        addPolyLine(polyline);
    }
}
