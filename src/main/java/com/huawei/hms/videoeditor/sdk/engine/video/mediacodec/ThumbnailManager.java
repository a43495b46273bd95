/*
 * Caches extracted frames per video file so that several thumbnail requests on one file share a
 * single extraction. The first request for a path starts a full extraction that records each
 * frame's file path and timestamp in a per-path bean. Every request, new or repeated, gets a
 * ThumbnailTag and its own pool task, which filters those cached frames by its own start, end and
 * spacing and reports them to its callback. Access to the path map and the id counter happens
 * under one static lock, which release also uses to wait for a request's task to stop. Cover
 * frames are fetched separately with a one-off extractor.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.thread.ThreadPool;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ThumbnailManager {

    public final static String TAG = "ThumbnailManager";
    public static final long MIN_SPACE_TIME = 100;
    /**
     * Guards assets and the id counter, and carries the finish handshake: release waits on it and
     * each dispatch task notifies it when done.
     */
    public static final Object lock = new Object();

    /**
     * A path stays here until its last tag is released or releaseAll runs, so later requests reuse
     * frames already extracted.
     */
    public HashMap<String, ThumbnailManagerBean> assets = new HashMap<>();

    /**
     * Only incremented while holding lock, so request ids run "1", "2", and so on without repeats.
     */
    public long tag = 0;

    public static ThumbnailManager getInstance() {
        return ThumbnailManagerHolder.INSTANCE;
    }

    private static class ThumbnailManagerHolder {
        public static ThumbnailManager INSTANCE = new ThumbnailManager();
    }

    /**
     * Handle returned per request and passed back to release; interrupt is set by release and read
     * by the dispatch task on another thread, while finish is set by that task under lock.
     */
    public static class ThumbnailTag {
        public String id;
        public volatile boolean interrupt;
        public boolean finish;

        public String getId() {
            return id;
        }
    }

    static class FileInfo {
        public String filePath;
        public long timeStamp;
    }

    /**
     * State shared by every request on one path; files grows while extraction runs and is read
     * concurrently by dispatch tasks, and success marks that extraction ended, including on
     * failure.
     */
    private static class ThumbnailManagerBean {
        public Vector<FileInfo> files = new Vector<>();
        public boolean success;
        public boolean finish;
        public Vector<ThumbnailTag> tags = new Vector<>();
        public ThumbnailExtractor extractor;
        public boolean interrupt;
        public volatile Exception failure;
    }


    public void getFirstFrame(String filePath, int targetWidth, int targetHeight, long timeUs, String id, HVECoverBitmapCallback callback) {
        realGetFirstFrame(filePath, targetWidth, targetHeight, timeUs, id, callback);
    }

    /**
     * Each call uses a new extractor on a pool thread and skips the path cache; an IOException
     * becomes onFail with code "0" when a callback is given.
     */
    public static void realGetFirstFrame(String filePath, int targetWidth, int targetHeight, long timeUs, String id, HVECoverBitmapCallback callback) {
        ThreadPool.getInstance().run(new Runnable() {
            @Override
            public void run() {
                ThumbnailExtractor extractor = new ThumbnailExtractor();
                try {
                    extractor.getFirstFrame(filePath, targetWidth, targetHeight, timeUs, id, callback);
                } catch (IOException e) {
                    SmartLog.e(TAG, "IOException :" + e.getMessage());
                    if (callback != null) {
                        callback.onFail("0", "IO Exception");
                    }
                }
            }
        });
    }

    public ThumbnailTag getThumbNail(String filePath, ThumbnailCodecConfig config, HVEThumbnailCallback callback) {
        HashMap<String, Object> data = config.changeDataToMap();
        synchronized (lock) {
            ThumbnailTag result;
            // A path mapped to null is treated like an unknown path and gets a fresh extraction.
            if (assets.containsKey(filePath)) {
                ThumbnailManagerBean managerBean = assets.get(filePath);
                if (managerBean == null) {
                    result = addNewPath(filePath, data, config, callback);
                } else {
                    // A repeat request starts no new extraction; its task replays and follows the
                    // bean's cached frames, so two requests on one path share one extraction but
                    // run two tasks.
                    managerBean.extractor.calcSpaceTime(data);
                    result = new ThumbnailTag();
                    result.id = "" + (++tag);
                    SmartLog.i(TAG, "Add New Tag Request :" + result.id);
                    managerBean.tags.add(result);
                    dispatch(managerBean, result, config, callback, filePath);
                }
            } else {
                result = addNewPath(filePath, data, config, callback);
            }
            return result;
        }
    }


    /**
     * Called only from getThumbNail with lock held; the tag joins bean.tags before dispatch so
     * release can later find it by id.
     */
    private ThumbnailTag addNewPath(String filePath, HashMap<String, Object> data, ThumbnailCodecConfig config, HVEThumbnailCallback callback) {
        ThumbnailManagerBean data1 = new ThumbnailManagerBean();
        assets.put(filePath, data1);
        data1.extractor = new ThumbnailExtractor();
        data1.extractor.calcSpaceTime(data);
        getData(data1, filePath, config);
        ThumbnailTag result = new ThumbnailTag();
        result.id = "" + (++tag);
        SmartLog.i(TAG, "Create New Thumbnail Request :" + result.id);
        data1.tags.add(result);
        dispatch(data1, result, config, callback, filePath);
        return result;
    }

    /**
     * Each request runs as its own pool task that repeatedly scans the files shared by every
     * request on this path. Config start, end and spacing are in milliseconds; cached timestamps
     * are in microseconds, hence the multiplications by 1000. A negative end means no upper bound.
     */
    public static void dispatch(ThumbnailManagerBean bean, ThumbnailTag thumbnailTag, ThumbnailCodecConfig config, HVEThumbnailCallback callback, String filePath) {
        ThreadPool.getInstance().run(() -> {
            Thread.currentThread().setName("ThumbnailManager");
            // position is the last cached index examined, so each pass resumes after it; index
            // counts emitted frames and sets the next spacing threshold.
            int position = -1;
            long index = 0;
            boolean success = false;
            while (!success) {
                if (bean.interrupt) {
                    SmartLog.i(TAG, "bean interrupted");
                    break;
                }
                if (thumbnailTag.interrupt) {
                    SmartLog.i(TAG, "thumbnailTag interrupted");
                    break;
                }
                // With no callback the task ends on its first pass and reports nothing.
                if (callback == null) {
                    SmartLog.i(TAG, "callback == null");
                    break;
                }
                long startTime = config.getStartTime() * 1000L;
                long endTime = config.getEndTime() < 0 ? Long.MAX_VALUE : config.getEndTime() * 1000L;
                for (int i = position + 1; i < bean.files.size(); i++) {
                    if (bean.interrupt || thumbnailTag.interrupt) {
                        break;
                    }
                    FileInfo file = bean.files.get(i);
                    position = i;
                    long time = file.timeStamp;
                    // The first cached frame past the end finishes the request, even while
                    // extraction is still running.
                    if (time > endTime) {
                        success = true;
                        break;
                    }
                    // Frames before the start are skipped but still advance position, so they are
                    // not rechecked.
                    if (time >= startTime && time <= endTime) {
                        // Emits a frame only when it reaches the start plus the next multiple of
                        // the spacing. With start 600, spacing 300 and cached frames every 100 ms,
                        // frames at 600, 900 and 1200 ms are emitted.
                        if (config.getSpaceTime() * index * 1000 + startTime <= file.timeStamp) {
                            index++;
                            if (config.isCallBitmapBack()) {
                                Bitmap bitmap = FileUtil.getBitmapFromLocal(file.filePath);
                                callback.onImageAvailable(bitmap, file.timeStamp);
                            } else {
                                callback.onImagePathAvailable(file.filePath, file.timeStamp);
                            }
                        }
                    }
                }
                // Reaching the last file finishes the request only once extraction has ended;
                // otherwise the outer loop passes again to pick up files appended meanwhile. With
                // five files and position 4, 4 >= 4 ends it; with no files, -1 >= -1 ends it at
                // once.
                if (bean.success) {
                    if (position >= bean.files.size() - 1) {
                        success = true;
                        break;
                    }
                }
            }
            // onSuccess is sent however the loop ended, including on interrupt, unless extraction failed.
            bean.finish = true;
            // release's wait gives up the lock, so this block can run while release is waiting,
            // and notifyAll wakes it.
            synchronized (lock) {
                thumbnailTag.finish = true;
                lock.notifyAll();
            }
            if (callback != null) {
                // Every request on a failed path reports onFail here, even one that already
                // received frames.
                if (bean.failure != null) {
                    callback.onFail("0", bean.failure);
                } else {
                    callback.onSuccess();
                }
            }
            SmartLog.e(TAG, "Out of : " + success + "/" + bean.success + "/" + bean.interrupt + "/" + thumbnailTag.interrupt + "/" + bean.files.size() + "/" + position + "/" + callback + "/" + filePath + "/" + index);
        });
    }

    /**
     * Always extracts the whole file from 0 with no end, every 100 ms, as file paths at the
     * requested size; per-request ranges and spacing are applied later in dispatch.
     */
    public static void getData(ThumbnailManagerBean bean, String filePath, ThumbnailCodecConfig tempConfig) {
        ThumbnailCodecConfig config = new ThumbnailCodecConfig();
        config.setStartTime(0L);
        config.setEndTime(-1L);
        config.setSpaceTime(100);
        config.setTargetHeight(tempConfig.getTargetHeight());
        config.setTargetWidth(tempConfig.getTargetWidth());
        config.setCallBitmapBack(false);
        ThumbnailExtractor extractor = new ThumbnailExtractor();
        bean.extractor = extractor;
        bean.files.clear();
        extractor.getThumbnails(filePath, config.changeDataToMap(), new HVEThumbnailCallback() {
            @Override
            public void onImageAvailable(Bitmap bitmap, long timestamp) {

            }

            @Override
            public void onImagePathAvailable(String filePath, long timestamp) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.filePath = filePath;
                fileInfo.timeStamp = timestamp;
                bean.files.add(fileInfo);
            }

            @Override
            public void onSuccess() {
                // Lets dispatch tasks finish once they reach the last cached file, then frees the
                // extractor.
                bean.success = true;
                if (bean.extractor != null) {
                    bean.extractor.release();
                }
            }

            @Override
            public void onFail(String fileName, Exception exception) {
                bean.failure = exception;
                // Setting success too lets dispatch tasks leave their loops; they then report the
                // stored failure instead of onSuccess.
                bean.success = true;
            }
        });
    }

    /**
     * Finds the bean holding a tag with this id and blocks until that request's task has stopped;
     * unknown ids are ignored. For the last tag on a path, the bean is interrupted and the path
     * removed, so a later request extracts again.
     */
    public void release(ThumbnailTag tag) {
        synchronized (lock) {
            Iterator<Map.Entry<String, ThumbnailManagerBean>> iterator = assets.entrySet().iterator();
            while (iterator.hasNext()) {
                ThumbnailManagerBean bean = null;
                Map.Entry<String, ThumbnailManagerBean> entry = iterator.next();
                bean = entry.getValue();
                if (bean == null) {
                    continue;
                }
                boolean exists = false;
                for (ThumbnailTag thumbnailTag : bean.tags) {
                    if (thumbnailTag.id.equals(tag.id)) {
                        exists = true;
                        if (bean.tags.size() <= 1) {
                            bean.extractor.release();
                            bean.interrupt = true;
                            iterator.remove();
                            SmartLog.i(TAG, "Remove Thumbnail  Path = " + entry.getKey());
                        }
                        // Removing from the Vector inside the for-each works only because the loop
                        // breaks right after without advancing the iterator.
                        bean.tags.remove(thumbnailTag);
                        // Waits until this tag's dispatch loop has set its finish flag.
                        thumbnailTag.interrupt = true;
                        while (!thumbnailTag.finish) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                // Restores the interrupt status and stops waiting, so release may
                                // return before the task has finished.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                        SmartLog.i(TAG, "Release Thumbnail Success : " + tag.getId());
                        break;
                    }
                }
                if (exists) {
                    break;
                }
            }
        }
    }

    /**
     * Unlike release, it does not wait for dispatch tasks; bean.interrupt makes them leave their
     * loops at their next check.
     */
    public void releaseAll() {
        SmartLog.e(TAG, "releaseAll");
        ThumbnailCodecPool.getInstance().release();
        synchronized (lock) {
            Set<Map.Entry<String, ThumbnailManagerBean>> entries = assets.entrySet();
            for (Map.Entry<String, ThumbnailManagerBean> entry : entries) {
                ThumbnailManagerBean bean = entry.getValue();
                if (bean == null) {
                    continue;
                }
                bean.interrupt = true;
                bean.extractor.release();
            }
            // Tags issued earlier no longer match any bean, so release on them does nothing.
            assets.clear();
        }
    }
}
