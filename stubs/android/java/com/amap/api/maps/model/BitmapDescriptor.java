// Stands in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): an icon the renderer
// does not draw.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
