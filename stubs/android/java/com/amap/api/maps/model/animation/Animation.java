// Stands in for AMap's marker Animation (com.amap.api.maps.model.animation.Animation): the renderer draws no
// frames; it reports the start at once and the end after the duration, on the main looper.
package com.amap.api.maps.model.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

public abstract class Animation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private long duration;
    private AnimationListener listener;

    /**
     * Ignored here; AMap uses it to pace the frames.
     */
    public void setInterpolator(Interpolator interpolator) {
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    /** Run by Marker.startAnimation. */
    public void play() {
        if (listener != null) {
            final AnimationListener current = listener;
            current.onAnimationStart();
            new Handler(Looper.getMainLooper()).postDelayed(current::onAnimationEnd, duration);
        }
    }
}
