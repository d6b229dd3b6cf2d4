/*
 * Static helpers that build, and mostly start, property animations on views: a colour fade
 * reported through a callback, a card-style flip between two views, scale-and-slide and its
 * reverse, a looping vertical stretch, an animated layout height, and bounce-in and bounce-out
 * effects. The two flip animators are kept in static fields shared by all calls, so a flip's end
 * listener always starts whichever in-animator the latest call created. showWithBounce and
 * hideWithBounce return their animator unstarted, so the caller has to start it.
 */
package comp.dj.djserve.dj_pakr.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import comp.dj.djserve.dj_pakr.widget.anim.ColorChangeListener;

public class ViewAnimations {
    /**
     * 渐变颜色
     */
    public static void animateColor(int startColor, int endColor, final ColorChangeListener listener) {
        // ArgbEvaluator blends each colour channel separately; the listener receives every frame's
        // colour over 3 seconds and must not be null.
        ValueAnimator colorAnim = ValueAnimator.ofObject(
                new ArgbEvaluator(), startColor, endColor);
        colorAnim.setDuration(3000);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onColorChanged((Integer) animation.getAnimatedValue());
            }
        });
        colorAnim.start();
    }

    static ObjectAnimator flipInAnimator;
    static ObjectAnimator flipOutAnimator;

    /**
     * Expects one of the two views to be GONE. That view is rotated in from -90 degrees after the
     * visible one rotates out to 90, each over 250 ms.
     */
    public static void flip(final View fromView, final View toView) {

        AccelerateInterpolator ai = new AccelerateInterpolator();
        DecelerateInterpolator di = new DecelerateInterpolator();

        if (fromView.getVisibility() == View.GONE) {
            flipInAnimator = ObjectAnimator.ofFloat(fromView, "rotationY", -90f, 0f);
            flipOutAnimator = ObjectAnimator.ofFloat(toView, "rotationY", 0f, 90f);
        } else if (toView.getVisibility() == View.GONE) {
            flipInAnimator = ObjectAnimator.ofFloat(toView, "rotationY", -90f, 0f);
            flipOutAnimator = ObjectAnimator.ofFloat(fromView, "rotationY", 0f, 90f);

        }
        flipOutAnimator.setDuration(250);
        // Accelerating out and decelerating in makes the turn look continuous at the 90-degree
        // edge.
        flipOutAnimator.setInterpolator(ai);
        flipInAnimator.setDuration(250);
        flipInAnimator.setInterpolator(di);

        flipOutAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // fromView was the hidden one, so toView turned out: hide toView and show fromView
                // as it rotates in.
                if (fromView.getVisibility() == View.GONE) {
                    toView.setVisibility(View.GONE);
                    flipInAnimator.start();
                    fromView.setVisibility(View.VISIBLE);
                } else {
                    // Otherwise fromView turned out: it is hidden and toView turns in.
                    fromView.setVisibility(View.GONE);
                    flipInAnimator.start();
                    toView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        flipOutAnimator.start();
    }

    public static void scaleAndSlide(final View view, final float scale, final float height) {

        // 枢轴点
        view.setPivotY(view.getHeight());
        // A bottom-centre pivot keeps the bottom edge in place while the view shrinks or grows.
        view.setPivotX(view.getWidth() / 2);

        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scale);
        final ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scale);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", 0, -height);

        // The two play/with calls make slide, scaleX and scaleY all start together and run for 300
        // ms. Example: scale 0.5 and height 100 leave the view at half size, moved 100 px up.
        set.play(slide).with(scaleAnimX);
        set.play(scaleAnimX).with(scaleAnimY);
        set.setDuration(300);
        set.start();

    }

    public static void restoreScale(final View view, final float scale) {

        // 枢轴点

        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);

        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
        final ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
        // Starts from the current translation so it reverses whatever slide was applied; pass the
        // same scale used in scaleAndSlide to avoid a jump at the start.
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);

        set.play(slide).with(scaleAnimX);
        set.play(scaleAnimX).with(scaleAnimY);
        set.setDuration(300);
        set.start();

    }

    // 纵向从0伸展到原高度，循环播放
    public static void pulse(final View view) {
        // The default pivot is the top-left corner, so the view grows downward from its top edge;
        // as a view animation, it leaves layout and the touch area unchanged.
        final ScaleAnimation anim = new ScaleAnimation(1, 1, 0, 1);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1200);
        view.startAnimation(anim);
    }

    public static void animateHeight(int start, int end, final View target) {
        // Uses the default duration; each frame writes the height into the layout params and
        // reassigns them, so a new layout pass picks up the change.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    public static ObjectAnimator showWithBounce(View view, long duration) {
        // The view is made visible but fully transparent at once, so it does not flash at full
        // size before the animator is started.
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
        animator.setDuration(duration);
        // The overshoot interpolator lets the scale pass 1 before settling back.
        animator.setInterpolator(new OvershootInterpolator());
        return animator;
    }

    public static ObjectAnimator hideWithBounce(final View view, long duration, final AnimatorListenerAdapter listener) {
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // GONE is set before the caller's listener runs, and that listener may be null.
                view.setVisibility(View.GONE);
                if (listener != null)
                    listener.onAnimationEnd(animator);
            }
        });
        // Anticipate-overshoot pulls the view back slightly before it shrinks.
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        return animator;
    }
}
