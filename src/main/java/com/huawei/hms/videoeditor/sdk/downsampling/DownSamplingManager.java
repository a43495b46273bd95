/*
 * Decides whether a video exceeds a 1080x1920 bound in either orientation, computes an
 * even-aligned scaled size, and runs one down-sampling or trimming task at a time into a cache
 * directory under the app's files directory. Cache files are named from a SHA-256 digest of the
 * input's leading bytes, so needDownSampling and getDownSamplingFilePath can find a finished
 * result without encoding again. Both public start paths build a DownSamplingConfig and go through
 * the private startDownSampling, which creates a DownSampling worker wired to the internal
 * downSamplingCallback. That callback renames the ".temp" output or deletes a failed one under
 * LOCK, then passes the result code to the caller's callback. init should run first; without a
 * context, paths fall back to a relative directory.
 */
package com.huawei.hms.videoeditor.sdk.downsampling;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.videoeditor.apk.support.HexUtil;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Down sampling manager
 *
 */
public class DownSamplingManager {
    public static final String TAG = "DownSamplingManager";

    /**
     * Size in bytes (1 MiB) of the buffer for the single read that feeds the digest in
     * getFileHashCode, so at most this many leading bytes of the input are hashed.
     */
    public static final int MD5_CALCULATE_LENGTH = 1048576;

    // the maximum value of longer side length and shorter side length
    public static final int MAX_LONGER_SIDE = 1920;
    public static final int MAX_SHORTER_SIDE = 1080;

    /**
     * Held weakly so the singleton does not keep the context alive; when it has been collected,
     * getOutputDir logs and returns the relative directory instead.
     */
    public WeakReference<Context> contextWrapper;

    /**
     * Guards downSampling, downSamplingConfig and userCallback, which are shared between start,
     * stop and the worker's callbacks.
     */
    public final Object LOCK = new Object();
    /**
     * The running worker, or null when idle; it is cleared on failed start, stop and finish so
     * that a new task can begin.
     */
    public DownSampling downSampling;
    /**
     * Starts as an empty config rather than null, and is replaced by each start attempt;
     * onFinished reads it to decide whether to rename or delete the output.
     */
    public DownSamplingConfig downSamplingConfig = new DownSamplingConfig();
    /**
     * The caller's callback for the current task; it is cleared on finish so each task's result is
     * delivered at most once.
     */
    public HuaweiVideoEditor.DownSamplingCallback userCallback;

    /**
     * Private so the only instance is the one created lazily in the holder class, which class
     * initialization makes thread-safe.
     */
    private DownSamplingManager() {
    }

    private static class DownSamplingManagerHolder {
        public static final DownSamplingManager INSTANCE = new DownSamplingManager();
    }

    /**
     * Get DownSamplingManager instance.
     *
     * @return DownSamplingManager
     */
    public static DownSamplingManager getInstance() {
        return DownSamplingManagerHolder.INSTANCE;
    }

    /**
     * Initialize DownSamplingManager, set context.
     *
     * @param context application context
     * @return true or false
     */
    public boolean init(Context context) {
        // Fails without storing anything, so an earlier context, if any, stays in use.
        if (context == null) {
            SmartLog.e(TAG, "init invalid context");
            return false;
        }
        contextWrapper = new WeakReference<>(context);
        return true;
    }

