/*
 * Fills the whole view with the mask paint except for a centred box whose size is set by
 * setInnerRect, then strokes the box outline on top. Nothing is drawn while either size is zero or
 * negative.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Darkens the preview outside a centred crop box of the given size and outlines the box.
 */
public class ClippingMask extends View {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path mPath = new Path();

    private final RectF mInnerRect = new RectF();

    private int mInnerWidth;

    private int mInnerHeight;

    public ClippingMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke converted to pixels: density 3 gives 6px.
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Size in pixels of the crop box, centred in this view.
     */
    public void setInnerRect(int width, int height) {
        mInnerWidth = width;
        mInnerHeight = height;
        // Requests a redraw so the new box is shown.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInnerWidth <= 0 || mInnerHeight <= 0) {
            return;
        }
        // Centres the box: a 1080x1920 view with a 1000x1000 box gives left 40 and top 460. A box
        // larger than the view gets negative offsets and extends past the edges.
        float left = (getWidth() - mInnerWidth) / 2f;
        float top = (getHeight() - mInnerHeight) / 2f;
        mInnerRect.set(left, top, left + mInnerWidth, top + mInnerHeight);
        // The path is reused on every draw, so it must be reset or the rectangles would pile up.
        mPath.reset();
        // With EVEN_ODD, the area covered by both rectangles, which is the box, is left unfilled,
        // so only the area outside it is darkened.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addRect(mInnerRect, Path.Direction.CW);
        canvas.drawPath(mPath, mMaskPaint);
        canvas.drawRect(mInnerRect, mFramePaint);
    }
}
