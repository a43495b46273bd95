package com.huawei.hsf.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import java.util.Arrays;

/**
 * Represents the details on the operation status.
 *
 */
public final class Status {
    public final int statusCode;

    public final String statusMessage;

    /**
     * Represents the operation success status.
     */
    public static final Status SUCCESS = new Status(StatusCodes.SUCCESS);

    /**
     * Null means the error has no user-driven fix. hasResolution and startResolutionForResult
     * depend on this.
     */
    public final PendingIntent resolution;

    /**
     * Constructor for the {@link Status} class with the status code of an error.
     *
     * @param statusCode Status code.
     */
    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    /**
     * Constructor for the {@link Status} class with the status code and a specified pending intent to resolve the error.
     *
     * @param statusCode Status code.
     * @param resolution Pending intent to resolve the error.
     */
    public Status(int statusCode, PendingIntent resolution) {
        this(statusCode, null, resolution);
    }

    /**
     * Constructor for the {@link Status} class with the status code and status message.
     *
     * @param statusCode Status code.
     * @param statusMessage Status Message.
     */
    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    /**
     * Constructor for the {@link Status} class with the status code, status message, and a specified pending intent to resolve the error.
     *
     * @param statusCode Status code.
     * @param statusMessage Status message.
     * @param resolution Pending intent to resolve the error.
     */
    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }


    /**
     * Checks whether the operation is a success.
     *
     * @return {@code true} if the operation is a success, or {@code false} if failed.
     */
    public final boolean isSuccess() {
        // Any code at or below SUCCESS counts as success, negative codes included. For example, -1
        // is a success and 1 (ERROR) is not.
        return this.statusCode <= StatusCodes.SUCCESS;
    }

    /**
     * Obtains the status code.
     *
     * @return Status code.
     */
    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Obtains the status message.
     *
     * @return Status message.
     */
    public final String getStatusMessage() {
        return this.statusMessage;
    }

    /**
     * Obtains the resolution pending intent corresponding to the status.
     *
     * @return Resolution pending intent corresponding to the status.
     */
    public final PendingIntent getResolution() {
        return this.resolution;
    }

    /**
     * Checks whether the current {@link Status} instance has resolution.
     *
     * @return {@code true} if the status contains resolution, or {@code false} if not.
     */
    public final boolean hasResolution() {
        return this.resolution != null;
    }

    /**
     * Attempts to start the resolution pending intent, if there is one, to resolve the error.
     *
     * @param activity Calling activity.
     * @param requestCode User-defined response code returned to a calling activity.
     * @throws IntentSender.SendIntentException Throws it when the resolution pending intent fails to be started.
     */
    public final void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            // Does nothing without a resolution, so callers need not check hasResolution first.
            return;
        }
        // No fill-in intent and no flag changes; the result arrives in the activity's
        // onActivityResult under requestCode.
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals, so equal statuses hash alike.
        return Arrays.hashCode(new Object[] { Integer.valueOf(this.statusCode), this.statusMessage, resolution });
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (!(obj instanceof Status)) {
            result = false;
        } else {
            Status status = (Status) obj;
            // Null-safe field comparison: two null messages or two null resolutions count as
            // equal.
            if (this.statusCode != status.statusCode
                || (this.statusMessage == null ? status.statusMessage != null : !this.statusMessage.equals(status.statusMessage))
                || (this.resolution == null ? status.resolution != null : !this.resolution.equals(status.resolution))) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // The status message is not part of this string; only the code name and resolution appear.
        return Status.class.getName() + "{" + "statusCode: " + StatusCodes.getStatusCodeString(this.statusCode) + "," + "resolution: " + this.resolution + "}";
    }
}
