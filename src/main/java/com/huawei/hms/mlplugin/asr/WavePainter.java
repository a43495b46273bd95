package com.huawei.hms.mlplugin.asr;

/**
 * Draws the voice energy of the speech capture screen; an app may name its own class in the
 * WAVE_PAINTER_CLASS extra.
 */
public interface WavePainter {
}
