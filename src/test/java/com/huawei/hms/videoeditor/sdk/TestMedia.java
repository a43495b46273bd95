/*
 * Writes small media files for the engine tests. Each MP4 is written through MediaMuxer with a
 * video track whose samples are 16-byte payloads every 40 ms, holding the sample time and total
 * duration, and an audio track of raw 16-bit PCM cut into 512-byte samples. The PNG writer builds
 * the file by hand from an unfiltered RGB raster compressed with Deflater, using chunk for each
 * length, type, data and CRC block.
 */
package com.huawei.hms.videoeditor.sdk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Tiny media files for the engine tests, made in the test: MP4 files (written through the
 * platform muxer) with an H.264 track of 40 ms frames and a 44.1 kHz stereo PCM track of a tone,
 * and solid PNG pictures.
 */
public final class TestMedia {
    /**
     * Used both for the tone and as the audio track rate unless videoWithPcm passes another.
     */
    static final int SAMPLE_RATE = 44100;

    private TestMedia() {
    }

    public static String video(File dir, String name, int width, int height, long durationMs, boolean withAudio)
        throws IOException {
        // With audio the track is a stereo tone as long as the video.
        return write(new File(dir, name), width, height, durationMs, true, withAudio ? tone(durationMs, 2) : null, 2);
    }

    static String audio(File dir, String name, long durationMs) throws IOException {
        // No video track, so the width and height given here are never used.
        return write(new File(dir, name), 0, 0, durationMs, false, tone(durationMs, 2), 2);
    }

    /**
     * An MP4 with a video track and the given 16-bit PCM as its audio track.
     */
    static String videoWithPcm(File dir, String name, long durationMs, byte[] pcm, int sampleRate, int channels)
        throws IOException {
        // A fixed 320x240 video track beside the caller's PCM at its own rate and channel count.
        return write(new File(dir, name), 320, 240, durationMs, true, pcm, channels, sampleRate);
    }

    private static String write(File file, int width, int height, long durationMs, boolean video, byte[] pcm,
        int channels) throws IOException {
        return write(file, width, height, durationMs, video, pcm, channels, SAMPLE_RATE);
    }

    private static String write(File file, int width, int height, long durationMs, boolean video, byte[] pcm,
        int channels, int sampleRate) throws IOException {
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        if (video) {
            // The video track is added first, so it gets its index before the audio track.
            videoTrack = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height));
        }
        if (pcm != null) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channels);
            // 2 is the 16-bit PCM encoding value of AudioFormat, matching what tone produces.
            format.setInteger(MediaFormat.KEY_PCM_ENCODING, 2);
            audioTrack = muxer.addTrack(format);
        }
        // Every track must be added before start; samples may only be written after it.
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        if (video) {
            // A 4000 ms video gives 100 samples at t = 0, 40, ..., 3960, with key frames at 0,
            // 1000, 2000 and 3000.
            for (long t = 0; t < durationMs; t += 40) {
                byte[] frame = ByteBuffer.allocate(16).putLong(t).putLong(durationMs).array();
                // Presentation time is in microseconds, so t = 40 ms becomes 40000.
                info.set(0, frame.length, t * 1000, t % 1000 == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(videoTrack, ByteBuffer.wrap(frame), info);
            }
        }
        if (pcm != null) {
            // 512-byte samples fit the platform decoder's input buffers.
            int bytesPerFrame = 2 * channels;
            // The whole array is wrapped each time and the BufferInfo offset picks the 512-byte
            // slice; the last slice may be shorter.
            for (int offset = 0; offset < pcm.length; offset += 512) {
                int size = Math.min(512, pcm.length - offset);
                // Byte offset to frame to microseconds: offset 1024 in stereo is 256 frames, 256 *
                // 1000000 / 44100 = 5804 us after integer division; the long cast keeps the
                // product from overflowing.
                info.set(offset, size, (long) offset / bytesPerFrame * 1_000_000 / sampleRate, 0);
                muxer.writeSampleData(audioTrack, ByteBuffer.wrap(pcm), info);
            }
        }
        // Stop completes the file and release frees the muxer; the path is returned only after
        // both.
        muxer.stop();
        muxer.release();
        return file.getPath();
    }

    /**
     * A 440 Hz tone, 16-bit little-endian.
     */
    static byte[] tone(long durationMs, int channels) {
        // 3000 ms gives 132300 frames, so 529200 bytes in stereo.
        int frames = (int) (SAMPLE_RATE * durationMs / 1000);
        ByteBuffer buffer = ByteBuffer.allocate(frames * 2 * channels).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            // A peak of 12000 stays well inside the 16-bit range; each frame repeats the same
            // sample on every channel, interleaved.
            short value = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
            for (int ch = 0; ch < channels; ch++) {
                buffer.putShort(value);
            }
        }
        return buffer.array();
    }

    /**
     * A PNG of one colour (0xRRGGBB).
     */
    public static String png(File dir, String name, int width, int height, int rgb) throws IOException {
        // Each row starts with filter type 0, so the raster needs no filtering step.
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            rows.write(0);
            for (int x = 0; x < width; x++) {
                // write keeps only the low 8 bits, so 0x3366CC yields 0x33, 0x66 and 0xCC.
                rows.write(rgb >> 16);
                rows.write(rgb >> 8);
                rows.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        // Sized above the raw raster so one deflate call holds the whole zlib stream, which a
        // solid colour compresses far below the raw size.
        byte[] buffer = new byte[rows.size() + 1024];
        int compressed = deflater.deflate(buffer);
        byte[] idat = java.util.Arrays.copyOf(buffer, compressed);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The fixed eight-byte PNG signature.
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // IHDR: width, height, 8-bit depth, colour type 2 (RGB), then compression, filter and
        // interlace all 0.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
            .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", idat);
        chunk(png, "IEND", new byte[0]);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }
        return file.getPath();
    }

    /** Writes one PNG chunk: length, type, data and CRC-32. */
    public static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        // The length counts the data only, while the CRC covers type and data.
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        // CRC32 yields an unsigned value in a long; the int cast keeps its low 32 bits for the
        // four-byte field.
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
