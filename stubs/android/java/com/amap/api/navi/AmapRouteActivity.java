// Stands in for AMap navigation's route page (com.amap.api.navi.AmapRouteActivity), a host app screen: it
// shows where the route goes from and to.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AmapRouteActivity extends Activity {
    static final String EXTRA_START_NAME = "start_name";
    static final String EXTRA_START_LAT = "start_lat";
    static final String EXTRA_START_LNG = "start_lng";
    static final String EXTRA_END_NAME = "end_name";
    static final String EXTRA_END_LAT = "end_lat";
    static final String EXTRA_END_LNG = "end_lng";
    static final String EXTRA_TYPE = "navi_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_START_NAME) + " → " + getIntent().getStringExtra(EXTRA_END_NAME));
        setContentView(text);
    }
}
