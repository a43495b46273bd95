/*
 * Decodes video frames into JPEG files named by presentation time, running each request on the
 * shared thread pool and reporting each frame and the final result through its callback. Thumbnail
 * requests are capped at six running tasks; a new request pushes the oldest running one into a
 * wait list, which ends its decode loop until wakeWaitTask restarts it. First-frame cover requests
 * use their own running and waiting lists. A thumbnail run that finishes normally writes a
 * ThumbnailData record into the save directory; cover runs write none.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 缩略图生成任务池
 */
public class ThumbnailCodecPool {

    public final static String TAG = "ThumbnailCodecPool";

    /**
     * File name of the ThumbnailData record written into saveRootPath after a thumbnail run
     * completes without interruption.
     */
    public final static String NAME_DB = "file_db";

    /**
     * Limit on running thumbnail tasks; the seventh request evicts the oldest. getFirstFrame also
     * checks it before deciding whether to queue a cover.
     */
    public final static int MAX_CODEC_SIZE = 6;

    /**
     * Index 0 is the oldest running task and is the one evicted when the list is full, so the
     * newest requests always get to run.
     */
    public final List<CodecTask> runningCodecTasks = new Vector<>();

    //List<CodecTask>忙时等待提取缩略图的任务列表
    public List<CodecTask> waitCodecTasks = new Vector<>();

    public final List<CodecTask> runningCoverCodecTasks = new Vector<>();

    //List<CodecTask>忙时等待提取封面的任务列表
    public List<CodecTask> waitCoverCodecTasks = new Vector<>();

    /**
     * Suffix added to a frame's presentation time in microseconds to form its file name, e.g. a
     * frame at 2000000 is saved as 2000000.cache.
     */
    public static final String THUMBNAIL_LAST_NAME = ".cache";

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time getInstance touches this class.
     */
    private static class ThumbnailCodecPoolHolder {
        public static ThumbnailCodecPool INSTANCE = new ThumbnailCodecPool();
    }

    public static ThumbnailCodecPool getInstance() {
        return ThumbnailCodecPoolHolder.INSTANCE;
    }

    /**
     * Request state shared between the caller and the worker thread. The worker advances startTime
     * while decoding, so an evicted task resumes from its last output frame.
     */
    private static class CodecTask {

        public String filePath;

        public long startTime;

        /**
         * A negative value, or one past the track duration, is replaced by the duration before
         * decoding.
         */
        public long endTime;

        /**
         * Gap in microseconds between saved thumbnails; calcSize divides by it, so thumbnail
         * requests need it positive. Covers leave it 0 and skip calcSize.
         */
        public long spaceTimeUs;

        public int width;

        public int height;

        /**
         * Volatile because interrupt and release spin on it from another thread until the worker
         * clears it.
         */
        public volatile boolean isRunning;

        /**
         * Set when the task is evicted to the wait list; the decode loop checks it and exits
         * without reporting a result.
         */
        public boolean addToWait;

        public String saveRootPath;

        public OnCodecThumbnailCallback callback;

        public boolean isCover;

        public CodecOutputSurface.ForceStopRender forceStop = new CodecOutputSurface.ForceStopRender();
    }

    /**
     * A request is dropped if any running or waiting task's path contains filePath as a substring;
     * a null element ends that list's scan early.
     */
    public void getThumbNail(String filePath, long startTime, long endTime, long spaceTimeUs,
                             int width, int height, String saveRootPath, OnCodecThumbnailCallback callback) {
        for (CodecTask runningCodec : runningCodecTasks) {
            if (runningCodec == null) {
                break;
            }
            if (runningCodec.filePath.contains(filePath)) {
                SmartLog.i(TAG, "Same Path,No Codec Created");
                return;
            }
        }
        for (CodecTask waitCodeTask : waitCodecTasks) {
            if (waitCodeTask == null) {
                break;
            }
            if (waitCodeTask.filePath.contains(filePath)) {
                SmartLog.e(TAG, "Same Path,No Codec Created");
                return;
            }
        }
        CodecTask task = new CodecTask();
        task.filePath = filePath;
        task.startTime = startTime;
        task.endTime = endTime;
        task.spaceTimeUs = spaceTimeUs;
        task.width = width;
        task.height = height;
        task.saveRootPath = saveRootPath;
        task.callback = callback;
        // 运行队列已满时，将最早的运行任务移入等待队列
        if (runningCodecTasks.size() >= MAX_CODEC_SIZE) {
            // The evicted task's worker sees addToWait, leaves its loop, releases its codec and
            // returns; it runs again only when wakeWaitTask picks it.
            CodecTask codecTask = runningCodecTasks.get(0);
            codecTask.addToWait = true;
            waitCodecTasks.add(codecTask);
            runningCodecTasks.remove(codecTask);
        }
        runningCodecTasks.add(task);
        getThumbNail(task);
    }

