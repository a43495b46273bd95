/*
 * Draws a white stroked rounded rectangle centred in the view, half the view's width and half its
 * height. Its corner radius scales with the view's height.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.preview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Guide drawn over the preview for a mask: a rounded rectangle (the rectangle mask's frame).
 */
public class RoundRectMask extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundRectMask(Context context) {
        this(context, null);
    }

    public RoundRectMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // halfW and halfH are half the rectangle's size, which is a quarter of the view's size.
        // For an 800 × 400 view the frame runs from (200, 100) to (600, 300), with corner radius
        // 100 / 4 = 25.
        float halfW = getWidth() / 4f;
        float halfH = getHeight() / 4f;
        canvas.drawRoundRect(cx - halfW, cy - halfH, cx + halfW, cy + halfH, halfH / 4, halfH / 4, mPaint);
    }
}
