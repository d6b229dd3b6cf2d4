// Stands in for AMap search's RouteSearch (com.amap.api.services.route.RouteSearch), a small working
// replacement: a drive or walk route is one step along the straight line from start to end, delivered on
// the main looper with AMap's success code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /** The mode, waypoints, avoided areas and avoided road do not bend a straight route. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    private static final int SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored and no request leaves the device; the real RouteSearch queries AMap's
     * online routing service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo ends = query.fromAndTo;
        final DriveRouteResult result = new DriveRouteResult(ends.from, ends.to,
                new DrivePath(Collections.singletonList(new DriveStep(line(ends)))));
        handler.post(() -> listener.onDriveRouteSearched(result, SUCCESS));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        FromAndTo ends = query.fromAndTo;
        final WalkRouteResult result = new WalkRouteResult(ends.from, ends.to,
                new WalkPath(Collections.singletonList(new WalkStep(line(ends)))));
        handler.post(() -> listener.onWalkRouteSearched(result, SUCCESS));
    }

    private static List<LatLonPoint> line(FromAndTo ends) {
        return Arrays.asList(ends.from, ends.to);
    }
}
