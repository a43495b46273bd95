/*
 * Produces video thumbnails for a caller by reusing frames saved as <time>.cache files in a
 * per-video cache directory named by the file's SHA-256, and by decoding missing ones through
 * ThumbnailCodecPool. getThumbnails starts a consumer on ThreadPool that drains outQueue and hands
 * each in-range frame to the callback. Meanwhile the calling thread picks a frame source: it
 * replays frames recorded in a JSON file_db, derives a coarser spacing from cached frames, or
 * decodes anew. Each source feeds outQueue and then clears isRunning, which lets the consumer
 * finish and report onSuccess. getFirstFrame serves one cover frame from the same cache, and
 * release stops decoding and waits for isRunning to drop.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.ConstantUtil;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.Sha256Utils;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ThumbnailExtractor {
    public static final String TAG = "ThumbnailExtractor";

    /**
     * Subdirectory under the external cache directory; each video gets its own folder below it,
     * named by its content hash.
     */
    public static final String CACHE_PATH = HVEApplication.getInstance().getTag() + "videoCache";

    /**
     * Per-video cache directory resolved by getCacheFile; repackFullFilePath and readThumbnailData
     * build paths from it, so it must be set before they are called.
     */
    public File cacheFile;

    /**
     * Frame times in microseconds, as strings taken from .cache file names. A Vector because codec
     * callbacks append to it while the loader and the consumer thread read or clear it.
     */
    public Vector<String> cacheFileNameList = new Vector<>();

    /**
     * Hand-off from producers (local replay, subsampling, codec callbacks) to the consumer thread
     * started by getThumbnails; each element is a frame time string that repackFullFilePath turns
     * into a file path.
     */
    public Queue<String> outQueue = new ConcurrentLinkedQueue<>();

    public String videoPath;

    /**
     * True while a producer may still add frames. The consumer loop keeps going while this is set
     * and interrupt is not, and in any case until outQueue is empty.
     */
    public volatile boolean isRunning = false;

    /**
     * Set by release to stop the consumer and the cache loops; nothing in this class sets it back
     * to false.
     */
    public volatile boolean interrupt = false;

    /**
     * Expects callBackMap to hold call_bitmap_back, start_time and end_time in milliseconds (a
     * negative end_time means no upper bound), width, height, and space_time or space_frame;
     * unboxing a missing key fails with NullPointerException.
     */
    public void getThumbnails(String filePath, HashMap<String, Object> callBackMap,
                              HVEThumbnailCallback callback) {
        videoPath = filePath;
        // Set before the consumer starts so that its loop condition holds until a producer calls
        // notifyFinished.
        isRunning = true;
        boolean callBitmapBack = (Boolean) callBackMap.get("call_bitmap_back");
        ThreadPool.getInstance().run(() -> {
                Thread.currentThread().setName("ThumbnailExtractor");
                SmartLog.i(getTag(), "queue running Start:" + outQueue.size() + "/" + isRunning);
                // The consumer spins until production stops and the queue is drained, and the
                // inner loop empties the queue on each pass. For example, with start_time 1000 and
                // end_time -1, a frame named 500000 is dropped and one named 1500000 is delivered.
                while ((isRunning && !interrupt) || (outQueue.size() > 0)) {
                    while (outQueue.peek() != null) {
                        String fileName = outQueue.poll();
                        if (fileName != null) {
                            if (isFileInStartAndEnd(Long.parseLong(fileName),
                                    (Long) callBackMap.get("start_time"),
                                    (Long) callBackMap.get("end_time"))) {
                                // A null callback still drains the queue, just without delivering
                                // anything.
                                if (callback == null) {
                                    continue;
                                }
                                try {
                                    // Bitmaps are decoded only when call_bitmap_back is true; the
                                    // path callback fires either way.
                                    if (callBitmapBack) {
                                        callback.onImageAvailable(FileUtil.getBitmapFromLocal(
                                                        repackFullFilePath(fileName)), Long.parseLong(fileName));
                                    }
                                    callback.onImagePathAvailable(repackFullFilePath(fileName), Long.parseLong(fileName));
                                } catch (IOException e) {
                                    SmartLog.e(getTag(), "IOException :" + e.getMessage());
                                    // An I/O failure on one frame reports onFail, but the loop
                                    // moves on to the next frame.
                                    callback.onFail("0", new IllegalAccessException("IO Exception"));
                                }
                            }
                        }
                    }
                }
                SmartLog.i(getTag(), "queue end = " + isRunning + "/" + interrupt + "/");
                // Clears the shared state so the instance can start over; onSuccess follows even
                // if onFail was reported earlier.
                outQueue.clear();
                isRunning = false;
                cacheFileNameList.clear();
                if (callback != null) {
                    callback.onSuccess();
                }
        });
        // Runs on the calling thread after the consumer has started. Each exit path must end in
        // notifyFinished, either directly or through a codec callback, or the consumer keeps
        // looping until release sets interrupt.
        try {
            cacheFile = getCacheFile(filePath);
            if (cacheFile == null) {
                if (callback != null) {
                    callback.onFail("0", new IllegalStateException("Can Not Create CacheFile"));
                }
                SmartLog.e(getTag(), "Can not create cacheFile");
                notifyFinished();
                return;
            }
            ThumbnailData thumbnailData = readThumbnailData();
            // calcSpaceTime must run before the cache decision, because that decision reads
            // space_time.
            calcSpaceTime(callBackMap);
            decideLoadThumbnailFromWhere(thumbnailData, filePath, cacheFile, cacheFileNameList, callBackMap);
        } catch (IOException e) {
            SmartLog.e(getTag(), "IOException :" + e.getMessage());
        if (callback != null) {
            callback.onFail("0", new IllegalAccessException("IO Exception"));
        }
        notifyFinished();
        }
    }

    /**
     * Serves one cover bitmap: the first entry of the re-sorted cache list whose time is at least
     * currentVideoStartTime (given in milliseconds, compared as microseconds, so 2000 becomes
     * 2000000). Otherwise ThumbnailCodecPool decodes a frame into the cache directory.
     */
    public void getFirstFrame(String filePath, int width, int height,
                              long currentVideoStartTime, String uuid,
                              HVECoverBitmapCallback callback) throws IOException {
        cacheFile = getCacheFile(filePath);
        if (cacheFile == null) {
            if (callback != null) {
                callback.onFail("0", "Can Not Create CacheFile");
            }
            return;
        }
        // Refreshes cacheFileNameList from disk so that frames cached by earlier runs are found.
        setCacheFileNameList(cacheFile, cacheFileNameList);

        for (String str : cacheFileNameList) {
            long time = Long.parseLong(str);
            if (time >= currentVideoStartTime * 1000) {
                callback.onBitmapAvailable(FileUtil.getBitmapFromLocal(repackFullFilePath(str)), time, uuid);
                return;
            }
        }

        ThumbnailCodecPool.getInstance().getFirstFrame(filePath, currentVideoStartTime * 1000,
                width, height, cacheFile.getCanonicalPath(), new OnCodecThumbnailCallback() {
                    @Override
                    public void onCallback(String filePath) {
                        // The part of the reported name before the first dot is used as the frame
                        // time, and repackFullFilePath turns it back into the full cache path.
                        String time = filePath.split("\\.")[0];
                        try {
                            callback.onBitmapAvailable(FileUtil.getBitmapFromLocal(repackFullFilePath(time)),
                                    Long.parseLong(time), uuid);
                        } catch (IOException e) {
                            SmartLog.e(getTag(), "IOException :" + e.getMessage());
                            if (callback != null) {
                                callback.onFail("0", "IO Exception");
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // release interrupts the codec for videoPath and sets interrupt, which
                        // also stops any getThumbnails run on this instance.
                        release();
                    }

                    @Override
                    public void onFail(String errorCode, Exception e) {
                        if (callback != null) {
                            callback.onFail(errorCode, "Decode First Frame Failed");
                        }
                        release();
                    }
                });
    }

    /**
     * currentUs is in microseconds and the bounds are in milliseconds, so both bounds are scaled
     * by 1000; a negative endTimeMs removes the upper bound. For example, start 1000 and end 3000
     * accept 1000000 through 3000000 inclusive.
     */
    private Boolean isFileInStartAndEnd(long currentUs, long startTimeMs, long endTimeMs) {
        return (currentUs >= startTimeMs * 1000L) && (currentUs <= endTimeMs * 1000L || endTimeMs < 0);
    }

    /**
     * Builds <cache dir>/<time>.cache, and returns an empty string when no cache directory is set.
     */
    private String repackFullFilePath(String presentTime) throws IOException {
        if (cacheFile == null) {
            SmartLog.e(getTag(), "Can not create cacheFile");
            return "";
        }
        return cacheFile.getCanonicalPath() + File.separator + presentTime + ".cache";
    }

    /**
     * Keys the cache by the SHA-256 of the video file, so the same content shares frames across
     * paths. Returns null when the hash, the context or its external cache directory is
     * unavailable; the mkdirs result is only logged, and the File is returned either way.
     */
    private File getCacheFile(String filePath) throws IOException {
        String fileMD5 = Sha256Utils.getBytesSha256(new File(filePath), true);
        if (fileMD5 == null) {
            return null;
        }
        if (HVEEditorLibraryApplication.getContext() == null) {
            return null;
        }
        if (HVEEditorLibraryApplication.getContext().getExternalCacheDir() == null) {
            return null;
        }
        String cacheFilePath = HVEEditorLibraryApplication.getContext().getExternalCacheDir().getCanonicalPath()
                + File.separator + CACHE_PATH + File.separator + fileMD5;
        File temp = new File(cacheFilePath);
        if (!temp.exists()) {
            SmartLog.i(getTag(), "Create CacheFile = " + temp.mkdirs());
        }
        return temp;
    }

    /**
     * Loads the JSON index file_db from the cache directory as ThumbnailData, reading it in
     * 2048-char chunks. A missing or unreadable file is logged and yields null, which makes the
     * caller decode from the codec.
     */
    private ThumbnailData readThumbnailData() throws IOException {
        ThumbnailData thumbnailData = null;
        if (cacheFile == null) {
            SmartLog.e(getTag(), "Can not create cacheFile");
            return thumbnailData;
        }
        String dataPath = cacheFile.getCanonicalPath() + File.separator + "file_db";
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(dataPath), "UTF-8"));
            char[] data = new char[2048];
            StringBuilder sb = new StringBuilder();
            int num;
            while ((num = fileReader.read(data)) != -1) {
                sb.append(new String(data, 0, num));
            }
            String db = sb.toString();
            thumbnailData = JSON.parseObject(db, ThumbnailData.class);
        } catch (IOException e) {
            SmartLog.i(TAG, "No DB FILE");
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    SmartLog.e(getTag(), "ReadThumbnailData Error :" + e.getMessage());
                }
            }
        }
        return thumbnailData;
    }

    /**
     * Chooses one of three sources: replay of a recorded entry with the same spacing, subsampling
     * of cached frames for a coarser spacing, or a fresh decode through preLoadThumbnail. Spacing
     * values in ThumbnailData are in microseconds, so space_time is scaled by 1000 before each
     * comparison.
     */
    private void decideLoadThumbnailFromWhere(ThumbnailData thumbnailData, String filePath, File cacheFile,
                                              List<String> cacheFileNameList,HashMap<String,Object> callBackMap) throws IOException {
        if (cacheFile == null) {
            SmartLog.e(getTag(), "Create CacheFile Failed !");
            return;
        }
        String[] cacheList = cacheFile.list();
        // With no index or no cached files there is nothing to reuse.
        if (thumbnailData == null || !cacheFile.exists() || cacheList == null || cacheList.length == 0) {
            preLoadThumbnail(filePath, callBackMap);
            return;
        }
        setCacheFileNameList(cacheFile, cacheFileNameList);
        // Only a count check: the cached files must number exactly as many as the times recorded
        // for this spacing.
        boolean isFull = dataIsFull(thumbnailData, cacheFileNameList,
                (Long) callBackMap.get("space_time") * 1000);
        if (!isFull) {
            preLoadThumbnail(filePath, callBackMap);
            return;
        }
        // Once dataIsFull has succeeded, readDataFromLocal finds that same first matching entry,
        // moves its offSet to start_time and stores its index in thumbnailData.offset.
        if (readDataFromLocal(thumbnailData,callBackMap)) {
            SmartLog.i(getTag(), "load Thumbnail from local");
            boolean success = true;
            ThumbnailData.Thumbnails thumbnail = thumbnailData.thumbnails.get(thumbnailData.offset);
            List<String> replayNames = new ArrayList<>();
            // Walks the recorded times from offSet. Any time without a cached file, or an entry
            // marked unsuccessful, aborts the replay so that the code below tries another source.
            for (int i = thumbnail.offSet; i < thumbnail.thumbnailTimes.size() && !interrupt; i++) {
                if (thumbnail.success) {
                    long presentTime = thumbnail.thumbnailTimes.get(i);
                    if (!cacheFileNameList.contains(String.valueOf(presentTime))) {
                        success = false;
                        break;
                    }
                    // Here end_time applies only when positive; zero and negative values both mean
                    // no cut-off in this loop.
                    if ((Long) callBackMap.get("end_time") > 0
                            && presentTime >= (Long) callBackMap.get("end_time") * 1000) {
                        break;
                    }
                    // Collects the sorted cached name at the same index, queued once the replay
                    // succeeds. This relies on dataIsFull having found the cached count equal to
                    // the recorded times.
                    if (i < cacheFileNameList.size()) {
                        replayNames.add(cacheFileNameList.get(i));
                        thumbnail.offSet = i;
                    }
                } else {
                    success = false;
                    break;
                }
            }
            // Frames are queued only after the whole walk succeeds, so a failed replay queues
            // nothing.
            if (success) {
                outQueue.addAll(replayNames);
                notifyFinished();
                return;
            }
        }
        // Cached frames can serve a spacing coarser than the one they were decoded at. Thresholds
        // advance by spaceTime from 0 regardless of which frame was taken: with 200000 µs spacing
        // and ascending frames 0, 40000, ..., 440000, the frames 0, 200000 and 400000 are picked.
        if ((Long) callBackMap.get("space_time") * 1000 > thumbnailData.decodeSpaceTime) {
            SmartLog.i(getTag(), "load Thumbnail from local,but the space time is diff");
            ThumbnailData.Thumbnails thumbnails = new ThumbnailData.Thumbnails();
            thumbnails.thumbnailTimes = new ArrayList<>();
            thumbnails.spaceTime = (Long) callBackMap.get("space_time") * 1000;
            long spaceTime = thumbnails.spaceTime;
            long nextFrameTime = 0;
            for (int i = 0; i < cacheFileNameList.size() && !interrupt; i++) {
                long currentTime = Long.parseLong(cacheFileNameList.get(i));
                if (currentTime >= nextFrameTime) {
                    thumbnails.thumbnailTimes.add(currentTime);
                    // Frames are queued when end_time is negative (no upper bound) or the frame is
                    // not past it. start_time is filtered by the worker.
                    if ((Long) callBackMap.get("end_time") < 0
                            || currentTime <= (Long) callBackMap.get("end_time") * 1000) {
                        boolean outSuccess = outQueue.offer(cacheFileNameList.get(i));
                        if (!outSuccess) {
                            SmartLog.w(getTag(), "outQueue Failed");
                        }
                    }
                    nextFrameTime = nextFrameTime + spaceTime;
                }
            }
            // The derived entry is saved to file_db only when not interrupted, so a partial list
            // is not recorded.
            if (!interrupt) {
                thumbnailData.thumbnails.add(thumbnails);
                FileUtil.writeDataToFile(thumbnailData, cacheFile.getCanonicalPath(), "file_db");
            }
            notifyFinished();
        } else {
            // A spacing no coarser than the cached decode needs new frames from the codec.
            preLoadThumbnail(filePath,callBackMap);
        }
    }

    /**
     * Signals that no more frames will be produced; the consumer exits once outQueue is also
     * empty.
     */
    private void notifyFinished() {
        isRunning = false;
    }

    /**
     * Picks the first recorded entry whose spacing equals space_time in microseconds, points its
     * offSet at start_time and stores its index. Returns false when no entry matches.
     */
    private boolean readDataFromLocal(ThumbnailData thumbnailData, HashMap<String, Object> callBackMap) {
        long userSpaceTime = (Long) callBackMap.get("space_time") * 1000;
        for (int i = 0; i < thumbnailData.thumbnails.size(); i++) {
            ThumbnailData.Thumbnails thumbnail = thumbnailData.thumbnails.get(i);
            if (thumbnail.spaceTime == userSpaceTime) {
                long startTime = (Long) callBackMap.get("start_time");
                resetThumbnailOffset(thumbnail,startTime * 1000);
                thumbnailData.offset = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first entry with a matching spacing is considered; no match counts as not full.
     */
    private boolean dataIsFull(ThumbnailData thumbnailData, List<String> cacheFileNameList, long userSpaceTime) {
        for (int i = 0; i < thumbnailData.thumbnails.size(); i++) {
            ThumbnailData.Thumbnails thumbnail = thumbnailData.thumbnails.get(i);
            if (thumbnail.spaceTime == userSpaceTime) {
                return cacheFileNameList.size() == thumbnail.thumbnailTimes.size();
            }
        }
        return false;
    }

    /**
     * Sets offSet to the index of the first recorded time at or after startTime (in microseconds).
     * For example, times 0, 200000, 400000 with start 300000 give 2. If no time qualifies, offSet
     * keeps its previous value.
     */
    private void resetThumbnailOffset(ThumbnailData.Thumbnails thumbnail, long startTime) {
        for (int i = 0; i < thumbnail.thumbnailTimes.size(); i++) {
            Long time = thumbnail.thumbnailTimes.get(i);
            if (time >= startTime) {
                thumbnail.offSet = i;
                return;
            }
        }
    }

    /**
     * Decodes the whole video (range 0 to -1) at space_time spacing and width x height into the
     * cache directory. Each decoded file's time is added to cacheFileNameList, the list is
     * re-sorted and its last element is queued. Success and failure both call notifyFinished so
     * the consumer can end.
     */
    public void preLoadThumbnail(String filePath,HashMap<String, Object> callBackMap) throws IOException {
        if (cacheFile == null) {
            SmartLog.e(getTag(), "Can not create cacheFile");
            return;
        }
        SmartLog.i(getTag(), "load Thumbnail from codec");
        // Cleared because the decode rebuilds the list from its callbacks.
        cacheFileNameList.clear();
        ThumbnailCodecPool.getInstance().getThumbNail(filePath, 0, -1,
                (Long) callBackMap.get("space_time") * 1000,
                (Integer) callBackMap.get("width"),
                (Integer) callBackMap.get("height"),
                 cacheFile.getCanonicalPath(), new OnCodecThumbnailCallback() {
                    @Override
                    public void onCallback(String filePath) {
                        cacheFileNameList.add(filePath.split("\\.")[0]);
                        ConstantUtil.reSortCacheFiles(cacheFileNameList);
                        boolean outSuccess = outQueue.offer(cacheFileNameList.get(cacheFileNameList.size() - 1));
                        if (!outSuccess) {
                            SmartLog.w(getTag(), "outQueue Failed");
                        }
                    }

                    @Override
                    public void onSuccess() {
                        notifyFinished();
                        SmartLog.i(getTag(), "on Load By Codec Success");
                    }

                    @Override
                    public void onFail(String errorCode, Exception e) {
                        notifyFinished();
                        SmartLog.i(getTag(), "on Load By Codec Fail :" + errorCode);
                    }
                });
    }

    /**
     * A positive space_frame overrides space_time with space_frame * 40 ms, so 5 gives 200;
     * otherwise space_time is left as supplied.
     */
    public void calcSpaceTime(HashMap<String, Object> callBackMap) {
        int spaceFrame = (Integer) callBackMap.get("space_frame");
        if (spaceFrame > 0) {
            long spaceTime =  spaceFrame * 40L;
            callBackMap.put("space_time", spaceTime);
        }
    }

    /**
     * Replaces the list with the times of every .cache file in the directory, which leaves out
     * file_db. If listing fails, the list is left untouched.
     */
    private void setCacheFileNameList(File cacheFile, List<String> cacheFileNameList) {
        if (cacheFile == null) {
            return;
        }
        String[] names = cacheFile.list();
        if (names == null) {
            return;
        }
        cacheFileNameList.clear();
        for (String str : names) {
            if (str.endsWith(".cache")) {
                cacheFileNameList.add(getTimeFromName(str));
            }
        }
        ConstantUtil.reSortCacheFiles(cacheFileNameList);
    }

    /**
     * Returns the text before the first dot, so 1200000.cache gives 1200000.
     */
    private String getTimeFromName(String name) {
        return name.split("\\.")[0];
    }

    /**
     * Interrupts decoding for videoPath, then spins re-setting interrupt until isRunning is false,
     * that is until a producer has called notifyFinished or the consumer has ended. interrupt
     * stays true afterwards.
     */
    public boolean release() {
        ThumbnailCodecPool.getInstance().interrupt(videoPath);
        while (isRunning) {
            interrupt = true;
        }
        interrupt = true;
        outQueue.clear();
        SmartLog.i(getTag(), "on Load Interrupted");
        return true;
    }

    /**
     * Appends the instance hash code so that log lines from concurrent extractors can be told
     * apart.
     */
    private String getTag() {
        return TAG + this.hashCode();
    }
}
