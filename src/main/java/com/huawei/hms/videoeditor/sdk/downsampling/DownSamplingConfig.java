package com.huawei.hms.videoeditor.sdk.downsampling;

/**
 * Down sampling config.
 *
 */
public class DownSamplingConfig {
    /**
     * 0: do the down sampling, 1: just trim the media file
     */
    public static final int CONFIG_DOWN_SAMPLING = 0;
    public static final int CONFIG_TRIM_MEDIA = 1;

    // input file path
    public String inputFilePath;

    // output file path, if use down sampling, need to use the temporary file name, for example:
    // 1b585352195bbae7970ec486b69538f3a7a813c2eee6a7d4d58ad1e6510eb064_1080x1920.mp4.temp
    public String outputFilePath;

    // output video width
    public int outputVideoWidth;

    // output video height
    public int outputVideoHeight;

    // start trimming for media in milliseconds
    public long startPtsMs;

    // end trimming for media in milliseconds, just like media.length
    public long endPtsMs;

    /**
     * One of CONFIG_DOWN_SAMPLING or CONFIG_TRIM_MEDIA. On success only down sampling output
     * ending in ".temp" is renamed; on failure the output file is deleted in either mode.
     */
    public int mode;
}
