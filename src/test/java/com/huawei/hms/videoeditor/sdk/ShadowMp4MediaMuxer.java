/*
 * Lets tests on the JVM produce real MP4 files through MediaMuxer by routing its native calls to
 * an Mp4Media.Writer kept per handle in a static map. The constructor takes a fresh handle,
 * creates a writer for the path and sets the private fields the real constructor would set,
 * storing the handle as mNativeObject so MediaMuxer hands it back to each static native method. A
 * muxer adds tracks and an orientation, starts, writes samples and then stops, which removes the
 * writer and finishes the file; release only drops a writer that is still mapped.
 */
package com.huawei.hms.videoeditor.sdk;

import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import dalvik.system.CloseGuard;

/**
 * Test host stand-in for the platform muxer: writes a plain MP4 file from the tracks and samples
 * it is given.
 */
@Implements(MediaMuxer.class)
public class ShadowMp4MediaMuxer {
    /**
     * Shared by every muxer; an entry lives from construction until stop or release removes it.
     */
    private static final Map<Long, Mp4Media.Writer> WRITERS = new ConcurrentHashMap<>();

    /**
     * Starts at 1 and only grows, so two muxers in one JVM never share a handle.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    @RealObject
    private MediaMuxer realMuxer;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        // Checked before a handle is taken, so a rejected path leaves nothing in WRITERS.
        if (path == null) {
            throw new IllegalArgumentException("path must not be null");
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        WRITERS.put(handle, new Mp4Media.Writer(path));
        // The close guard, last track index -1 and state 0 are the values the real class expects
        // before the first addTrack; the state fields are still kept by MediaMuxer's own Java
        // code.
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mCloseGuard", CloseGuard.get());
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mLastTrackIndex", -1);
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mNativeObject", handle);
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mState", 0);
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        // Rebuilds a MediaFormat from the parallel key and value arrays MediaMuxer flattened the
        // format into; a value of any type other than the five handled here is dropped.
        MediaFormat format = new MediaFormat();
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            if (value instanceof Integer) {
                format.setInteger(keys[i], (Integer) value);
            } else if (value instanceof Long) {
                format.setLong(keys[i], (Long) value);
            } else if (value instanceof Float) {
                format.setFloat(keys[i], (Float) value);
            } else if (value instanceof String) {
                format.setString(keys[i], (String) value);
            } else if (value instanceof ByteBuffer) {
                format.setByteBuffer(keys[i], (ByteBuffer) value);
            }
        }
        // The writer's track index becomes the index MediaMuxer returns from addTrack.
        return WRITERS.get(handle).addTrack(format);
    }

    @Implementation
    protected static void nativeSetOrientationHint(long handle, int degrees) {
        // Stored on the writer so it can be used when the file is written.
        WRITERS.get(handle).orientation = degrees;
    }

    @Implementation
    protected static void nativeStart(long handle) {
        try {
            WRITERS.get(handle).start();
        } catch (IOException e) {
            // The native signature declares no IOException, so write failures surface unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer byteBuf, int offset,
        int size, long presentationTimeUs, int flags) {
        try {
            WRITERS.get(handle).write(trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeStop(long handle) {
        try {
            // Removing before finishing means a later stop or release on the same handle finds no
            // writer.
            WRITERS.remove(handle).finish();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        // After stop this removes nothing, since stop already dropped the writer.
        WRITERS.remove(handle);
    }
}
