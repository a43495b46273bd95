/*
 * Applies a volume factor to each 16-bit little-endian PCM frame of a package and returns a new
 * package of copied frames.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * Scales 16-bit PCM by a volume factor, clipping at full scale.
 */
public class AudioVolume {
    /**
     * Returns a new package with every frame scaled; the given package is left unchanged.
     */
    public AudioPackage setVolume(AudioPackage audioPackage, float volume) {
        if (audioPackage == null || audioPackage.getAudioFrameObjects() == null) {
            return audioPackage;
        }
        List<AudioFrameObject> frames = new ArrayList<>();
        for (AudioFrameObject frame : audioPackage.getAudioFrameObjects()) {
            if (frame == null) {
                continue;
            }
            byte[] bytes = frame.getBytes();
            // Works in byte pairs, so a trailing odd byte is left as it is.
            for (int i = 0; i + 1 < bytes.length; i += 2) {
                int sample = (short) ((bytes[i] & 0xFF) | (bytes[i + 1] << 8));
                int scaled = Math.round(sample * volume);
                // A sample of 20000 at volume 2.0 gives 40000 and is clipped to 32767 instead of
                // wrapping to a negative value.
                scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
                bytes[i] = (byte) scaled;
                bytes[i + 1] = (byte) (scaled >> 8);
            }
            // The copy keeps the frame's other fields, and its identity is set again explicitly.
            AudioFrameObject scaledFrame = frame.copy();
            scaledFrame.setBytes(bytes);
            scaledFrame.setIdentity(frame.getIdentity());
            frames.add(scaledFrame);
        }
        AudioPackage result = new AudioPackage();
        result.setAudioFrameObjects(frames);
        return result;
    }
}
