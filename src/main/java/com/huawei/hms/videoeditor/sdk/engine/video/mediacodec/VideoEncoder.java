/*
 * Encodes Bitmap frames with the encoder codec set up by BaseEncoder and muxes them, with
 * already-compressed audio, into the file at saveRootPath. prepare or prepareWithoutAudio starts a
 * pool thread that drains encoder output into the muxer and another that waits for all streams to
 * end. The drain thread adds the video track and starts the muxer when the output format arrives,
 * then opens countDownLatch so audio writes can go ahead. Callers feed frames with writeData, end
 * video with stopVideoEncoder and, with audio, call stopAudioEncoder; interrupt aborts and deletes
 * the output.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.view.View;

import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * VideoEncoderImp
 *
 */
public class VideoEncoder extends BaseEncoder {

    /**
     * Checked by every loop here; once set, writes stop, the drain thread exits, and the finish
     * step reports failure and deletes the file.
     */
    public volatile boolean interrupt;

    public VideoEncoderCallback videoEncoderCallback;

    /**
     * Counts the streams that must end before the muxer is stopped: two with audio, one without.
     */
    public CountDownLatch encoderFinishLatch;

    /**
     * Opened when the video track has been added and the muxer started, or when the output thread
     * ends. Audio writes wait on it,
     * because a muxer takes no samples before start.
     */
    public final CountDownLatch countDownLatch = new CountDownLatch(1);

    public VideoEncoder(String saveRootPath) {
        super(saveRootPath);
    }

    @Override
    public void prepare(int width, int height, String audioRootPath) throws IOException {
        super.prepare(width, height, audioRootPath);
        // 视频和音频
        encoderFinishLatch = new CountDownLatch(2);
        encoderOutputBufferThread();
        waitEnd();
    }

    @Override
    public void prepareWithoutAudio(int width, int height) throws IOException {
        super.prepareWithoutAudio(width, height);
        // 仅视频
        encoderFinishLatch = new CountDownLatch(1);
        encoderOutputBufferThread();
        waitEnd();
    }

    public void writeData(Bitmap bitmap, long presentationTimeUs) {
        writeData(bitmap, presentationTimeUs, false);
    }

    /**
     * Polls with a 50 µs timeout until an input buffer is free or interrupt is set; on interrupt
     * nothing is queued. The end-of-stream path queues an empty buffer and never touches bitmap,
     * so it may be null. The bitmap is converted to NV12 and recycled, so callers must not use it
     * after this call.
     */
    public void writeData(Bitmap bitmap, long presentationTimeUs, boolean isEndOfStream) {
        if (encodeCodec == null) {
            return;
        }
        while (!interrupt) {
            int inputBufferIndex = encodeCodec.dequeueInputBuffer(50);
            if (inputBufferIndex < 0) {
                continue;
            }
            if (isEndOfStream) {
                encodeCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                break;
            }
            ByteBuffer inputBuffer = encodeCodec.getInputBuffers()[inputBufferIndex];
            ((Buffer) inputBuffer).clear();

            byte[] nv12 = CodecUtil.getNV12(View.MeasureSpec.getSize(bitmap.getWidth()),
                View.MeasureSpec.getSize(bitmap.getHeight()), bitmap);
            inputBuffer.put(nv12);
            encodeCodec.queueInputBuffer(inputBufferIndex, 0, nv12.length, presentationTimeUs, 0);
            bitmap.recycle();
            break;
        }
    }

    /**
     * 将编码后的音频数据写入文件
     *
     * @param byteBuffer 数据
     * @param info 参数
     */
    public void writeCompressAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
        // Holding the latch's monitor also serializes audio writes from several threads into the
        // muxer.
        synchronized (countDownLatch) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
            if (interrupt) {
                return;
            }
            mediaMuxer.writeSampleData(audioIndex, byteBuffer, info);
        }
    }

    /**
     * 获取编码后的视频数据
     */
    private void encoderOutputBufferThread() {
        ThreadPool.getInstance().run(() -> encoderOutputBuffer());
    }

    /**
     * A negative index is a timeout or status, and only the format change is acted on. The
     * end-of-stream buffer is written and the loop ends without releasing it. Counting
     * countDownLatch down again on exit keeps audio writers from blocking for good if the format
     * never arrived; a countDown on an opened latch does nothing.
     */
    private void encoderOutputBuffer() {
        while (!interrupt) {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputBufferIndex = encodeCodec.dequeueOutputBuffer(info, 50);
            if (outputBufferIndex < 0) {
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoIndex = mediaMuxer.addTrack(encodeCodec.getOutputFormat());
                    mediaMuxer.start();
                    countDownLatch.countDown();
                }
                continue;
            }
            ByteBuffer byteBuffer = encodeCodec.getOutputBuffers()[outputBufferIndex];
            mediaMuxer.writeSampleData(videoIndex, byteBuffer, info);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
            encodeCodec.releaseOutputBuffer(outputBufferIndex, false);
        }
        countDownLatch.countDown();
        encoderFinishLatch.countDown();
    }

    public void stopVideoEncoder() {
        // Queues end of stream with no bitmap, which makes the drain thread write the final buffer
        // and count encoderFinishLatch down.
        writeData(null, 0L, true);
    }

    public void stopAudioEncoder() {
        // Counts the audio side down on encoderFinishLatch, because audio samples come through
        // writeCompressAudioData, which has no finish signal of its own.
        encoderFinishLatch.countDown();
    }

    /**
     * Runs once per prepare on the pool. After all streams end it stops the muxer, only logging a
     * failure, calls release, reports success as the inverse of interrupt with the message
     * "interrupt" on abort, and deletes the output file when interrupted.
     */
    private void waitEnd() {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                try {
                    encoderFinishLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mediaMuxer != null) {
                    try {
                        mediaMuxer.stop();
                    } catch (IllegalStateException e) {
                        SmartLog.e("", "muxer stop failed");
                    }
                }
                release();
                // Notification result
                if (videoEncoderCallback != null) {
                    videoEncoderCallback
                        .onFinished(!interrupt, interrupt ? "interrupt" : "");
                }

                // Delete the file when discontinuing the recording
                if (interrupt) {
                    if (!new File(saveRootPath).delete()) {
                        SmartLog.e("", "delete interrupt failed");
                    }
                }
            }
        });
    }

    public void interrupt() {
        this.interrupt = true;
    }

    public void setVideoEncoderCallback(VideoEncoderCallback videoEncoderCallback) {
        this.videoEncoderCallback = videoEncoderCallback;
    }

    @KeepOriginal
    public interface VideoEncoderCallback {
        /**
         * Callback after completion.
         *
         * @param success success label
         * @param msg suggest information
         */
        void onFinished(boolean success, String msg);
    }
}
