/*
 * Draws two sine lines over a background colour on a RenderView. setVolume stores a clamped
 * volume, and each drawFrame eases the shown amplitude toward it and redraws both lines across the
 * full width. startWave, pauseWave, resumeWave and releaseWave call the base view's resume, pause
 * and release; resumeWave resumes only after startWave and before releaseWave. Both lines share
 * the line colour, and the fine one is half transparent, moves faster and is lower.
 */
package com.huawei.hms.mlplugin.asr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.huawei.hms.mlplugin.asr.R;

/**
 * Wave lines of the speech capture screen: a thick and a fine sine line whose height follows the
 * voice volume (0 to getMaxVolume()) and that move while listening.
 */
public class VoiceWaveView extends RenderView {
    private static final int MAX_VOLUME = 100;

    private final Paint thickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint finePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private final int backgroundColor;

    private final float moveSpeed;

    private final int samplingSize;

    private final int sensibility;

    /**
     * Volatile so that a volume set on another thread is seen by the drawing code.
     */
    private volatile int volume;

    private volatile float amplitude;

    private boolean started;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mlkitAsrWaveView);
        backgroundColor = array.getColor(R.styleable.mlkitAsrWaveView_wlvBackgroundColor, Color.WHITE);
        int lineColor = array.getColor(R.styleable.mlkitAsrWaveView_wlvLineColor, Color.BLUE);
        thickPaint.setColor(lineColor);
        thickPaint.setStyle(Paint.Style.STROKE);
        thickPaint.setStrokeWidth(array.getDimension(R.styleable.mlkitAsrWaveView_wlvThickLineWidth, 6f));
        finePaint.setColor(lineColor);
        finePaint.setAlpha(128);
        finePaint.setStyle(Paint.Style.STROKE);
        finePaint.setStrokeWidth(array.getDimension(R.styleable.mlkitAsrWaveView_wlvFineLineWidth, 2f));
        moveSpeed = array.getFloat(R.styleable.mlkitAsrWaveView_wlvMoveSpeed, 290f);
        // At least 8 segments per line, whatever the attribute says; the default is 64.
        samplingSize = Math.max(8, array.getInt(R.styleable.mlkitAsrWaveView_wlvSamplingSize, 64));
        // Clamped to 1 to 10, and drawFrame uses it as a fraction from 0.1 to 1.0 of the gap
        // closed each frame.
        sensibility = Math.max(1, Math.min(10, array.getInt(R.styleable.mlkitAsrWaveView_wlvSensibility, 5)));
        array.recycle();
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
    }

    public void startWave() {
        started = true;
        resume();
    }

    public void pauseWave() {
        pause();
    }

    public void resumeWave() {
        if (started) {
            resume();
        }
    }

    public void releaseWave() {
        // Cleared before pausing, so a later resumeWave cannot restart a released view until
        // startWave is called again.
        started = false;
        pause();
        release();
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }

    @Override
    public void drawFrame(Canvas canvas, long elapsedTime) {
        float target = (float) volume / MAX_VOLUME;
        // Eases rather than jumps. Volume 50 gives target 0.5; with sensibility 5 an amplitude of
        // 0 becomes 0.25, then 0.375 on the next frame.
        amplitude += (target - amplitude) * sensibility / 10f;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // One full phase cycle takes width / moveSpeed seconds. With width 580, speed 290 and 1000
        // ms elapsed, the phase is π.
        float phase = elapsedTime * moveSpeed / 1000f / width * (float) (2 * Math.PI);
        drawLine(canvas, width, height, phase, amplitude, thickPaint);
        // A phase 1.5 times as large and 60% of the amplitude make the fine line move faster and
        // stay lower than the thick one.
        drawLine(canvas, width, height, phase * 1.5f, amplitude * 0.6f, finePaint);
    }

    private void drawLine(Canvas canvas, int width, int height, float phase, float scale, Paint paint) {
        path.reset();
        float middle = height / 2f;
        for (int i = 0; i <= samplingSize; i++) {
            // Runs from x = 0 to x = width inclusive in samplingSize equal steps, so the line
            // spans the whole canvas.
            float x = width * i / (float) samplingSize;
            double t = (double) i / samplingSize;
            // Envelope sin(πt) is 0 at both ends and 1 in the middle, so the line is pinned to the
            // vertical middle at the edges.
            float envelope = (float) Math.sin(Math.PI * t);
            // 4πt gives two full waves across the width, and 0.9 keeps peaks inside the canvas.
            // For height 200, scale 1, phase 0 and t = 0.125: envelope ≈ 0.383, so y ≈ 100 + 90 ×
            // 0.383 ≈ 134.5.
            float y = middle + (float) Math.sin(4 * Math.PI * t + phase) * middle * 0.9f * scale * envelope;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
