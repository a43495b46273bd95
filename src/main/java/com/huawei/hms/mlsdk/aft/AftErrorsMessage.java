/*
 * Maps audio file transcription error codes to English messages. A SparseArray is filled once in
 * the static block, and getErrorMessage looks a code up and falls back to a message that carries
 * the code.
 */
package com.huawei.hms.mlsdk.aft;

import android.util.SparseArray;

/**
 * Messages of the audio file transcription error codes.
 */
public final class AftErrorsMessage {
    /**
     * Only three codes are public constants; the rest appear only as literal keys in the table
     * below.
     */
    public static final int ERR_ILLEGAL_PARAMETER = 11106;

    public static final int ERR_AUTHORIZE_FAILED = 11119;

    public static final int ERR_INTERNAL = 11198;

    /**
     * SparseArray keys ints without boxing. It is written only in the static initializer and
     * afterwards only read.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(11101, "Audio file format is not supported or conversion failed.");
        MESSAGES.put(11102, "Language code is not supported.");
        MESSAGES.put(11103, "Audio file is too large.");
        MESSAGES.put(11104, "Audio duration is too long.");
        MESSAGES.put(11105, "Audio file does not exist.");
        // Using the constant as the key keeps the table and ERR_ILLEGAL_PARAMETER in step if the
        // value changes.
        MESSAGES.put(ERR_ILLEGAL_PARAMETER, "Invalid parameter.");
        MESSAGES.put(11107, "Too many tasks are running; the engine is busy.");
        MESSAGES.put(11108, "Network connection failed.");
        MESSAGES.put(11109, "The task is still uploading; no result yet.");
        MESSAGES.put(11110, "The task does not exist.");
        MESSAGES.put(11111, "Audio transcription failed.");
        MESSAGES.put(11112, "Task initialization failed.");
        MESSAGES.put(11113, "Audio upload failed.");
        MESSAGES.put(11114, "The task has already been uploaded.");
        MESSAGES.put(11115, "Not enough free storage.");
        MESSAGES.put(ERR_AUTHORIZE_FAILED, "Authentication failed: the api key or token is invalid or expired.");
        MESSAGES.put(11122, "Service quota or credit is used up.");
        MESSAGES.put(11123, "Service is not enabled for this app.");
        MESSAGES.put(11124, "Service is not available in this region.");
        MESSAGES.put(ERR_INTERNAL, "Internal error.");
    }

    private AftErrorsMessage() {
    }

    public static String getErrorMessage(int errorCode) {
        // Codes missing from the table, such as 11120, return "Unknown error: 11120" rather than
        // null.
        return MESSAGES.get(errorCode, "Unknown error: " + errorCode);
    }
}
