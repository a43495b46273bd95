/*
 * Measures itself as one screen width plus the duration converted to pixels, leaving half a screen
 * of empty room before time zero and after the end. The scale comes from the shared view model.
 * updateOffset multiplies that scale by a pinch factor, clamps it and relayouts. onDraw places a
 * tick and an mm:ss label at every whole second, starting from half the screen width.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.videoeditor.ui.mediaeditor.trackview.viewmodel.EditPreviewViewModel;

import java.util.Locale;

/**
 * The time ruler of the timeline: half a screen of margin on each side around the video's duration drawn
 * at the view model's pixels per millisecond, with a tick and label every second.
 */
public class MLTimelineView extends View {
    private static final float MIN_PX_PER_MS = 0.02f;

    private static final float MAX_PX_PER_MS = 1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private EditPreviewViewModel mViewModel;

    private long mDuration;

    public MLTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99FFFFFF);
        mPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewModel(EditPreviewViewModel viewModel) {
        mViewModel = viewModel;
    }

    public void setDuration(long duration) {
        mDuration = duration;
        requestLayout();
        invalidate();
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Falls back to 0.1 px/ms, the view model's own starting value, when no view model has been
     * set.
     */
    private float pxPerMs() {
        return mViewModel == null ? 0.1f : mViewModel.getPixelsPerMs();
    }

    /**
     * Width in pixels of the video's duration on the ruler.
     */
    public int getTimeLineWidth() {
        return Math.max(1, (int) (mDuration * pxPerMs()));
    }

    /**
     * Zooms the ruler by factor (from a pinch).
     */
    public void updateOffset(double factor) {
        if (mViewModel == null) {
            return;
        }
        // For example, 0.1 px/ms with factor 1.5 gives 0.15. A result below 0.02 or above 1 is
        // clamped to that bound.
        float scaled = (float) (mViewModel.getPixelsPerMs() * factor);
        mViewModel.setPixelsPerMs(Math.max(MIN_PX_PER_MS, Math.min(MAX_PX_PER_MS, scaled)));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int height = resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(screenWidth + getTimeLineWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start = getResources().getDisplayMetrics().widthPixels / 2f;
        float step = 1000 * pxPerMs();
        // Only whole seconds get ticks, so a 2500 ms duration gets ticks at 0, 1 and 2 s. At 0.1
        // px/ms these ticks are 100 px apart.
        int seconds = (int) (mDuration / 1000);
        for (int s = 0; s <= seconds; s++) {
            float x = start + s * step;
            canvas.drawLine(x, getHeight() * 0.6f, x, getHeight(), mPaint);
            canvas.drawText(String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60), x + 2, getHeight() * 0.5f,
                mPaint);
        }
    }
}
