/*
 * Requests thumbnails, first frames and volume levels through the asset API, ThumbnailManager and
 * ThumbnailExtractor, and checks how many results there are, their sizes and their timestamps.
 * Three small callback holders gather results from the worker threads in thread-safe lists and
 * flags, which idleUntil polls. Thumbnail timestamps come back in microseconds, and the expected
 * lists follow from frames cached about every 100 ms. The last case rewrites the extractor's JSON
 * index on disk to add a coarser entry, then checks that a second extractor asking for that
 * interval gets the same times.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioVolumeCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEAudioVolumeObject;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailCodecConfig;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailData;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailExtractor;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.ThumbnailManager;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Thumbnails and first frames of a video and an image, and the waveform of an audio asset.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaThumbnailTest extends EngineHostBase {
    @Test
    public void thumbnailsFirstFramesAndWaveform() throws Exception {
        HuaweiVideoEditor editor = startEditor();
        HVEVideoLane lane = editor.getTimeLine().appendVideoLane();
        HVEVideoAsset video = lane.appendVideoAsset(TestMedia.video(dir, "thumbs.mp4", 320, 240, 1000, false));
        HVEImageAsset image = lane.appendImageAsset(TestMedia.png(dir, "thumb.png", 80, 60, 0x22AA55));
        assertNotNull(video);
        assertNotNull(image);

        Thumbnails videoThumbs = new Thumbnails();
        video.getThumbNail(120, 120, 0, 1000, videoThumbs);
        // done is set on success or on failure, so this wait ends either way and the count decides
        // the result.
        assertTrue(idleUntil(videoThumbs.done::get, 20000));
        assertTrue("video thumbnails: " + videoThumbs.count(), videoThumbs.count() >= 2);

        Thumbnails imageThumbs = new Thumbnails();
        image.getThumbNail(120, 120, 0, 3000, imageThumbs);
        // Only the first image is waited for, because an image may not report an end.
        assertTrue(idleUntil(() -> imageThumbs.count() > 0, 5000));

        FirstFrame videoFirst = new FirstFrame();
        video.getFirstFrame(120, 120, videoFirst);
        assertTrue(idleUntil(() -> videoFirst.bitmap.get() != null, 10000));
        FirstFrame imageFirst = new FirstFrame();
        image.getFirstFrame(120, 120, imageFirst);
        assertTrue(idleUntil(() -> imageFirst.bitmap.get() != null, 5000));
        // The 80x60 picture keeps its 4:3 shape at a height of 120, so the frame is 160 wide.
        assertEquals(160, imageFirst.bitmap.get().getWidth());

        HVEAudioAsset audio = editor.getTimeLine().appendAudioLane()
            .appendAudioAsset(TestMedia.audio(dir, "tone.m4a", 1000), 0);
        assertNotNull(audio);
        Levels levels = new Levels();
        audio.getThumbNail(0, 1000, levels);
        assertTrue(idleUntil(levels.ended::get, 10000));
        // One level per 40 ms; the tone peaks near its amplitude of 12000.
        assertEquals(25, levels.volumes.size());
        // Level 10 covers 400 to 440 ms, well inside the tone.
        assertTrue(levels.volumes.get(10).getmVolume() > 11000);
    }

    @Test
    public void videoWaveformFollowsItsSound() throws Exception {
        // 0.6 s of silence, then 0.6 s of the tone.
        byte[] tone = TestMedia.tone(600, 2);
        // Twice the tone's length: the first half stays zero, which is silence, and the tone is
        // copied into the second half.
        byte[] pcm = new byte[tone.length * 2];
        System.arraycopy(tone, 0, pcm, tone.length, tone.length);
        HVEVideoAsset video = startEditor().getTimeLine().appendVideoLane()
            .appendVideoAsset(TestMedia.videoWithPcm(dir, "quiet-then-loud.mp4", 1200, pcm, TestMedia.SAMPLE_RATE, 2));
        Levels levels = new Levels();
        // Asks for 30 levels over the clip's 1200 ms, one per 40 ms.
        video.getThumbNail(video.getDuration(), 30, levels);
        assertTrue(idleUntil(levels.ended::get, 10000));
        assertEquals(30, levels.volumes.size());
        // Level 14 covers 560 to 600 ms, the end of the silence, and level 15 starts at 600 ms,
        // where the tone begins.
        assertEquals(0, levels.volumes.get(14).getmVolume());
        assertTrue(levels.volumes.get(15).getmVolume() > 11000);
    }

    @Test
    public void videoThumbnailsOfAShortClipAndFromALaterStart() throws Exception {
        HVEVideoLane lane = startEditor().getTimeLine().appendVideoLane();
        // A 100 ms clip leaves a single cached frame; the request still ends.
        HVEVideoAsset shortClip = lane.appendVideoAsset(TestMedia.video(dir, "short.mp4", 320, 240, 100, false));
        Thumbnails shortThumbs = new Thumbnails();
        shortClip.getThumbNail(120, 120, 0, 100, shortThumbs);
        assertTrue(idleUntil(shortThumbs.done::get, 10000));
        // Exactly one thumbnail is delivered for the 100 ms clip.
        assertEquals(1, shortThumbs.count());

        // Frames are cached near every 100 ms; every 300 ms from 600 ms gives those at 600 and 920 ms.
        HVEVideoAsset clip = lane.appendVideoAsset(TestMedia.video(dir, "spaced.mp4", 320, 240, 1000, false));
        Thumbnails spaced = new Thumbnails();
        clip.getThumbNail(120, 120, 0, 300, 600, 1000, true, spaced);
        assertTrue(idleUntil(spaced.done::get, 10000));
        // Thumbnail times are reported in microseconds, so 600_000 is 600 ms.
        assertEquals(Arrays.asList(600_000L, 920_000L), spaced.times);
    }

    @Test
    public void managerRequestWithNoEndCoversTheWholeFile() throws Exception {
        String clip = TestMedia.video(dir, "whole.mp4", 320, 240, 1000, false);
        Thumbnails all = new Thumbnails();
        // With end -1, the request runs to the end of the 1000 ms file.
        ThumbnailManager.getInstance().getThumbNail(clip, toTheEnd(300), all);
        assertTrue(idleUntil(all.done::get, 10000));
        // Each 300 ms step is taken from a cached frame: 300 gives the one at 320 ms and 900 the
        // one at 920 ms.
        assertEquals(Arrays.asList(0L, 320_000L, 600_000L, 920_000L), all.times);
    }

    @Test
    public void coarserIntervalFromTheCacheWithNoEnd() throws Exception {
        String clip = TestMedia.video(dir, "one-frame.mp4", 160, 120, 100, false);
        ThumbnailExtractor decoder = new ThumbnailExtractor();
        Thumbnails decoded = new Thumbnails();
        // The extractor takes the config as a map; every 100 ms over a 100 ms clip yields only the
        // frame at 0.
        decoder.getThumbnails(clip, toTheEnd(100).changeDataToMap(), decoded);
        assertTrue(idleUntil(decoded.done::get, 10000));
        assertEquals(Collections.singletonList(0L), decoded.times);
        // The index as an earlier coarser pass over this one-frame cache leaves it.
        String cache = decoder.cacheFile.getCanonicalPath();
        // file_db in the cache folder is the JSON index of cached thumbnails, read back as
        // ThumbnailData.
        ThumbnailData index = JSON.parseObject(FileUtil.readJsonFile(cache + "/file_db"), ThumbnailData.class);
        ThumbnailData.Thumbnails coarser = new ThumbnailData.Thumbnails();
        // Intervals in the index are in microseconds, so this entry stands for every 300 ms.
        coarser.spaceTime = 300_000L;
        coarser.thumbnailTimes = new ArrayList<>(decoded.times);
        index.thumbnails.add(coarser);
        // Writes the edited index back over the original so the next extractor reads it.
        FileUtil.writeDataToFile(index, cache, "file_db");

        Thumbnails fromCache = new Thumbnails();
        // A new extractor with the coarser interval and no end must return the same times from
        // that index.
        new ThumbnailExtractor().getThumbnails(clip, toTheEnd(300).changeDataToMap(), fromCache);
        assertTrue(idleUntil(fromCache.done::get, 10000));
        assertEquals(decoded.times, fromCache.times);
    }

    /** Paths of 120x120 frames every spaceMs from 0 with end -1, the whole file. */
    private static ThumbnailCodecConfig toTheEnd(long spaceMs) {
        ThumbnailCodecConfig config = new ThumbnailCodecConfig();
        config.setStartTime(0L);
        config.setEndTime(-1L);
        config.setSpaceTime(spaceMs);
        config.setTargetWidth(120);
        config.setTargetHeight(120);
        return config;
    }

    /**
     * Keeps each volume level in arrival order and flags the end of the stream.
     */
    private static class Levels implements HVEAudioVolumeCallback {
        final List<HVEAudioVolumeObject> volumes = new CopyOnWriteArrayList<>();

        final AtomicBoolean ended = new AtomicBoolean();

        @Override
        public void onAudioAvailable(HVEAudioVolumeObject audioVolumeObject) {
            volumes.add(audioVolumeObject);
        }

        @Override
        public void onAudioEnd() {
            ended.set(true);
        }
    }

    /**
     * Collects both bitmap and file-path thumbnails in one list, so count covers either form, with
     * their timestamps kept in the same order.
     */
    private static class Thumbnails implements HVEThumbnailCallback {
        final List<Object> images = new CopyOnWriteArrayList<>();

        final List<Long> times = new CopyOnWriteArrayList<>();

        final AtomicBoolean done = new AtomicBoolean();

        int count() {
            return images.size();
        }

        @Override
        public void onSuccess() {
            done.set(true);
        }

        @Override
        public void onFail(String lineId, Exception e) {
            // Failure also sets done so waits end promptly; the checks on count and times then
            // catch it.
            done.set(true);
        }

        @Override
        public void onImageAvailable(Bitmap bitmap, long timeStamp) {
            images.add(bitmap);
            times.add(timeStamp);
        }

        @Override
        public void onImagePathAvailable(String path, long timeStamp) {
            images.add(path);
            times.add(timeStamp);
        }
    }

    /**
     * Keeps the last first-frame bitmap; failures are ignored, so they show as a wait timing out.
     */
    private static class FirstFrame implements HVECoverBitmapCallback {
        final AtomicReference<Bitmap> bitmap = new AtomicReference<>();

        @Override
        public void onBitmapAvailable(Bitmap frame, long timeStamp, String uuid) {
            bitmap.set(frame);
        }

        @Override
        public void onFail(String errorCode, String errorMessage) {
        }
    }
}
