// Stands in for AMap navigation's AmapNaviParams (com.amap.api.navi.AmapNaviParams): where a route page
// goes from and to, and how.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final Poi end;
    final AmapNaviType type;

    /** Waypoints are not shown by the stand-in route page. */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }
}
