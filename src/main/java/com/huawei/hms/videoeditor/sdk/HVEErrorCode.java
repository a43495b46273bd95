package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Error code
 */
@KeepOriginal
public class HVEErrorCode {
    /**
     * success
     */
    public static final int SUCCESS = 0;

    /**
     * unknown error
     */
    public static final int ERROR_UNKNOWN = -1;

    /**
     * Invalid audio timeline
     */
    public static final int INVALID_AUDIO_PATH = -3001;

    /**
     * video timeline contains invalid data
     */
    public static final int INVALID_VIDEO_PATH = -2001;

    /**
     * Invalid video timeline format
     */
    public static final int INVALID_VIDEO_FORMAT = -2002;

    /**
     * Invalid video insertion time
     */
    public static final int INVALID_VIDEO_INSERT_POSITION = -2003;

    /**
     * Invalid audio timeline format
     */
    public static final int INVALID_AUDIO_FORMAT = -3002;

    /**
     * Image timeline contains invalid data
     */
    public static final int INVALID_IMG_PATH = -4001;

    /**
     * Invalid image timeline format
     */
    public static final int INVALID_IMG_FORMAT = -4002;

    /**
     * Defaults to 0, which equals SUCCESS, until set. Codes are grouped by media: -2xxx for video,
     * -3xxx for audio, -4xxx for image, and -1 for unknown. Any int is stored unchecked.
     */
    public int errorCode;

    /**
     * Get error code
     *
     * @return Error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Set error code
     *
     * @param errorCode Error code
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
