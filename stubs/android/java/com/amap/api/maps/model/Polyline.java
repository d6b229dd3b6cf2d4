// Stands in for AMap's Polyline (com.amap.api.maps.model.Polyline): a line on the map; the renderer draws
// nothing, so removing it has nothing to undo.
package com.amap.api.maps.model;

public class Polyline {
    public void remove() {
    }
}
