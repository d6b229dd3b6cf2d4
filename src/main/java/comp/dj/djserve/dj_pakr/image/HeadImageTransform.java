/*
 * Reuses CircleTransform's circle crop with a fixed border width, so the avatar gets a white ring.
 */
package comp.dj.djserve.dj_pakr.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Glide 变换：圆形头像，外加 2dp 的白色细边框。
 */
public class HeadImageTransform extends CircleTransform {

    private final float borderWidth;

    public HeadImageTransform(Context context) {
        super(context);
        // Converts 2dp to pixels; at density 3 the ring is 6 pixels wide.
        borderWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform, borderWidth);
    }
}
