package com.huawei.hms.network.file.core;

/**
 * File upload or download exception.
 *
 */
public class FileManagerException extends RuntimeException {
    public String errorMessage;

    public int errorCode;

    /**
     * constructor
     *
     * @param errorCode  errorCode.
     * @param errorMessage  errorMessage.
     */
    public FileManagerException(int errorCode, String errorMessage) {
        super();
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    /**
     * constructor
     *
     * @param errorCode  errorCode.
     * @param errorMessage  errorMessage.
     * @param errorThrowable  errorThrowable.
     */
    public FileManagerException(int errorCode, String errorMessage, Throwable errorThrowable) {
        // The cause is kept for stack traces, but getMessage still returns errorMessage, not the
        // cause's text.
        super(errorThrowable);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    /**
     * constructor
     *
     * @param errorMessageEnum  errorMessageEnum.
     */
    public FileManagerException(ErrorMessageEnum errorMessageEnum) {
        super();
        this.errorCode = errorMessageEnum.getErrorCode();
        this.errorMessage = errorMessageEnum.getErrorMessage();
    }

    /**
     * constructor
     *
     * @param errorMessageEnum  errorMessageEnum.
     * @param errorMessage  errorMessage.
     */
    public FileManagerException(ErrorMessageEnum errorMessageEnum, String errorMessage) {
        super();
        this.errorCode = errorMessageEnum.getErrorCode();
        // The stored message is the enum's message, a colon, then the detail. For example, "X"
        // with "y" gives "X:y".
        this.errorMessage = errorMessageEnum.getErrorMessage() + ":" + errorMessage;
    }

    /**
     * constructor
     *
     * @param errorMessageEnum  errorMessageEnum
     * @param errorThrowable  errorThrowable
     */
    public FileManagerException(ErrorMessageEnum errorMessageEnum, Throwable errorThrowable) {
        super(errorThrowable);
        this.errorCode = errorMessageEnum.getErrorCode();
        this.errorMessage = errorMessageEnum.getErrorMessage();
    }

    /**
     * constructor
     *
     * @param message  message.
     */
    public FileManagerException(String message) {
        // No code is given here, so errorCode keeps its default of 0.
        super(message);
        this.errorMessage = message;
    }

    /**
     * Gets the exception error code.
     *
     * @return the exception error code.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Obtains the error message of this exception.
     *
     * @return the error message of this exception.
     */
    @Override
    public String getMessage() {
        // This returns errorMessage, not the message handed to super. Most constructors pass super
        // no message, so this override is what callers see.
        return this.errorMessage;
    }

    @Override
    public String toString() {
        return "FileManagerException{" + "errorCode=" + errorCode + ", errorMessage='" + errorMessage + '\'' + '}';
    }
}
