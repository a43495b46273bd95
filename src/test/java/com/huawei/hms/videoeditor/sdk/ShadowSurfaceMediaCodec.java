package com.huawei.hms.videoeditor.sdk;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test host stand-in for surface codecs, on top of Robolectric's pass-through codec: an encoder's
 * input surface turns every frame swapped into it into one encoded sample, and a decoder that
 * renders a buffer to its output surface signals a new frame on that surface's SurfaceTexture.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {
    private static final Map<Surface, ShadowSurfaceMediaCodec> INPUT_SURFACES = new ConcurrentHashMap<>();

    @RealObject
    private MediaCodec codec;

    private Surface outputSurface;

    private long frames;

    @Implementation
    protected Surface createInputSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        INPUT_SURFACES.put(surface, this);
        return surface;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        queueFrame(new byte[0], frames * 40_000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    @Override
    @Implementation(minSdk = 27)
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
        @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
        outputSurface = surface;
        super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        super.releaseOutputBuffer(index, render);
        if (render) {
            frameAvailable(outputSurface);
        }
    }

    @Override
    @Implementation
    protected void releaseOutputBuffer(int index, long renderTimestampNs) {
        super.releaseOutputBuffer(index, renderTimestampNs);
        frameAvailable(outputSurface);
    }

    /**
     * Pass-through codecs with buffers large enough for raw frames (NV12 of small videos) and PCM
     * blocks, for the formats the engine uses.
     */
    static void installCodecs() {
        CodecConfig.Codec passThrough = (in, out) -> out.put(in);
        CodecConfig video = new CodecConfig(512 * 1024, 512 * 1024, passThrough);
        CodecConfig audio = new CodecConfig(64 * 1024, 64 * 1024, passThrough);
        ShadowMediaCodec.addEncoder("video/avc", video);
        ShadowMediaCodec.addDecoder("video/avc", video);
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", audio);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", audio);
        ShadowMediaCodec.addDecoder("audio/raw", audio);
    }

    /**
     * Called by the EGL stand-in when a frame is swapped into a surface.
     */
    static void onFrameSwapped(Object surface, long presentationTimeNs) {
        ShadowSurfaceMediaCodec encoder = surface == null ? null : INPUT_SURFACES.get(surface);
        if (encoder != null) {
            long timeUs = presentationTimeNs >= 0 ? presentationTimeNs / 1000 : encoder.frames * 40_000;
            byte[] sample = ByteBuffer.allocate(16).putLong(encoder.frames).putLong(timeUs).array();
            encoder.queueFrame(sample, timeUs, encoder.frames == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        }
    }

    /**
     * Signals a new frame to the SurfaceTexture behind a surface, as the platform does when a
     * producer queues a buffer into it.
     */
    static void frameAvailable(Surface surface) {
        if (surface == null) {
            return;
        }
        ShadowSurface shadowSurface = Shadow.extract(surface);
        frameAvailable(shadowSurface.getSurfaceTexture());
    }

    static void frameAvailable(SurfaceTexture texture) {
        if (texture != null) {
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        }
    }

    private synchronized void queueFrame(byte[] sample, long timeUs, int flags) {
        long deadline = System.currentTimeMillis() + 2000;
        int index = -1;
        while (index < 0 && System.currentTimeMillis() < deadline) {
            index = codec.dequeueInputBuffer(10_000);
        }
        if (index < 0) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        input.put(sample);
        codec.queueInputBuffer(index, 0, sample.length, timeUs, flags);
        frames++;
    }
}
