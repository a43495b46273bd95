package com.huawei.hsf.common.api;

/**
 * The status codes that represent calling results of the Service APIs.
 *
 */
public abstract class StatusCodes {

    /** The operation is successful. */
    public static final int SUCCESS = 0;

    /** Indicates an unknown error. */
    public static final int ERROR = 1;

    /** Indicates that the server cannot be connected at the moment. */
    public static final int DISCONNECTED = 2;

    /** Indicates that the user does not have access permission. */
    public static final int UNAUTHORIZED = 3;

    /** Unsupported operation. */
    public static final int UNSUPPORTED = 4;

    /** Indicates that user action is required to resolve an error. */
    public static final int RESOLUTION_REQUIRED = 5;

    /** Developer error. */
    public static final int DEVELOPER_ERROR = 6;

    /** Indicates an internal error. */
    public static final int INTERNAL_ERROR = 7;

    /** The operation is interrupted. */
    public static final int INTERRUPTED = 8;

    public static final int MAX_STATUS_CODE = 10000;


    /**
     * Obtains the corresponding status code string.
     *
     * @param statusCode Status code.
     * @return Corresponding status code string.
     */
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";

            case ERROR:
                return "ERROR";

            case UNAUTHORIZED:
                return "UNAUTHORIZED";

            case DISCONNECTED:
                return "DISCONNECTED";

            case RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";

            case UNSUPPORTED:
                return "UNSUPPORTED";

            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";

            case DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";

            case INTERRUPTED:
                return "INTERRUPTED";

            default:
                // Codes without a name fall through to their number. For example, 42 gives "status
                // code: 42".
                return "status code: " + statusCode;
        }
    }
}
