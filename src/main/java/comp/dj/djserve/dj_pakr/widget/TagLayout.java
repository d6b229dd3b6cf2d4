/*
 * Arranges the children of a RadioGroup in wrapping rows, like words in a paragraph, with
 * configurable gaps between items. onMeasure walks the children in order and fills a row until the
 * next child would overflow the width inside the padding, then starts a new row. It stores each
 * child's computed rectangle as a ChildBounds in the child's tag. onLayout only reads those tags
 * back, so it relies on a measure pass having run for every child that is not GONE.
 */
package comp.dj.djserve.dj_pakr.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import comp.dj.djserve.dj_pakr.R;

public class TagLayout extends RadioGroup {
    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;

    /**
     * Reads the two spacing attributes as pixel sizes; any attribute left out stays 0.
     */
    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TagLayout);

        if (a != null) {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.TagLayout_tagHorizontalSpace, 0);

            verticalSpacing = a.getDimensionPixelSize(R.styleable.TagLayout_tagVerticalSpace, 0);

            a.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightTmp = 0;// 之前各行的高度和
        int maxWightTmp = 0;// 最大的宽度
        int controlMaxLength = 0;// 当前行的宽度数值和
        int lineHeight = 0;// 当前行的高度

        int count = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            // Measures the child against this view's own specs, then adds its margins and the gap
            // to get the space it takes in a row.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // The cast holds for RadioGroup children, whose LayoutParams extend
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams childParams = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth() + childParams.leftMargin
                    + childParams.rightMargin + horizontalSpacing;
            int childHeight = child.getMeasuredHeight() + childParams.topMargin
                    + childParams.bottomMargin + verticalSpacing;

            // Wraps when the child does not fit in what is left of the row. Example: width 300, no
            // padding or margins, horizontalSpacing 10 and three 100 px children. Each child takes
            // 110, so the first two sit at x 0 and 110. The third would reach 330, which is more
            // than 300, so it starts a new row at x 0 below the first row's height.
            if (controlMaxLength + childWidth > width - getPaddingLeft()
                    - getPaddingRight()) {
                maxWightTmp = Math.max(maxWightTmp, controlMaxLength);
                // 叠加高度变量
                heightTmp += lineHeight;
                // Right and bottom leave out the gap, so the gap shows only as empty space before
                // the next item.
                child.setTag(new ChildBounds(
                        left,
                        top + heightTmp,
                        left + childWidth - horizontalSpacing,
                        top + child.getMeasuredHeight() + heightTmp));
                lineHeight = childHeight;
                controlMaxLength = childWidth;
            } else {
                child.setTag(new ChildBounds(
                        left + controlMaxLength,
                        top + heightTmp,
                        left + controlMaxLength + childWidth - horizontalSpacing,
                        top + child.getMeasuredHeight() + heightTmp));

                lineHeight = Math.max(lineHeight, childHeight);
                controlMaxLength += childWidth;
            }
        }
        // Width is the widest row, including its trailing gaps, plus horizontal padding; height is
        // the sum of all row heights plus vertical padding.
        int wresult = Math.max(maxWightTmp, controlMaxLength) + getPaddingLeft() + getPaddingRight();
        int hresult = lineHeight + heightTmp + getPaddingTop() + getPaddingBottom();

        // In each direction, an EXACTLY spec wins over the computed size.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? width : wresult,
                heightMode == MeasureSpec.EXACTLY ? height : hresult);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            // The tag was set during onMeasure.
            ChildBounds bounds = (ChildBounds) child.getTag();

            child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * Rectangle in this layout's coordinates, handed from onMeasure to onLayout through each
     * child's tag.
     */
    public class ChildBounds {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public ChildBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
