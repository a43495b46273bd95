/*
 * Record of one thumbnail run, written through FileUtil: the sampling interval and a single entry
 * with saved frame timestamps and a success flag.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * 保存文件的json对应的类
 *
 */
@KeepOriginal
public class ThumbnailData {

    public long decodeSpaceTime;

    public int offset; // 保留字段 扩展

    public List<Thumbnails> thumbnails;

    @KeepOriginal
    public static class Thumbnails {

        public int offSet; // 保留字段 扩展

        public long spaceTime;

        public List<Long> thumbnailTimes;

        public boolean success;

    }
}
