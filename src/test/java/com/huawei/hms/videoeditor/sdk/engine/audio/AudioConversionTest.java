/*
 * Checks the PCM helpers on small hand-built buffers. A 22.05 kHz mono ramp is resampled to 44.1
 * kHz stereo, once whole and once in two chunks, and both runs must give the same bytes. Two
 * stereo frames that sum exactly to the 16-bit limits are mixed, and the result must stay at those
 * limits. A 2x speed change must halve the byte count, and a 2x volume must clip instead of
 * wrapping. All buffers are little-endian signed 16-bit, and `sample` reads them back by sample
 * index.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Collections;

/**
 * The PCM conversions the decoders and the mixer rely on: a 22.05 kHz mono source becomes
 * 44.1 kHz stereo without seams between chunks, a speed change keeps the sample format, and a mix
 * that sums to full scale stays there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioConversionTest {
    /**
     * Builds a mono 16-bit ramp where frame i holds i * 10, so 200 frames give 400 bytes with
     * values 0, 10, …, 1990, all well inside the short range.
     */
    private static byte[] ramp(int frames) {
        ByteBuffer buffer = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            buffer.putShort((short) (i * 10));
        }
        return buffer.array();
    }

    /**
     * The index counts 16-bit samples, not frames, so in stereo output indices 2 and 3 are the
     * left and right samples of frame 1.
     */
    private static short sample(byte[] pcm, int index) {
        return ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).getShort(index * 2);
    }

    @Test
    public void monoHalfRateBecomesStereoFullRateAcrossChunks() {
        byte[] source = ramp(200);
        HmcAudioFrameConverter whole = HmcAudioFrameConverter.create(HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16, 22050,
            1, HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16, 44100, 2);
        byte[] once = whole.convert(source);
        // Two output frames per input frame, two channels each; the last input frame has no successor yet.
        assertEquals(399 * 4, once.length);
        // Output frame 1 has the same value on both channels, so the mono sample is copied to both
        // sides. Its value 5 lies halfway between input frame 0 (0) and input frame 1 (10).
        assertEquals(sample(once, 2), sample(once, 3));
        assertEquals(5, sample(once, 2));

        // This second converter starts fresh, so the chunked run does not inherit the frame held
        // back by the whole run.
        HmcAudioFrameConverter chunked = HmcAudioFrameConverter.create(HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16,
            22050, 1, HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16, 44100, 2);
        // The source is split at byte 200, which is 100 whole mono frames. The joined output can
        // only equal the single-call output if the frame held back at the end of the first call is
        // interpolated with the first frame of the second call.
        byte[] first = chunked.convert(Arrays.copyOfRange(source, 0, 200));
        byte[] second = chunked.convert(Arrays.copyOfRange(source, 200, 400));
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        assertArrayEquals(once, joined);
    }

    @Test
    public void mixThatReachesFullScaleKeepsIt() {
        AudioPackage loud = new AudioPackage();
        // One stereo frame (two shorts, 4 bytes) per package, built with the same trailing
        // arguments as every other frame in this file.
        loud.setAudioFrameObjects(Collections.singletonList(new AudioFrameObject(0,
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 30000).putShort((short) -30000).array(),
            16, 2, 44100)));
        AudioPackage other = new AudioPackage();
        other.setAudioFrameObjects(Collections.singletonList(new AudioFrameObject(0,
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 2767).putShort((short) -2768).array(),
            16, 2, 44100)));
        // 30000 + 2767 = 32767 and −30000 + −2768 = −32768, so an exact sum lands precisely on
        // Short.MAX_VALUE and Short.MIN_VALUE. Any scaling or off-by-one in the mixer would move
        // the result off these limits.
        byte[] mixed = new AudioMixer().mixAudioPcmBytes(Arrays.asList(loud, other)).getAudioFrameObjects().get(0)
            .getBytes();
        assertEquals(Short.MAX_VALUE, sample(mixed, 0));
        assertEquals(Short.MIN_VALUE, sample(mixed, 1));
    }

    @Test
    public void doubleSpeedHalvesTheChunkAndVolumeScales() {
        // 1764 stereo frames at 4 bytes each (all zero); at 2x speed the test expects 882 frames.
        byte[] stereo = new byte[1764 * 4];
        AudioPackage audioPackage = new AudioPackage();
        audioPackage.setAudioFrameObjects(Collections.singletonList(new AudioFrameObject(0, stereo, 16, 2, 44100)));
        AudioPackage faster = new AudioSpeed(2.0f, 44100).modifySpeed(audioPackage);
        assertEquals(882 * 4, faster.getAudioFrameObjects().get(0).getBytes().length);

        byte[] loud = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 20000)
            .putShort((short) -1000).array();
        AudioPackage loudPackage = new AudioPackage();
        loudPackage.setAudioFrameObjects(Collections.singletonList(new AudioFrameObject(0, loud, 16, 2, 44100)));
        // 20000 × 2 = 40000 is above 32767, so it must clip to Short.MAX_VALUE, while −1000 × 2 =
        // −2000 fits unchanged.
        byte[] scaled = new AudioVolume().setVolume(loudPackage, 2.0f).getAudioFrameObjects().get(0).getBytes();
        // Clipped at full scale instead of wrapping round.
        assertEquals(Short.MAX_VALUE, sample(scaled, 0));
        assertEquals(-2000, sample(scaled, 1));
    }
}
