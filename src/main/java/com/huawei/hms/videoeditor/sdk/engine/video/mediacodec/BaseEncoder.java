/*
 * Sets up an MP4 MediaMuxer at saveRootPath with an H.264 video encoder, and in prepare also
 * registers an audio track. Both prepare methods store the size first, because initVideoEnCodec
 * reads width and height. The audio step only adds a muxer track and creates no audio codec.
 * release frees the muxer, then the encoder.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

public abstract class BaseEncoder {
    static final String OUTPUT_TYPE_VIDEO = "video/avc";

    static final String OUTPUT_TYPE_AUDIO = "audio/mp4a-latm";

    public static final int AUDIO_AAC_SAMPLE_RATE = 44100;

    public static final int AUDIO_CHANNEL_COUNT = 2;

    public static final int AUDIO_KEY_BYTE_RATE = 128 * 1000;

    public MediaCodec encodeCodec;

    public MediaFormat encodeFormat;

    public MediaMuxer mediaMuxer;

    public int width;

    public int height;

    public int audioIndex;

    public int videoIndex;

    public MediaFormat audioFormat;

    public String saveRootPath;

    public BaseEncoder(String path) {
        // -1 means no audio track; prepareWithoutAudio leaves it so.
        audioIndex = -1;
        saveRootPath = path;
    }

    public void prepare(int width, int height, String audioPath) throws IOException {
        this.width = width;
        this.height = height;
        File file = new File(saveRootPath);
        // Creates any missing parent directories before the muxer creates the output file.
        file.getParentFile().mkdirs();
        mediaMuxer = new MediaMuxer(saveRootPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        initVideoEnCodec();
        initAudioEnCodec(audioPath);
    }

    public void prepareWithoutAudio(int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        File file = new File(saveRootPath);
        file.getParentFile().mkdirs();
        mediaMuxer = new MediaMuxer(saveRootPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        initVideoEnCodec();
    }

    private void initAudioEnCodec(String audioPath) throws IOException {
        if (audioPath == null || audioPath.isEmpty()) {
            // With no source file, a fixed AAC-LC format is built at 44100 Hz, 2 channels and
            // 128000 bit/s, and CodecUtil adds its codec-specific data.
            audioFormat = MediaFormat.createAudioFormat(OUTPUT_TYPE_AUDIO, AUDIO_AAC_SAMPLE_RATE, AUDIO_CHANNEL_COUNT);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_KEY_BYTE_RATE);
            CodecUtil.setCsdForAudio(audioFormat, AUDIO_AAC_SAMPLE_RATE, AUDIO_CHANNEL_COUNT, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioIndex = mediaMuxer.addTrack(audioFormat);
        } else {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(audioPath);
            // Otherwise the source file's own audio format becomes the track; the extractor is
            // used only to read that format.
            audioFormat = CodecUtil.getMediaFormat(extractor,BaseDecode.DECODE_TYPE_AUDIO,false);
            audioIndex = mediaMuxer.addTrack(audioFormat);
            extractor.release();
        }
    }

    public void initVideoEnCodec() throws IOException {
        encodeCodec = MediaCodec.createEncoderByType(OUTPUT_TYPE_VIDEO);
        encodeFormat = MediaFormat.createVideoFormat(OUTPUT_TYPE_VIDEO, width, height);
        // Bit rate is 3 bits per pixel of frame area, so 1280x720 gives 2,764,800 bit/s.
        encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, width*height * 3);
        encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        // 25 fps with a key frame every second, taking flexible YUV 420 buffers; no input surface
        // is set up.
        encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        encodeCodec.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encodeCodec.start();
    }

    public void release() {
        if (mediaMuxer != null) {
            mediaMuxer.release();
        }

        if (encodeCodec != null) {
            encodeCodec.release();
        }
        SmartLog.i(getClass().getName(), "release");
    }
}
