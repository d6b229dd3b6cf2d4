/*
 * Converts single points or whole lists from the route search's coordinate type to the map's,
 * keeping latitude, longitude and list order.
 */
package comp.dj.djserve.dj_pakr.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果的坐标（LatLonPoint）与地图坐标（LatLng）互转。
 */
public class PointConverter {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        // Sized to the input up front; a null list throws here.
        List<LatLng> latLngs = new ArrayList<>(points.size());
        for (LatLonPoint point : points) {
            latLngs.add(toLatLng(point));
        }
        return latLngs;
    }
}