    /**
     * Check if the input file needs down sampling.
     *
     * @param inputFilePath inputFilePath
     * @return { -1: failure, 0: yes, 1: no, 2: cache file exists}
     */
    public int needDownSampling(String inputFilePath) {
        if (inputFilePath == null || inputFilePath.isEmpty()) {
            SmartLog.e(TAG, "needDownSampling invalid path");
            return -1;
        }

        // Opening and probing the file comes first: an unreadable file or one without a video
        // track yields (-1, -1) and ends the check with -1.
        Pair<Integer, Integer> retVideoSize = getVideoSize(inputFilePath);
        int videoWidth = retVideoSize.first;
        int videoHeight = retVideoSize.second;
        if (videoWidth <= 0 || videoHeight <= 0) {
            return -1;
        }

        Pair<Integer, Integer> downSampleSize = getDownSamplingSize(videoWidth, videoHeight);
        int downSampleWidth = downSampleSize.first;
        int downSampleHeight = downSampleSize.second;
        // Unchanged dimensions mean the video already fits within 1080x1920, so no cache lookup is
        // needed; otherwise a cached result is reported as 2 before falling back to 0.
        if (downSampleWidth == videoWidth && downSampleHeight == videoHeight) {
            return 1;
        } else {
            String downSampleFilePath = getDownSamplingFilePath(inputFilePath);
            if (!downSampleFilePath.isEmpty()) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * Get down sampling cache file path.
     *
     * @param inputFilePath inputFilePath
     * @return path
     */
    public String getDownSamplingFilePath(String inputFilePath) {
        if (inputFilePath == null || inputFilePath.isEmpty()) {
            SmartLog.e(TAG, "getDownSamplingFile invalid path");
            return "";
        }
        // The name comes from hashing the input, so a file that cannot be read yields "" here and
        // no path is returned.
        String outputFileName = getOutputFileName(inputFilePath);
        if (outputFileName.isEmpty()) {
            return "";
        }
        String outputFilePath = getOutputDir() + outputFileName;
        // Only a finished file counts: in-progress output carries the ".temp" suffix and has a
        // different name until onFinished renames it.
        if (verifyFile(outputFilePath)) {
            return outputFilePath;
        }
        return "";
    }

    private int startDownSampling(DownSamplingConfig config, HuaweiVideoEditor.DownSamplingCallback callback) {
        synchronized (LOCK) {
            // Any existing worker whose status is not 2 blocks a new task with -1, which keeps at
            // most one task per manager.
            if (downSampling != null && downSampling.getStatus() != 2) {
                return -1;
            }

            this.downSamplingConfig = config;
            this.userCallback = callback;
            downSampling = new DownSampling(downSamplingConfig);
            // The internal callback is registered instead of the user's so the output file can be
            // renamed or removed before the user is told.
            downSampling.setCallback(downSamplingCallback);
            int retCode = downSampling.start();
            // On failure the fields are cleared so the next call is not blocked;
            // downSamplingConfig keeps the rejected config.
            if (retCode != DownSampling.RESULT_SUCCESS) {
                downSampling = null;
                this.userCallback = null;
            }
            return retCode;
        }
    }

    /**
     * Start down sampling.
     *
     * @param inputFilePath inputFilePath
     * @param callback callback
     * @return 0: success, otherwise failure
     */
    public int startDownSampling(String inputFilePath, HuaweiVideoEditor.DownSamplingCallback callback) {
        if (inputFilePath == null || inputFilePath.isEmpty()) {
            SmartLog.e(TAG, "startDownSampling invalid path");
            return -1;
        }

        // create the output directory if it does not exist, used to cache down sampling video files
        if (!createOutputDir()) {
            SmartLog.e(TAG, "create down sampling output directory failure,path=" + getOutputDir());
            return -1;
        }

        String outputFileName = getOutputFileName(inputFilePath);
        if (outputFileName.isEmpty()) {
            SmartLog.e(TAG, "got empty output file name" + getOutputDir());
            return -1;
        }
        // The worker writes to a ".temp" path; onFinished strips the suffix on success, so
        // getDownSamplingFilePath never sees a partial file.
        String outputFilePath = getOutputDir() + outputFileName + ".temp";

        Pair<Integer, Integer> retVideoSize = getVideoSize(inputFilePath);
        int videoWidth = retVideoSize.first;
        int videoHeight = retVideoSize.second;
        if (videoWidth <= 0 || videoHeight <= 0) {
            SmartLog.e(TAG, "startDownSampling invalid video size");
            return -1;
        }

        // Example: a 3840x2160 source gives 1920x1080, and a source already within bounds keeps
        // its own size.
        Pair<Integer, Integer> downSampleSize = getDownSamplingSize(videoWidth, videoHeight);
        int downSampleWidth = downSampleSize.first;
        int downSampleHeight = downSampleSize.second;

        DownSamplingConfig config = new DownSamplingConfig();
        config.inputFilePath = inputFilePath;
        config.outputFilePath = outputFilePath;
        config.outputVideoWidth = downSampleWidth;
        config.outputVideoHeight = downSampleHeight;
        config.startPtsMs = 0;
        // Start 0 with the largest long as end asks for the whole media, since no timestamp can
        // exceed it.
        config.endPtsMs = Long.MAX_VALUE;
        config.mode = DownSamplingConfig.CONFIG_DOWN_SAMPLING;
        return startDownSampling(config, callback);
    }

    /**
     * Stop down sampling.
     */
    public void stopDownSampling() {
        synchronized (LOCK) {
            if (downSampling != null) {
                // The worker is dropped immediately so a new start is allowed at once;
                // userCallback is left as it is.
                downSampling.stop();
                downSampling = null;
            }
        }
    }

    /**
     * Trim the media file.
     *
     * @param inputMediaPath input media path
     * @param outputMediaPath output media path
     * @param startPtsMs start time in milliseconds
     * @param endPtsMs end time in milliseconds
     * @param callback callback
     * @return 0: success, otherwise failure
     */
    public int trimMedia(String inputMediaPath, String outputMediaPath, long startPtsMs, long endPtsMs,
        HuaweiVideoEditor.DownSamplingCallback callback) {
        if (TextUtils.isEmpty(inputMediaPath) || TextUtils.isEmpty(outputMediaPath)) {
            SmartLog.e(TAG,
                "trimMedia invalid parameter"
                    + ",inputMediaPath:"
                    + inputMediaPath
                    + ",outputMediaPath:"
                    + outputMediaPath);
            return -1;
        }
        // The source size is reused as the output size, so trimming keeps the resolution and only
        // the time range changes.
        Pair<Integer, Integer> retVideoSize = getVideoSize(inputMediaPath);
        int videoWidth = retVideoSize.first;
        int videoHeight = retVideoSize.second;

        DownSamplingConfig config = new DownSamplingConfig();
        config.inputFilePath = inputMediaPath;
        config.outputFilePath = outputMediaPath;
        config.outputVideoWidth = videoWidth;
        config.outputVideoHeight = videoHeight;
        config.startPtsMs = startPtsMs;
        config.endPtsMs = endPtsMs;
        config.mode = DownSamplingConfig.CONFIG_TRIM_MEDIA;
        return startDownSampling(config, callback);
    }

    public HuaweiVideoEditor.DownSamplingCallback downSamplingCallback = new HuaweiVideoEditor.DownSamplingCallback() {
        @Override
        public void onProgress(int percentage) {
            synchronized (LOCK) {
                if (userCallback != null) {
                    userCallback.onProgress(percentage);
                }
            }
        }

        @Override
        public void onFinished(int retCode) {
            HuaweiVideoEditor.DownSamplingCallback targetCallback;
            synchronized (LOCK) {
                // Renaming happens only in down-sampling mode with a ".temp" path; trim output
                // keeps the name the caller gave. Example: "x_1080x1920.mp4.temp" becomes
                // "x_1080x1920.mp4".
                if (retCode == DownSampling.RESULT_SUCCESS) {
                    // rename the temporary file
                    if (downSamplingConfig.mode == DownSamplingConfig.CONFIG_DOWN_SAMPLING
                        && downSamplingConfig.outputFilePath != null && downSamplingConfig.outputFilePath.endsWith(
                        ".temp")) {
                        File outputFile = new File(downSamplingConfig.outputFilePath);
                        String retFilePath =
                            downSamplingConfig.outputFilePath.substring(0, downSamplingConfig.outputFilePath.length()
                                - ".temp".length());
                        File retFile = new File(retFilePath);
                        boolean succ = outputFile.renameTo(retFile);
                        if (!succ) {
                            SmartLog.e(TAG, "rename file failure");
                            // A failed rename is reported as failure even though encoding
                            // succeeded, since the cache lookup only finds the renamed file.
                            retCode = -1;
                        }
                    }
                } else {
                    // delete the unfinished file when failed
                    File outputFile = new File(downSamplingConfig.outputFilePath);
                    if (outputFile.exists()) {
                        boolean succ = outputFile.delete();
                        if (!succ) {
                            SmartLog.e(TAG, "delete unfinished file failure");
                        }
                    }
                }
                downSampling = null;
                // The callback is taken and cleared under LOCK but invoked after the lock is
                // released, so user code runs without holding LOCK and sees the manager already
                // idle.
                targetCallback = userCallback;
                userCallback = null;
            }
            if (targetCallback != null) {
                targetCallback.onFinished(retCode);
            }
        }
    };

    /**
     * Returns the source size when both sides fit; otherwise the tighter ratio decides which side
     * hits its limit and the other is scaled and rounded down to even. Example: 1080x2400 gives
     * ratios 1.0 and 0.8, so the long side becomes 1920 and the short side (int)(1080*0.8)=864,
     * returned as 864x1920. With 1440x2000, ratio 0.75 wins: 1080 and 1500, returned as 1080x1500.
     */
    private Pair<Integer, Integer> getDownSamplingSize(int videoWidth, int videoHeight) {
        int shorterLen = Math.min(videoWidth, videoHeight);
        int longerLen = Math.max(videoWidth, videoHeight);

        // limit the video resolution to the maximum of MAX_SHORTER_SIDE*MAX_LONGER_SIDE
        final float shorterRatio = MAX_SHORTER_SIDE / (float) shorterLen;
        final float widerRatio = MAX_LONGER_SIDE / (float) longerLen;
        if (shorterRatio >= 1 && widerRatio >= 1) {
            return new Pair<>(videoWidth, videoHeight);
        } else {
            int scaleShorterLen;
            int scaleLongerLen;
            // The smaller ratio is the one whose limit is exceeded most, so scaling by it keeps
            // both sides within bounds while keeping the aspect ratio.
            if (shorterRatio < widerRatio) {
                scaleShorterLen = MAX_SHORTER_SIDE;

                // align to 2
                scaleLongerLen = ((int) (longerLen * shorterRatio)) & ~0x1;
            } else {
                // align to 2
                scaleShorterLen = ((int) (shorterLen * widerRatio)) & ~0x1;
                scaleLongerLen = MAX_LONGER_SIDE;
            }
            // Maps the sides back to the source orientation; for a square source width counts as
            // the shorter side.
            if (shorterLen == videoWidth) {
                return new Pair<>(scaleShorterLen, scaleLongerLen);
            } else {
                return new Pair<>(scaleLongerLen, scaleShorterLen);
            }
        }
    }

    /**
     * Returns the width and height of the first track whose MIME type contains "video/"; returns
     * (-1, -1) if the file cannot be opened or has no such track.
     */
    private Pair<Integer, Integer> getVideoSize(String inputFilePath) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(inputFilePath);
        } catch (IOException e) {
            SmartLog.e(TAG, "getVideoSize " + e);
            // The extractor is released on both exits so the native resources are not held.
            mediaExtractor.release();
            return new Pair<>(-1, -1);
        }

        int videoWidth = 0;
        int videoHeight = 0;
        int videoTrackIndex = -1;
        int trackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String mediaMime;
            if (mediaFormat.containsKey(MediaFormat.KEY_MIME)) {
                mediaMime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mediaMime.contains("video/")) {
                    videoTrackIndex = i;
                    videoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                    videoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    break;
                }
            }
        }

        mediaExtractor.release();
        if (videoTrackIndex == -1) {
            return new Pair<>(-1, -1);
        }
        return new Pair<>(videoWidth, videoHeight);
    }

    private String getOutputDir() {
        // The directory name is the application tag plus "downsampling/", placed under the
        // canonical files directory when a context is available.
        String retDir = HVEApplication.getInstance().getTag() + "downsampling/";
        Context context = contextWrapper != null ? contextWrapper.get() : null;
        if (context != null) {
            try {
                return context.getFilesDir().getCanonicalPath() + File.separator + retDir;
            } catch (IOException e) {
                SmartLog.e(TAG, "getOutputDir " + e);
            }
        } else {
            SmartLog.i(TAG, "got null context");
        }
        return retDir;
    }

    private boolean createOutputDir() {
        String path = getOutputDir();
        File outputDir = new File(path);
        // A plain file with the directory's name is removed first so mkdirs can create the
        // directory.
        if (outputDir.exists() && !outputDir.isDirectory()) {
            boolean succ = outputDir.delete();
            if (!succ) {
                SmartLog.e(TAG, "createOutputDir delete namesake file");
            }
        }
        if (!outputDir.exists()) {
            // mkdirs also creates missing parents; its result is the method's result.
            return outputDir.mkdirs();
        }
        return true;
    }

    private String getOutputFileName(String inputFilePath) {
        byte[] hashCode = getFileHashCode(inputFilePath);
        if (hashCode != null && hashCode.length > 0) {
            // The suffix uses the limit constants rather than the actual output size, so a
            // 1080x1500 result is still named "_1080x1920.mp4".
            return HexUtil.toHex(hashCode) + "_" + MAX_SHORTER_SIDE + "x" + MAX_LONGER_SIDE + ".mp4";
        }
        return "";
    }

    /**
     * Returns the SHA-256 digest of the bytes from one read, or an empty array on any failure,
     * which getOutputFileName turns into "".
     */
    private byte[] getFileHashCode(String file) {
        DigestInputStream digestInputStream = null;
        InputStream fileInputStream = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            fileInputStream = new FileInputStream(file);
            digestInputStream = new DigestInputStream(fileInputStream, digest);
            final byte[] buffer = new byte[MD5_CALCULATE_LENGTH];
            // DigestInputStream updates the digest as bytes are read, so only the bytes from this
            // single read are hashed; an empty file reads -1 and yields the digest of no data.
            if (digestInputStream.read(buffer) < 0) {
                SmartLog.e(TAG, "digestInputStream read error");
            }
            return digestInputStream.getMessageDigest().digest();
        } catch (NoSuchAlgorithmException | IOException | NullPointerException e) {
            SmartLog.e(TAG, "getFileHashCode " + e);
            return new byte[0];
        } finally {
            try {
                if (fileInputStream != null) {
                    ((FileInputStream)fileInputStream).close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "getFileHashCode " + e);
            } finally {
                try {
                    if (digestInputStream != null) {
                        digestInputStream.close();
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, "getFileHashCode " + e);
                }
            }
        }
    }

    private boolean verifyFile(String filePath) {
        File videoFile = new File(filePath);
        // A directory with the expected name does not count as a cached result.
        return videoFile.exists() && videoFile.isFile();
    }
}
