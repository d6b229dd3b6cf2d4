// Stands in for AMap location's AMapLocationClient (com.amap.api.location.AMapLocationClient), a device: it
// reports Android's last known fix (GPS, then network, then passive provider) on the main looper, once or
// every interval; with no fix it reports an error code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** AMap's codes: 12 = no location permission, 13 = no fix available. */
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            // The next report is queued first so that the listener may stop the client.
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(lastKnownFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        // This only stops reports, so the stub client can be started again, while AMap's onDestroy
        // releases the client and a new one must then be created.
        stopLocation();
    }

    private AMapLocation lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : PROVIDERS) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return new AMapLocation(fix);
                }
            }
            return new AMapLocation(ERROR_NO_FIX, "no last known location");
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "no location permission");
        }
    }
}
