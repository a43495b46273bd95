/*
 * Enhances images and videos with the image edit analyzer and caches each result under a hash of
 * the source file. initialize must run first to create mAnalyzer, which every enhancement step
 * uses. startEnhanceDetect routes by file type. An image is enhanced in one call and saved as a
 * bitmap. A video is decoded frame by frame on a background thread, each frame is rendered to an
 * offscreen surface, enhanced and fed to a VideoEncoder that writes the cached MP4, and any source
 * audio is passed through in compressed form. Progress and results go to EnhanceCallback, and
 * interruptEnhance stops the video loop through the volatile isEnhance flag.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.imageedit.MLImageEditAnalyzer;
import com.huawei.hms.mlsdk.imageedit.MLImageEditAnalyzerFactory;
import com.huawei.hms.mlsdk.imageedit.MLImageEditAnalyzerSetting;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.AudioNoPCMDecode;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.CodecOutputSurface;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoEncoder;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * enhance edit
 *
 */
@KeepOriginal
public class EnhanceEngine {
    public static final String TAG = "EnhanceEngine";

    /**
     * Created by initialize and null until then; the enhance paths and stop dereference it.
     */
    public MLImageEditAnalyzer mAnalyzer;
    public Context context = HuaweiVideoEditor.getContext();
    public VideoEncoder videoEncoder;
    /**
     * Read by the video loop on every pass; it is volatile so a change made by interruptEnhance on
     * another thread reaches the worker thread.
     */
    public volatile boolean isEnhance = true;

    // enhance file path
    public static final String cachePATH = File.separator + HVEApplication.getInstance().getTag() + "content/enhance/";
    /**
     * Absolute cache root: image results are looked up at PATH/<hash>/enhance and video results at
     * PATH/<hash>/enhance.mp4. Images are written through FileUtil.createFile with the relative
     * cachePATH, so both must resolve to the same directory for a cache hit.
     */
    public static final String PATH = HuaweiVideoEditor.getContext().getFilesDir() + File.separator + HVEApplication.getInstance().getTag() + "content/enhance";
    /**
     * Type codes passed to onSuccess: CACHE when an existing result is returned, NO_CACHE when a
     * new one has just been produced.
     */
    public static final int CACHE = 0;
    public static final int NO_CACHE = -1;

    @KeepOriginal
    public interface EnhanceCallback {

        void onProgress(int progress);

        void onSuccess(int type, String filePath);

        void onFail(String errorCode, String msg);
    }

    public EnhanceEngine() {
    }

    /**
     * Must run before any enhance or stop call, because those use mAnalyzer.
     */
    public void initialize(){
        SmartLog.i(TAG, "EnhanceEngine inital");
        // 1.create MLImageEditAnalyzerSetting
        MLImageEditAnalyzerSetting setting = new MLImageEditAnalyzerSetting.Factory().create();
        // 2.Create an image edit analyzer to perform detection.
        mAnalyzer = MLImageEditAnalyzerFactory.getInstance().getImageEditAnalyzer(setting);
    }


    /**
     * Dispatches on FileUtil.isVideo; anything not recognized as video is handled as an image.
     */
    public void startEnhanceDetect(EnhanceCallback enhanceCallback, String filePath) {
        SmartLog.i(TAG, "the use of enhance method");
        if (FileUtil.isVideo(filePath)) {
            startVideoEnhanceDetect(enhanceCallback, filePath);
        } else {
            startImageEnhanceDetect(enhanceCallback, filePath);
        }
    }


