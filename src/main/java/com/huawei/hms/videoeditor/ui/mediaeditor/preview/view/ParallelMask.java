/*
 * Draws two white horizontal lines across the full width. They sit symmetrically a sixth of the
 * view's height above and below its middle, using a stroke paint configured once in the
 * constructor.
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
 * Guide drawn over the preview for a mask: two parallel lines (the strip mask's band).
 */
public class ParallelMask extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ParallelMask(Context context) {
        this(context, null);
    }

    public ParallelMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // For a 600 px tall view, cy is 300 and the offset is 100. The lines therefore sit at y =
        // 200 and y = 400, a third of the height apart.
        canvas.drawLine(0, cy - getHeight() / 6f, getWidth(), cy - getHeight() / 6f, mPaint);
        canvas.drawLine(0, cy + getHeight() / 6f, getWidth(), cy + getHeight() / 6f, mPaint);
    }
}