    /**
     * Cover requests are not deduplicated. They queue only when the thumbnail running list is full
     * and a cover task is running.
     */
    public void getFirstFrame(String filePath, long startTime, int outWidth, int outHeight,
                              String saveRootPath, OnCodecThumbnailCallback callback) {
        CodecTask task = new CodecTask();
        task.filePath = filePath;
        task.startTime = startTime;
        task.width = outWidth;
        task.height = outHeight;
        task.saveRootPath = saveRootPath;
        task.callback = callback;
        task.isCover = true;
        // Both must hold: with fewer than six thumbnail tasks running, a cover starts at once
        // however many covers already run.
        if (runningCodecTasks.size() >= MAX_CODEC_SIZE && !runningCoverCodecTasks.isEmpty()) {
            waitCoverCodecTasks.add(task);
            return;
        }
        runningCoverCodecTasks.add(task);
        getThumbNail(task);
    }

    /**
     * Validates the file, sets up a decoder rendering into an offscreen surface, then feeds and
     * drains it until enough frames are saved, the stream ends, or the task is stopped or evicted,
     * and finally releases everything and hands the slot to a waiting task.
     */
    private void getThumbNail(final CodecTask codecTask) {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                if (codecTask == null) {
                    return;
                }
                Thread.currentThread().setName("ThumbnailCodecPool");
                MediaExtractor mediaExtractor = null;
                try {
                    SmartLog.i(getTag(), "real codec Thumbnail --->" + codecTask.startTime + "----->" + codecTask.filePath);
                    // The flag is set here on the worker thread and cleared only after the decode
                    // loop ends, so a second submission of the same task object returns here.
                    if (codecTask.isRunning) {
                        SmartLog.e(TAG, "Wrong Request: Current Is Running");
                        return;
                    }
                    codecTask.isRunning = true;
                    // 解码的所有信息类 使用json持久化
                    ThumbnailData thumbnailData = new ThumbnailData();
                    thumbnailData.decodeSpaceTime = codecTask.spaceTimeUs;
                    ThumbnailData.Thumbnails thumbnails = new ThumbnailData.Thumbnails();
                    List<ThumbnailData.Thumbnails> thumbnailsList = new ArrayList<>();
                    thumbnailsList.add(thumbnails);
                    thumbnailData.thumbnails = thumbnailsList;
                    thumbnails.spaceTime = codecTask.spaceTimeUs;
                    thumbnails.thumbnailTimes = new ArrayList<>();
                    thumbnails.success = false;
                    // 1.获取并配置视频解码器
                    mediaExtractor = new MediaExtractor();
                    mediaExtractor.setDataSource(codecTask.filePath);
                    // A null format means no video track was found, and the task fails before any
                    // decoder is created.
                    MediaFormat mediaFormat = CodecUtil.getMediaFormat(mediaExtractor, "video/", true); // 视轨
                    if (mediaFormat == null) {
                        SmartLog.e(getTag(), "Wrong Video Format,IS Null");
                        failTask(codecTask, mediaExtractor);
                        return;
                    }
                    // Decoding must start at a sync frame, so the seek lands at or before
                    // startTime; the earlier frames are decoded but dropped further down.
                    mediaExtractor.seekTo(codecTask.startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    int rotation = 0;
                    if (mediaFormat.containsKey("rotation-degrees")) {
                        rotation = mediaFormat.getInteger("rotation-degrees");
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);//解码输出的视频帧格式为FormatSurface
                    String mime;
                    if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                        mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                        if (mime == null) {
                            SmartLog.e(getTag(), "Wrong MIME -- IS Null,Can Not Get Thumbnail");
                            failTask(codecTask, mediaExtractor);
                            return;
                        }
                    } else {
                        SmartLog.e(getTag(), "Wrong MIME --Do Not Contains MIME,Can Not Get Thumbnail");
                        failTask(codecTask, mediaExtractor);
                        return;
                    }
                    int width;
                    int height;
                    // For 90 or 270 degree rotation the stored size is swapped so width and height
                    // describe the displayed picture.
                    if (rotation == 0 || rotation == 180) {
                        width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    } else {
                        width = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);//视频的渲染宽度
                        height = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);//视频的渲染高度
                    }
                    // The short side is set to the requested size and the long side keeps the
                    // aspect: a 1920x1080 landscape video with height 100 gives width
                    // 100/1080*1920 = 177; a 1080x1920 portrait one with width 100 gives height
                    // 177.
                    if (width > height) {
                        width = (int) ((double) codecTask.height / height * width);
                        height = codecTask.height;
                    } else {
                        height = (int) ((double) codecTask.width / width * height);
                        width = codecTask.width;
                    }
                    MediaCodec mediaCodec = MediaCodec.createDecoderByType(mime);//用从MediaExtractor获取的format来创建解码器
                    CodecOutputSurface codecOutputSurface = new CodecOutputSurface(width, height);
                    mediaCodec.configure(mediaFormat, (codecOutputSurface.getSurface()), null, 0); // 用解码器配置参数
                    mediaCodec.start();//调用start()进入Executing状态，此时可以处理数据
                    boolean canStop = false;
                    //解码需要解码的帧数
                    long hasDecodeCount = 0;
                    long totalDecodeCount;
                    long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                    if (codecTask.endTime < 0 || codecTask.endTime > duration) {
                        codecTask.endTime = duration;
                    }
                    if (codecTask.isCover) {
                        totalDecodeCount = 1;
                    } else {
                        // Counts from the sample time after the seek, i.e. the sync frame, not
                        // from startTime, so the budget may include one extra frame.
                        totalDecodeCount = ThumbnailCodecPool.this.calcSize(
                                mediaExtractor.getSampleTime(), codecTask.endTime, codecTask.spaceTimeUs);
                    }
                    //nextFrameTime表示需要查询的下一帧的time
                    long nextFrameTime = codecTask.startTime;
                    // Feeding input and draining output happen in the same pass; both dequeue
                    // calls wait at most 50 microseconds so the stop flags are rechecked often.
                    while (!canStop && !codecTask.forceStop.isForceStop() && !codecTask.addToWait) {
                        int inputIndex = mediaCodec.dequeueInputBuffer(50);
                        if (inputIndex >= 0) {
                            ByteBuffer byteBuffer = mediaCodec.getInputBuffers()[inputIndex];//inputBuffer理解为解码器的数据输入
                            int length = mediaExtractor.readSampleData(byteBuffer, 0); //读数据
                            if (length > 0) {
                                mediaCodec.queueInputBuffer(inputIndex, 0, length, mediaExtractor.getSampleTime(), 0);//将inputBuffer送去解码
                                mediaExtractor.advance(); //读下一帧的数据
                            } else {
                                // Once the extractor has no more samples, an empty end-of-stream
                                // buffer tells the decoder to flush its remaining frames.
                                mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);//send null data,Signal end of stream
                            }
                        }
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();//返回解码后的信息，分配一个bufferInfo实例以供MediaCodec填充值
                        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 50);//outputBuffer理解为解码器的数据输出。解码后的数据输出到bufferInfo中，并返回index
                        if (outputIndex >= 0) {
                            boolean needRender;
                            long currentRenderTime = bufferInfo.presentationTimeUs;
                            /*输出bufferInfo中的flags标志为BUFFER_FLAG_END_OF_STREAM，
                                或者是解码后的次数不小于需要解码的次数，那么表示本次解码可以停止，停止本循环。*/
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || hasDecodeCount >= totalDecodeCount) {
                                canStop = true;
                            }
                            // The continue skips the second stop check below, so the stop decision
                            // for these dropped frames rests on the check above.
                            if (currentRenderTime < codecTask.startTime) {
                                //早于起始时间的帧不渲染，直接释放
                                mediaCodec.releaseOutputBuffer(outputIndex, false);
                                continue;
                            }
                            // 将起始时间更新为当前解码到的时间
                            codecTask.startTime = bufferInfo.presentationTimeUs;
                            // nextFrameTime moves in fixed steps from the original start, not from
                            // the saved frame: with a 1000000 step, a frame saved at 1033333 makes
                            // the next target 2000000.
                            if (currentRenderTime >= nextFrameTime) {
                                needRender = true;
                            } else {
                                needRender = false;
                            }
                            if (needRender) {//需要渲染
                                // An existing file for this timestamp is reused without rendering;
                                // the callback then gets the bare timestamp, while a newly saved
                                // frame reports the name with its suffix.
                                if (isFileExits(codecTask.saveRootPath + File.separator + currentRenderTime + THUMBNAIL_LAST_NAME)) {
                                    hasDecodeCount += 1;
                                    addTimeStamp(thumbnails, bufferInfo.presentationTimeUs);
                                    if (codecTask.callback != null) {
                                        codecTask.callback.onCallback(String.valueOf(currentRenderTime));
                                    }
                                    // A cover needs only the first frame at or after startTime, so
                                    // the loop ends here and the codec is released below.
                                    if (codecTask.isCover) {
                                        break;
                                    }
                                    mediaCodec.releaseOutputBuffer(outputIndex, false); // 释放输出数据
                                    nextFrameTime += codecTask.spaceTimeUs;
                                    continue;
                                }
                                // The save directory is created if missing before the frame file
                                // is written.
                                File file = new File(codecTask.saveRootPath);
                                if (!file.exists()) {
                                    SmartLog.i(getTag(), "Create DB File ： " + file.mkdirs());
                                }
                                SmartLog.i(getTag(), "Create DB File :" + file.mkdirs());
                                // Rendering sends the frame to the surface; awaitNewImage below
                                // must come after this call, otherwise no new image arrives.
                                mediaCodec.releaseOutputBuffer(outputIndex, true); // 渲染到Surface，在awaitNewImage()前调用
                                hasDecodeCount += 1;
                                //阻塞直到可用于 SurfaceTexture的新数据
                                codecOutputSurface.awaitNewImage(codecTask.forceStop);
                                codecOutputSurface.drawImage(); // 渲染
                                String outputFile = codecTask.saveRootPath + File.separator
                                        + currentRenderTime + THUMBNAIL_LAST_NAME;
                                Bitmap frameBitmap = codecOutputSurface.getSquareDisplayFrameBitmap();
                                saveFrameToFile(frameBitmap, outputFile);
                                //一定要释放掉
                                frameBitmap.recycle();
                                if (codecTask.callback != null) {
                                    codecTask.callback.onCallback(currentRenderTime + THUMBNAIL_LAST_NAME);
                                }
                                if (codecTask.isCover) {
                                    break;
                                }
                                nextFrameTime += codecTask.spaceTimeUs;
                                addTimeStamp(thumbnails, bufferInfo.presentationTimeUs);
                            } else {
                                mediaCodec.releaseOutputBuffer(outputIndex, false);
                            }
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                                    || hasDecodeCount >= totalDecodeCount) {
                                canStop = true;
                            }
                        }
                    }
                    SmartLog.e(TAG, "prepare release");
                    // Cleared before the codec is released because interrupt and release spin on
                    // this flag.
                    codecTask.isRunning = false;
                    codecOutputSurface.release();
                    mediaCodec.flush();
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaExtractor.release();
                    //封面获取，不写 Json 文件
                    if (codecTask.isCover) {
                        if (codecTask.callback != null) {
                            codecTask.callback.onSuccess();
                        }
                        // A finished cover frees its slot and starts the oldest waiting cover, if
                        // any.
                        runningCoverCodecTasks.remove(codecTask);
                        if (!waitCoverCodecTasks.isEmpty()) {
                            CodecTask waitFirst = waitCoverCodecTasks.get(0);
                            waitCoverCodecTasks.remove(waitFirst);
                            runningCoverCodecTasks.add(waitFirst);
                            ThumbnailCodecPool.this.getThumbNail(waitFirst);
                        }
                        return;
                    }
                    // An evicted task gave up its slot at eviction time, so it must not call
                    // wakeWaitTask or report a result.
                    if (codecTask.addToWait) { // 已经添加到等待队列，则无需考虑以下情况
                        SmartLog.i(getTag(), "codec release and addToWait " + codecTask.filePath);
                        return;
                    }
                    // A forced stop reports failure with code "1" and still frees the slot for a
                    // waiting task.
                    if (codecTask.forceStop.isForceStop()) {//被打断，强制停止
                        if (codecTask.callback != null) {
                            codecTask.callback.onFail("1", new Exception());
                        }
                        wakeWaitTask(codecTask);
                        return;
                    }
                    // Reached only when the loop ended by end of stream or by reaching the frame
                    // count.
                    thumbnails.success = true;
                    //写入file_db json内容
                    FileUtil.writeDataToFile(thumbnailData, codecTask.saveRootPath, NAME_DB);
                    if (codecTask.callback != null) {
                        codecTask.callback.onSuccess();
                    }
                    wakeWaitTask(codecTask); // 唤醒等待队列
                } catch (IOException e) {
                    SmartLog.e(TAG, "IO Exception : " + e.getMessage());
                    failTask(codecTask, mediaExtractor);
                }
            }
        });
    }

    //根据时间戳保存成文件
    private void saveFrameToFile(Bitmap bitmap, String fileName) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
        } catch (FileNotFoundException e) {
            SmartLog.w(TAG, "Create Bitmap Filed");
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    //任务失败时释放提取器并让出运行位置
    private void failTask(CodecTask codecTask, MediaExtractor mediaExtractor) {
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        codecTask.isRunning = false;
        if (codecTask.callback != null) {
            codecTask.callback.onFail("1", new Exception());
        }
        // Thumbnail tasks free their slot through wakeWaitTask; cover tasks remove themselves and
        // start the next waiting cover.
        if (!codecTask.isCover) {
            wakeWaitTask(codecTask);
            return;
        }
        runningCoverCodecTasks.remove(codecTask);
        if (!waitCoverCodecTasks.isEmpty()) {
            CodecTask waitFirst = waitCoverCodecTasks.get(0);
            waitCoverCodecTasks.remove(waitFirst);
            runningCoverCodecTasks.add(waitFirst);
            getThumbNail(waitFirst);
        }
    }

    //唤醒队列
    private void wakeWaitTask(CodecTask runningCodecTask) {
        SmartLog.i(getTag(), "start wakeWaitTask " + waitCodecTasks.size());
        runningCodecTasks.remove(runningCodecTask);
        if (waitCodecTasks.isEmpty()) {
            return;
        }
        CodecTask firstTask = waitCodecTasks.get(0);
        SmartLog.i(getTag(), "wakeWaitTask---->" + firstTask.filePath);
        firstTask.addToWait = false;
        waitCodecTasks.remove(firstTask);
        runningCodecTasks.add(firstTask);
        getThumbNail(firstTask);
    }

    /**
     * Keeps each timestamp once in the record; the lookup is a linear scan.
     */
    private void addTimeStamp(ThumbnailData.Thumbnails thumbnails, long timeStamp) {
        if (!thumbnails.thumbnailTimes.contains(timeStamp)) {
            thumbnails.thumbnailTimes.add(timeStamp);
        }
    }

    /**
     * For a running task, the caller blocks, setting forceStop repeatedly until the worker clears
     * isRunning; the worker then reports failure. A waiting task is just dropped with no callback.
     * Cover tasks are not matched. Each branch removes one element and returns at once, so the
     * loop does not continue after the removal.
     */
    public void interrupt(String filePath) {
        if (filePath == null) {
            return;
        }
        synchronized (runningCodecTasks) {
            for (CodecTask codecTask : runningCodecTasks) {
                if (codecTask.filePath.equals(filePath)) {
                    while (codecTask.isRunning) {
                        codecTask.forceStop.setForceStop(true);
                    }
                    runningCodecTasks.remove(codecTask);
                    return;
                }
            }
        }
        synchronized (waitCodecTasks) {
            for (CodecTask codecTask : waitCodecTasks) {
                if (codecTask.filePath.equals(filePath)) {
                    waitCodecTasks.remove(codecTask);
                    return;
                }
            }
        }
        SmartLog.i(getTag(), "codec interrupted = " + filePath);
    }

    /**
     * Waits for every running thumbnail task to stop, then empties all four lists and returns
     * true. Running covers are not stopped, only removed from the lists.
     */
    public boolean release() {
        synchronized (runningCodecTasks) {
            waitCodecTasks.clear();
            for (CodecTask codecTask : runningCodecTasks) {
                while (codecTask.isRunning) {
                    codecTask.forceStop.setForceStop(true);
                }
            }
            runningCodecTasks.clear();
            SmartLog.i(getTag(), "codec release");
        }
        synchronized (runningCoverCodecTasks) {
            runningCoverCodecTasks.clear();
            waitCoverCodecTasks.clear();
            return true;
        }
    }

    //判断文件是否存在
    private Boolean isFileExits(String strFile) {
        File file = new File(strFile);
        return file.exists();
    }

    /**
     * Ceiling division: start 0, end 10500000, step 1000000 gives 10 + 1 = 11 frames.
     */
    private long calcSize(long startTimeUs, long endTimeUs, long timeSpace) {
        return ((endTimeUs - startTimeUs) / timeSpace)
                + ((endTimeUs - startTimeUs) % timeSpace != 0 ? 1 : 0);
    }

    /**
     * Adds the instance hash so log lines can be told apart by instance.
     */
    private String getTag() {
        return TAG + this.hashCode();
    }
}
