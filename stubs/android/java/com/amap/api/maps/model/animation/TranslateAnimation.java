// Stands in for AMap's TranslateAnimation (com.amap.api.maps.model.animation.TranslateAnimation): with no
// frames drawn the marker keeps its place (the app's bounce ends where it began).
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    public TranslateAnimation(LatLng target) {
    }
}
