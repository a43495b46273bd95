package com.huawei.hms.videoeditor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.HVEErrorCode;
import com.huawei.hms.videoeditor.sdk.bean.HVEEncodeRange;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Media format helpers: track lookup, file checks, AAC codec data, NV12 conversion and the
 * encoder's size range.
 */
public final class CodecUtil {
    private static final String TAG = "CodecUtil";

    private static final int[] AAC_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
        12000, 11025, 8000, 7350};

    private CodecUtil() {
    }

    /**
     * The format of the first track whose MIME type starts with mimePrefix, selected on the
     * extractor when select is set; null when there is none.
     */
    public static MediaFormat getMediaFormat(MediaExtractor extractor, String mimePrefix, boolean select) {
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                if (select) {
                    extractor.selectTrack(i);
                }
                return format;
            }
        }
        return null;
    }

    /**
     * 0 when path is a readable video, else INVALID_VIDEO_PATH or INVALID_VIDEO_FORMAT.
     */
    public static int verificationVideo(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return HVEErrorCode.INVALID_VIDEO_PATH;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            return getMediaFormat(extractor, "video/", false) == null ? HVEErrorCode.INVALID_VIDEO_FORMAT
                : HVEErrorCode.SUCCESS;
        } catch (IOException | RuntimeException e) {
            SmartLog.e(TAG, "verificationVideo failed: " + e.getMessage());
            return HVEErrorCode.INVALID_VIDEO_FORMAT;
        } finally {
            extractor.release();
        }
    }

    /**
     * 0 when path is a decodable picture, else INVALID_IMG_PATH or INVALID_IMG_FORMAT.
     */
    public static int verificationBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return HVEErrorCode.INVALID_IMG_PATH;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0 ? HVEErrorCode.SUCCESS : HVEErrorCode.INVALID_IMG_FORMAT;
    }

    /**
     * Sets csd-0 (the two-byte AudioSpecificConfig) of an AAC format.
     */
    public static void setCsdForAudio(MediaFormat format, int sampleRate, int channelCount, int profile) {
        int freqIndex = 4;
        for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
            if (AAC_SAMPLE_RATES[i] == sampleRate) {
                freqIndex = i;
                break;
            }
        }
        ByteBuffer csd = ByteBuffer.allocate(2);
        csd.put((byte) ((profile << 3) | (freqIndex >> 1)));
        csd.put((byte) (((freqIndex & 0x01) << 7) | (channelCount << 3)));
        csd.flip();
        format.setByteBuffer("csd-0", csd);
    }

    /**
     * Converts an ARGB bitmap to NV12 (Y plane, then interleaved U/V at half resolution).
     */
    public static byte[] getNV12(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int yIndex = 0;
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pixel = argb[j * width + i];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yuv[yIndex++] = (byte) clamp(y);
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < yuv.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    yuv[uvIndex++] = (byte) clamp(u);
                    yuv[uvIndex++] = (byte) clamp(v);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * The width and height ranges of the first H.264 encoder; the ranges stay null when the device
     * lists none.
     */
    public static HVEEncodeRange getEncodeRange() {
        HVEEncodeRange range = new HVEEncodeRange();
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (caps != null) {
                        range.setWidthRange(caps.getSupportedWidths());
                        range.setHeightRange(caps.getSupportedHeights());
                        return range;
                    }
                }
            }
        }
        return range;
    }
}
