package comp.dj.djserve.dj_pakr.widget.anim;

/**
 * ViewAnimations.animateColor 每一帧的颜色回调。
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
