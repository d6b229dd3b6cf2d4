/*
 * Lets a user drag and pinch-zoom a bitmap shown in an ImageView, driven by touches on a
 * surrounding layout. init centres the bitmap using the screen size and installs the touch
 * listener. Each touch event rebuilds matrix from savedMatrix, the snapshot taken when the gesture
 * began, so moves are measured from that start rather than added up. The listener then applies
 * matrix to the view, clamps the scale and re-centres. init must run before any touch event, since
 * the listener relies on the bitmap and the display metrics.
 */
package comp.dj.djserve.dj_pakr.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageZoomHelper {
	private Matrix matrix = new Matrix();
	private ImageView imageView;
	private ImageView thumbView;

	private Matrix savedMatrix = new Matrix();
	private static int MODE_NONE = 0;
	private static int MODE_ZOOM = 1;
	private static int MODE_DRAG = 2;

	private PointF midPoint = new PointF();//双指的中点
	private PointF startPoint = new PointF();//第一指触摸屏幕的位置

	private int mode = MODE_NONE;
	private float oldDistance = 1f;

	private Bitmap bitmap;
	private Bitmap thumbBitmap;

	private DisplayMetrics displayMetrics;

	public void init(ImageView imageView , ImageView thumbView, Bitmap bitmap, Bitmap thumbBitmap, Activity activity,
                     LinearLayout rl_bg) {
		this.displayMetrics = new DisplayMetrics(); // 创建了一张白纸
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 给白纸指定宽高

		this.imageView = imageView;
		this.thumbView = thumbView;
		this.bitmap = bitmap;
		this.thumbBitmap = thumbBitmap;
		//将图片居中显示
		float dx = (displayMetrics.widthPixels - this.bitmap.getWidth()) / 2;
		float dy = (displayMetrics.heightPixels - this.bitmap.getHeight()) / 2;
		savedMatrix.setTranslate(dx, dy);
		this.imageView.setImageMatrix(savedMatrix);
		rl_bg.setOnTouchListener(new TouchListener());
	}

	class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// A first finger copies the view's current matrix into both matrix and
					// savedMatrix, records the touch point and starts a drag.
					matrix.set(imageView.getImageMatrix());
					savedMatrix.set(matrix);
					startPoint.set(event.getX(), event.getY());
					mode = MODE_DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger records the starting spacing and midpoint. Later moves scale
					// by newDistance / oldDistance around that midpoint, so fingers moving from
					// 200 px apart to 300 px apart give a scale of 1.5.
					oldDistance = spacing(event);
					savedMatrix.set(matrix);
					midPoint(midPoint, event);
					mode = MODE_ZOOM;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == MODE_DRAG) {
						matrix.set(savedMatrix);
						// Applies the total offset from startPoint to the snapshot rather than an
						// increment, so successive move events don't compound.
						matrix.postTranslate(event.getX() - startPoint.x, event.getY()- startPoint.y );
					}else if (mode == MODE_ZOOM) {
						float newDistance = spacing(event);
						// A spacing of 10 px or less is ignored, which keeps near-zero distances
						// out of the ratio.
						if (newDistance > 10f) {
							matrix.set(savedMatrix);
							float scale = (newDistance / oldDistance);
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						}
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting a non-last finger sets the mode to none rather than back to drag.
					// The remaining finger's moves are then ignored until a new ACTION_DOWN.
					mode = MODE_NONE;
					break;
			}
			imageView.setImageMatrix(matrix);
			// Clamping and centring change matrix after it has been pushed to the view, so the
			// view shows their effect on the next event.
			checkScaleLimit(event);
			centerImage();
			return true;
		}
		/**
		 * 两点的距离
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
		/**
		 * 两点的中点
		 */
		private void midPoint(PointF point, MotionEvent event) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}
	}

	/** 最大缩放比例*/
	private static float MAX_SCALE = 3.0f;
	/** 最小缩放比例*/
	private static float MIN_SCALE = 0.3f;

	/**
	 * 限制最大最小缩放比例
	 */
	private void checkScaleLimit(MotionEvent event) {

		float[] matrixValues = new float[9];
		matrix.getValues(matrixValues);

		// Only MSCALE_X is read, because every scale applied here is uniform.
		float scale = matrixValues[Matrix.MSCALE_X];

		if (mode == MODE_ZOOM) {
			if (scale < MIN_SCALE) {
				// setScale replaces the whole matrix and drops its translation. centerImage,
				// called right after, puts the image back in position.
				matrix.setScale(MIN_SCALE, MIN_SCALE);
			} else if (scale > MAX_SCALE) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				matrix.setScale(MAX_SCALE, MAX_SCALE, x, y);
			}
		}
	}

	/**
	 * 图片居中显示
	 */
	protected void centerImage() {
		alignImage(true, true);
	}

	/**
	 * @param horizontalAlignment   水平对齐
	 * @param verticalAlignment     垂直对齐
	 */
	private void alignImage(boolean horizontalAlignment, boolean verticalAlignment) {
		// 当前matrix
		Matrix matrix = new Matrix();
		matrix.set(ImageZoomHelper.this.matrix);

		// 图片上下左右边界
		float left = 0;
		float right = bitmap.getWidth();
		float top = 0;
		float bottom = bitmap.getHeight();

		RectF rect = new RectF(left, top, right, bottom);
		// mapRect gives the bitmap's bounds under the current matrix. For example, a 500×400
		// bitmap at scale 2 maps to 1000×800.
		matrix.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0;
		float deltaY = 0;

		if (verticalAlignment) {
			int screenHeight = displayMetrics.heightPixels;
			// An image smaller than the screen is centred. A larger one only has a gap at the top
			// or bottom removed, so its edge meets the screen edge; the horizontal branch below
			// does the same for width.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = screenHeight - rect.bottom;
			}
		}

		if (horizontalAlignment) {
			int screenWidth = displayMetrics.widthPixels;
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		// The copy above was used only for measuring, and both corrections are applied here to the
		// real matrix.
		ImageZoomHelper.this.matrix.postTranslate(deltaX, deltaY);
	}
}