    public void startImageEnhanceDetect(EnhanceCallback enhanceCallback, String bitmapPath) {
        // An empty path returns without any callback, and a null path throws here.
        if (bitmapPath.isEmpty()) {
            SmartLog.i(TAG, "bitmapPath is null");
            return;
        }
        File bytesSha256 = new File(bitmapPath);
        // 判断是否有增强过的缓存文件
        String cachePath = PATH + File.separator
                + Sha256Utils.getBytesSha256(bytesSha256, true) + File.separator + "enhance";
        // decodeFile returns null when no cached file exists or it cannot be decoded, and either
        // case falls through to a fresh enhancement.
        Bitmap cacheBitmap = BitmapFactory.decodeFile(cachePath);
        if (cacheBitmap != null) {
            if (enhanceCallback != null) {
                // 有缓存，并回调结果
                enhanceCallback.onSuccess(CACHE, cachePath);
            }
            return;
        }
        // A source that cannot be decoded ends the call with a log entry only and no callback.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        if (bitmap == null){
            SmartLog.i(TAG, "Bitmap is null");
            return;
        }
        // imageEnhance returns the enhanced bitmap directly on this thread, and null is reported
        // as a failure.
        Bitmap detect = mAnalyzer.imageEnhance(bitmap);
        if (detect == null) {
            SmartLog.i(TAG, "detect is failed");
            enhanceCallback.onFail("", "detect is failed");
        } else {
            // Progress 0 is the only progress value sent for images; success follows once the file
            // is saved.
            enhanceCallback.onProgress(0);
            try {
                // The file is named "enhance" inside a folder named by the same hash, so the next
                // call finds it at cachePath.
                File enhanceFile = FileUtil.createFile(context, true, cachePATH + Sha256Utils.getBytesSha256(new File(bitmapPath), true), "enhance", 1000);
                FileUtil.saveBitmap(detect, enhanceFile);
                enhanceCallback.onSuccess(NO_CACHE, cachePath);
            } catch (FileUtil.NoExternalStoragePermissionException | FileUtil.NoExternalStorageMountedException | FileUtil.DirHasNoFreeSpaceException | IOException e) {
                e.printStackTrace();
                enhanceCallback.onFail("", "save enhance file failed");
            }
        }
    }

    public void startVideoEnhanceDetect(EnhanceCallback enhanceCallback, String filePath) {
        // The cached MP4 path depends only on the source file's hash, so every run on the same
        // source targets the same file.
        String videoCachePath = PATH + File.separator + Sha256Utils.getBytesSha256(new File(filePath), true) + File.separator + "enhance.mp4";
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            // When no cache file exists, setDataSource throws; the exception is only printed, and
            // the extractor is then probed for a video track.
            mediaExtractor.setDataSource(videoCachePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = CodecUtil.getMediaFormat(mediaExtractor, "video/", true);
        mediaExtractor.release();
        // A video track in the cache file counts as a cache hit and the existing MP4 is returned
        // with CACHE. With a null callback, the video is encoded again instead.
        if (mediaFormat != null && enhanceCallback != null) {
            Log.e(TAG, "Wrong Video Format,IS Null");
            enhanceCallback.onSuccess(CACHE, videoCachePath);
            SmartLog.i(TAG, "use VedioCache");
            return;
        }
        SmartLog.i(TAG, "use VideoEnhanceDetect");
        if (filePath.isEmpty()) {
            SmartLog.i(TAG, "videoPath is null");
            return;
        }
        // The encoder writes straight to the cache path, and its callback decides the final
        // outcome; the worker thread started below only feeds it frames.
        videoEncoder = new VideoEncoder(videoCachePath);
        videoEncoder.setVideoEncoderCallback(new VideoEncoder.VideoEncoderCallback() {
            @Override
            public void onFinished(boolean success, String failedDetail) {
                // Success is reported only when encoding succeeds; a failed encode, such as an
                // interrupted one whose file the encoder deletes, is reported through onFail.
                if (enhanceCallback != null && success) {
                    enhanceCallback.onProgress(100);
                    enhanceCallback.onSuccess(NO_CACHE, videoCachePath);
                } else if (enhanceCallback != null) {
                    enhanceCallback.onFail("", failedDetail);
                }
            }
        });
        // Starts the decode-enhance-encode pipeline on a new thread for the source file, so this
        // method returns before encoding finishes.
        getThumbNail(enhanceCallback, filePath);
    }


    /**
     * Passing false stops the video loop after its current pass. No other code here resets the
     * flag, so pass true before starting another video run.
     */
    public void interruptEnhance(boolean keepEnhancing) {
        isEnhance = keepEnhancing;
    }

    /**
     * Stops the analyzer; an IOException is only logged.
     */
    public void stop() {
        try {
            mAnalyzer.stop();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close the analyzer!", e);
        }
    }

    /**
     * The path argument is the source video, as startVideoEnhanceDetect passes it; all decoding,
     * enhancement and encoding happen on the thread created here.
     */
    private void getThumbNail(EnhanceCallback enhanceCallback, String videoCachePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(videoCachePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                MediaFormat format = CodecUtil.getMediaFormat(extractor, "video/", true);
                // A source without a readable video track ends the thread without notifying the
                // callback.
                if (format == null) {
                    Log.e(TAG, "Wrong Video Format,IS Null");
                    return;
                }
                // COLOR_FormatSurface has the decoder render into the output surface instead of
                // returning raw frame buffers.
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

                final String mime = format.getString(MediaFormat.KEY_MIME);
                MediaCodec decoder = null;
                try {
                    decoder = MediaCodec.createDecoderByType(mime);
                } catch (IOException e) {
                    e.printStackTrace();
                    extractor.release();
                    if (enhanceCallback != null) {
                        enhanceCallback.onFail("", "decoder create failed");
                    }
                    return;
                }
                // The duration, in microseconds, is the denominator for the progress percentages.
                final long duration = format.getLong(MediaFormat.KEY_DURATION);
                int videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                int videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                try {
                    // The encoder uses the source's width and height. A source without sound is
                    // encoded without an audio track, as the reverse does.
                    if (CodecUtil.getMediaFormat(extractor, "audio/", false) == null) {
                        videoEncoder.prepareWithoutAudio(videoWidth, videoHeight);
                    } else {
                        videoEncoder.prepare(videoWidth, videoHeight, videoCachePath);
                        // The audio track goes through a separate pipeline that hands compressed
                        // samples to the encoder and stops the audio encoder when it finishes.
                        AudioNoPCMDecode audioDecode = new AudioNoPCMDecode(videoCachePath);
                        audioDecode.prepare();
                        audioDecode.setAudioDataCallback(new AudioNoPCMDecode.AudioDataCallback() {
                            @Override
                            public void audioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo) {
                                videoEncoder.writeCompressAudioData(audioBuffer, bufferInfo);
                            }

                            @Override
                            public void onFinish(boolean success, String failedDetail) {
                                videoEncoder.stopAudioEncoder();
                            }
                        });
                        audioDecode.start();
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, "video encoder prepare error : " + e.getMessage());
                    // On a prepare failure the decoder, created but not yet configured, and the
                    // extractor are released before the failure is reported.
                    decoder.release();
                    extractor.release();
                    if (enhanceCallback != null) {
                        enhanceCallback.onFail("", "video encoder prepare error");
                    }
                    return;
                }

                // The offscreen surface matches the source size, so the captured frames match the
                // dimensions the encoder was prepared with.
                CodecOutputSurface codecOutputSurface = new CodecOutputSurface(videoWidth, videoHeight);
                decoder.configure(format, codecOutputSurface.getSurface(), null, 0);
                decoder.start();

                boolean isEnd = false;
                while (!isEnd && isEnhance) {
                    // The 50-microsecond timeouts keep the loop polling, so it alternates between
                    // feeding input and draining output and checks isEnhance often.
                    int inputIndex = decoder.dequeueInputBuffer(50);

                    if (inputIndex >= 0) {
                        ByteBuffer byteBuffer = decoder.getInputBuffers()[inputIndex];
                        int ret = extractor.readSampleData(byteBuffer, 0);
                        // readSampleData returns a negative count once the track is exhausted; any
                        // count that is not positive queues an empty end-of-stream buffer.
                        if (ret > 0) {
                            decoder.queueInputBuffer(inputIndex, 0, ret, extractor.getSampleTime(), 0);
                            extractor.advance();
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }

                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 50);
                    if (outputIndex >= 0) {

                        // End-of-stream on the output stops the video encoder, but the flagged
                        // buffer is still rendered and enhanced below.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            isEnd = true;
                            videoEncoder.stopVideoEncoder();
                        }
                        // Releasing with true sends the frame to the surface; awaitNewImage waits
                        // for it, drawImage draws it, and getDisplayFrameBitmap reads it back as a
                        // bitmap.
                        decoder.releaseOutputBuffer(outputIndex, true);
                        codecOutputSurface.awaitNewImage(new CodecOutputSurface.ForceStopRender());
                        codecOutputSurface.drawImage();
                        Bitmap frameBitmap = codecOutputSurface.getDisplayFrameBitmap();
                        if (frameBitmap != null) {
                            Bitmap hdrBitmap = mAnalyzer.imageEnhance(frameBitmap);
                            // Each source frame is recycled as soon as it is enhanced, and the
                            // enhanced frame after encoding, so at most one pair is held per pass.
                            frameBitmap.recycle();
                            if (hdrBitmap != null) {
                                long presentationTimeUs = bufferInfo.presentationTimeUs;
                                // Progress is presentation time over duration: a frame at
                                // 2,500,000 µs in a 10,000,000 µs video gives 25. Frames the
                                // analyzer returns null for are not encoded.
                                enhanceCallback.onProgress((int) (presentationTimeUs * 100d / duration));
                                videoEncoder.writeData(hdrBitmap, presentationTimeUs);
                                hdrBitmap.recycle();
                            }
                        }
                    }
                    // A fresh BufferInfo has no flags, so this matches only after an end-of-stream
                    // output buffer was dequeued above.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        isEnd = true;
                    }
                }
                // Teardown runs whether the loop ended at end-of-stream or through
                // interruptEnhance, which also interrupts the encoder.
                if (!isEnd) {
                    videoEncoder.interrupt();
                }
                // The surface is released first, then the decoder is flushed, stopped and
                // released, and the extractor last.
                codecOutputSurface.release();
                decoder.flush();
                decoder.stop();
                decoder.release();
                extractor.release();
            }
        }).start();
    }

}
