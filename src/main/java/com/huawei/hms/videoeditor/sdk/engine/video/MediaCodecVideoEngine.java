/*
 * Plays one video file through a VideoCodec created at construction and passes playback, size and
 * lifecycle calls straight to it. Thumbnail work goes to the shared ThumbnailManager instance
 * instead. The tag of each thumbnail request is kept in thumbnailTags, so release() can free every
 * thumbnail job this engine started along with the codec. A caller prepares with a surface, drives
 * frames through seekTo or update and onDrawFrame, and finishes with stop, unLoad or release.
 */
package com.huawei.hms.videoeditor.sdk.engine.video;

import android.media.MediaFormat;
import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailCodecConfig;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailManager;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoCodec;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class MediaCodecVideoEngine implements IVideoEngine {

    public static final String TAG = "MediaCodecVideoEngine";

    public String mPath;

    /**
     * Holds the single codec for mPath; it is assigned only in initData, which both constructors
     * call.
     */
    public volatile VideoCodec videoCodec;

    /**
     * Tags of thumbnail requests issued by this engine, in request order; searched by id in
     * interruptThumbnailGet and emptied by release.
     */
    public List<ThumbnailManager.ThumbnailTag> thumbnailTags = new ArrayList<>();

    public MediaCodecVideoEngine(String path) {
        // Passes trim bounds 0 and -1 to the codec for the whole-file case.
        initData(path, 0, -1);
    }

    public MediaCodecVideoEngine(String path, long trimStartTime, long trimEndTime) {
        initData(path, trimStartTime, trimEndTime);
    }

    private void initData(String path, long trimStartTime, long trimEndTime) {
        mPath = path;
        videoCodec = new VideoCodec(mPath);
        videoCodec.setTrimStartTime(trimStartTime);
        videoCodec.setTrimEndTime(trimEndTime);
    }

    @Override
    public boolean release() {
        // The codec is released first, then each thumbnail tag, then the list is cleared so a
        // second call finds no tags.
        videoCodec.release();
        for (ThumbnailManager.ThumbnailTag tag : thumbnailTags) {
            ThumbnailManager.getInstance().release(tag);
        }
        thumbnailTags.clear();
        return true;
    }

    @Override
    public long getDuration() {
        return videoCodec.getDuration();
    }

    @Override
    public int getWidth() {
        return videoCodec.getWidth();
    }

    @Override
    public int getHeight() {
        return videoCodec.getHeight();
    }

    @Override
    public void prepare(Surface prepareSurface) {
        videoCodec.prepare(prepareSurface);
    }

    @Override
    public VideoRenderData seekTo(long seekToMills) {
        return videoCodec.seekTo(seekToMills);
    }

    @Override
    public VideoRenderData update(long timeStamp) {
        return videoCodec.update(timeStamp);
    }

    @Override
    public String getVideoFormat() {
        // "ERROR" is returned instead of a MIME type when the codec, its format or the format's
        // KEY_MIME entry is missing.
        String format = "ERROR";
        if (videoCodec == null || videoCodec.getVideoFormat() == null) {
            SmartLog.e(TAG, "getVideoFormat error");
            return format;
        }
        MediaFormat mediaFormat = videoCodec.getVideoFormat();
        if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
            format = mediaFormat.getString(MediaFormat.KEY_MIME);
        } else {
            SmartLog.e(TAG, "getVideoFormat error");
        }
        return format;
    }

    @Override
    public void onDrawFrame() {
        videoCodec.onDrawFrame();
    }

    @Override
    public String getThumbnails(int dstWidth, int dstHeight, int frameSpace, int msSpace,
                                long startTime, long endTime, boolean cacheFile, HVEThumbnailCallback callback) {
        ThumbnailCodecConfig config = new ThumbnailCodecConfig();
        config.setStartTime(startTime);
        config.setEndTime(endTime);
        config.setSpaceTime(msSpace);
        // Caching is always requested. cacheFile only flips callBitmapBack: true here gives false.
        config.setSaveToCache(true);
        config.setTargetHeight(dstHeight);
        config.setTargetWidth(dstWidth);
        config.setCallBitmapBack(!cacheFile);
        ThumbnailManager.ThumbnailTag tag = ThumbnailManager.getInstance().getThumbNail(mPath, config, callback);
        // Kept so interruptThumbnailGet can find the job by id and release() can free it later.
        thumbnailTags.add(tag);
        return tag.getId();
    }

    @Override
    public void setSpeed(float currentSpeed) {
        videoCodec.setSpeed(currentSpeed);

    }

    @Override
    public boolean interruptThumbnailGet(String thumbnailId) {
        // A null or empty id is rejected before the search, and an id this engine did not issue
        // also gives false.
        if (thumbnailId == null || thumbnailId.isEmpty()) {
            SmartLog.e(TAG, "Interrupt thumbnail get failed : the id is illegal");
            return false;
        }
        for (ThumbnailManager.ThumbnailTag tag : thumbnailTags) {
            if (tag.getId().equals(thumbnailId)) {
                SmartLog.i(TAG, "Interrupt Thumbnail Id :" + thumbnailId);
                // The first tag with a matching id is released and the method returns at once; the
                // tag stays in the list until release() clears it.
                ThumbnailManager.getInstance().release(tag);
                return true;
            }
        }
        return false;
    }

    @Override
    public void getFirstFrame(int width, int height, long timestamp, String uuid, HVECoverBitmapCallback callback) {
        // Served by the thumbnail manager directly; no tag is recorded, so release() does not
        // cover this request.
        ThumbnailManager.getInstance().getFirstFrame(mPath, width, height, timestamp, uuid, callback);
    }

    @Override
    public boolean unLoad() {
        videoCodec.unLoad();
        // Reports true whatever the codec call did.
        return true;
    }

    @Override
    public int getDisplayWidth() {
        return videoCodec.getDisplayWidth();
    }

    @Override
    public int getDisplayHeight() {
        return videoCodec.getDisplayHeight();
    }

    @Override
    public void stop() {
        videoCodec.stop();
    }
}
