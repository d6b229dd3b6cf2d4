/*
 * Turns a bitmap into a round picture for Glide: transform hands the source to circleCrop, which
 * cuts out the centred square, paints it as a circle and may add a white ring, while getId gives
 * Glide a cache key per class.
 */
package comp.dj.djserve.dj_pakr.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：取图片中间的正方形，裁成圆形（头像）。
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result's side is always the source's shorter
        // side.
        return circleCrop(pool, toTransform, 0);
    }

    /**
     * The centre square of source drawn as a circle; a borderWidth above 0 rings it in white.
     */
    protected static Bitmap circleCrop(BitmapPool pool, Bitmap source, float borderWidth) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Reuses a pooled bitmap of this size and config when Glide has one; otherwise a new one
        // is made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centre square lands at the origin; for a 400x300 source, size
        // is 300 and the shift is (-50, 0).
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        Canvas canvas = new Canvas(result);
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the bitmap.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // getClass gives the runtime class, so HeadImageTransform gets its own cache key and Glide
        // does not mix bordered and plain results.
        return getClass().getName();
    }
}
