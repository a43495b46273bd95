/*
 * Maps an engine energy reading to a volume level on a VoiceWaveView.
 */
package com.huawei.hms.mlplugin.asr;

import android.os.Bundle;

import com.huawei.hms.mlplugin.asr.view.VoiceWaveView;

public class VolumeWavePainter implements WavePainter {
    public VoiceWaveView waveView;

    public VolumeWavePainter(VoiceWaveView waveView) {
        this.waveView = waveView;
    }

    public void paintEnergy(double energy, byte[] buffer, Bundle bundle) {
        double MAX_REGENERATION = 120;
        // The fourth root of energy is scaled by maxVolume/sqrt(34000) and clamped to [2, 120].
        // The curve below then gives about 0.09 at 2 and about 2.18 at 120, so energy 0 with
        // maxVolume 100 sets volume 9.
        double volume = Math.sqrt(Math.sqrt(energy)) / (Math.sqrt(34000) / waveView.getMaxVolume());
        if (volume < 2.0) {
            volume = 2.0;
        }
        if (volume > MAX_REGENERATION) {
            volume = MAX_REGENERATION;
        }
        double buf = Math.pow(Math.E, (volume / MAX_REGENERATION) * (-0.925f))
                * 5.5 * volume / MAX_REGENERATION;
        if (waveView != null) {
            int volumeValue = (int) (waveView.getMaxVolume() * buf);
            SafeLog.logDebug("AsrDefaultWavePainter", "buffer = " + buf + ", volume = " + volumeValue);
            waveView.setVolume(volumeValue);
        }
    }
}
