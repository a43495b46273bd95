/*
 * Sizes itself in a first pass that only sums widths and line heights, stopping once mMaxLine
 * lines are full. A second pass places the children and rebuilds mAllViews and mLineHeights from
 * the current width. Both passes wrap by the same rule, adding each child's margins to its
 * measured size. Children on lines past mMaxLine are still grouped into lines, but they are laid
 * out at zero size and take no space.
 */
package com.huawei.hms.videoeditor.generate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping to a new line when a line is full; getAllViews gives the
 * children line by line as last laid out. At most maxLine lines are shown.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Protected so subclasses can cap the line count; the default is effectively no limit.
     */
    protected int mMaxLine = Integer.MAX_VALUE;

    private final List<List<View>> mAllViews = new ArrayList<>();

    /**
     * Holds each line's tallest child height, margins included, index for index with mAllViews.
     */
    private final List<Integer> mLineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<List<View>> getAllViews() {
        return mAllViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int height = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild ignores margins, so the next lines add them to the measured size by
            // hand.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line wraps only if it already holds a child, so a child wider than the line sits
            // alone instead of leaving an empty line; with an unspecified width, nothing wraps.
            // Example: with 300 px available and children 120, 120 and 100 wide, the first line is
            // 240 and the 100 child starts a second line.
            if (lineWidth + childWidth > available && lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED) {
                maxWidth = Math.max(maxWidth, lineWidth);
                height += lineHeight;
                lines++;
                lineWidth = 0;
                lineHeight = 0;
                // Once a wrap would open a line beyond mMaxLine, the remaining children are not
                // measured. The height so far covers exactly mMaxLine lines.
                if (lines > mMaxLine) {
                    break;
                }
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Adds the last line only when the loop ended without passing the limit.
        if (lines <= mMaxLine) {
            maxWidth = Math.max(maxWidth, lineWidth);
            height += lineHeight;
        }
        // With an exact width, the given size is used; otherwise the widest line plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        // resolveSize returns the exact height for EXACTLY and caps the content height at the
        // bound for AT_MOST.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeights.clear();
        // Uses the width actually assigned, whereas onMeasure used the measure spec's size.
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, but here every child is grouped, including those on
            // lines past mMaxLine.
            if (lineWidth + childWidth > available && !line.isEmpty()) {
                mAllViews.add(line);
                mLineHeights.add(lineHeight);
                line = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        if (!line.isEmpty()) {
            mAllViews.add(line);
            mLineHeights.add(lineHeight);
        }
        int top = getPaddingTop();
        for (int i = 0; i < mAllViews.size(); i++) {
            int left = getPaddingLeft();
            for (View child : mAllViews.get(i)) {
                if (i >= mMaxLine) {
                    // Lines at or beyond mMaxLine get a zero-size frame at the corner, so they
                    // stay in getAllViews but draw nothing.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Advances by the full line height even for hidden lines. Only hidden lines follow
            // them, so this has no visible effect.
            top += mLineHeights.get(i);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML children MarginLayoutParams, so the margin casts in both passes succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // A child added with plain LayoutParams fails this check, so the framework converts its
        // params through generateLayoutParams(LayoutParams), with zero margins.
        return p instanceof MarginLayoutParams;
    }
}
