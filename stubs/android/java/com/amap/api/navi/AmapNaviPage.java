// Stands in for AMap navigation's AmapNaviPage (com.amap.api.navi.AmapNaviPage), a host app: the route page
// is handed off to AmapRouteActivity with the start, end and navigation type as extras; no navigation
// runs, so the callback is never called.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Intent intent = new Intent(context, AmapRouteActivity.class)
                .putExtra(AmapRouteActivity.EXTRA_START_NAME, params.start.getName())
                .putExtra(AmapRouteActivity.EXTRA_START_LAT, params.start.getCoordinate().latitude)
                .putExtra(AmapRouteActivity.EXTRA_START_LNG, params.start.getCoordinate().longitude)
                .putExtra(AmapRouteActivity.EXTRA_END_NAME, params.end.getName())
                .putExtra(AmapRouteActivity.EXTRA_END_LAT, params.end.getCoordinate().latitude)
                .putExtra(AmapRouteActivity.EXTRA_END_LNG, params.end.getCoordinate().longitude)
                .putExtra(AmapRouteActivity.EXTRA_TYPE, params.type.name());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
