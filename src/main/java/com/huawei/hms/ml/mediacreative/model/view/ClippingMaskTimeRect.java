/*
 * Draws a white rounded outline that fills the view's bounds, with a stroke two
 * density-independent pixels wide.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * White frame over the thumbnail strip marking the span of the video that the template slot uses.
 */
public class ClippingMaskTimeRect extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClippingMaskTimeRect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, so on a screen with density 3 it is 6 pixels wide.
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the rectangle by half the stroke keeps the
        // whole line inside the view. With a 6 px stroke the inset is 3 px and the corner radius
        // is 4 × 3 = 12 px, twice the stroke width.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, 4 * half, 4 * half, mPaint);
    }
}
