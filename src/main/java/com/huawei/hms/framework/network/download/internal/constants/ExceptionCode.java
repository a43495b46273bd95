/*
 * Defines the numeric error codes of the download component and turns network IOExceptions into
 * them. Codes 1100–1112 describe task-level failures, and codes 110200–110225 give finer network
 * causes. getErrorCodeFromException classifies by exception type and hands socket timeouts to
 * getErrorCodeSocketTimeout. That method finds the timeout phase by searching the message, then
 * the stack trace, through checkExceptionContainsKey and checkStrContainsKey. getErrorCodeFromMsg
 * classifies by message text instead, and isNetworkException treats the generic network code and
 * the whole fine-grained range as network failures.
 */
package com.huawei.hms.framework.network.download.internal.constants;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

/**
 * 异常错误码定义
 */
public class ExceptionCode {
    public static final int UNKNOW_ERROR = 1100;
    /**
     * 下载任务被中断
     */
    public static final int TASK_BE_INTERRUPTED = 1101;

    /**
     * 网络异常
     */
    public static final int NETWORK_IO_EXCEPTION = 1102;
    /**
     * 任务检查失败
     */
    public static final int CHECK_TASK_FAILED = 1103;
    /**
     * 整文件检查Hash失败
     */
    public static final int CHECK_FILE_HASH_FAILED = 1104;
    /**
     * 整文件检查Size失败
     */
    public static final int CHECK_FILE_SIZE_FAILED = 1105;
    /**
     * 从数据库加载分片失败
     */
    public static final int LOAD_SLICE_FROMDB_FAILED = 1106;
    public static final int CREATE_DOWNLOAD_FILE_FAILED = 1107;
    public static final int LOCAL_SPACE_NOT_ENOUGH = 1108;
    /**
     * 文件读写异常
     */
    public static final int FILE_IO_EXCEPTION = 1109;
    public static final int SERVER_EXCEPTION = 1110;
    /**
     * 下载过慢
     */
    public static final int DOWNLOAD_TOO_SLOW = 1111;

    /**
     * 下载文件重命名失败
     */
    public static final int DOWNLOAD_RENAME_ERROR = 1112;

    /**
     * Phase keys are matched against text already lowercased with Locale.ROOT, so they must stay
     * lowercase or they will never match.
     */
    public static final String CONNECT = "connect";
    public static final String READ = "read";
    public static final String WRITE = "write";

    /**
     * Fine-grained network codes; isNetworkException counts anything from this value through
     * SOCKET_WRITE_TIMEOUT inclusive, so a new network code must fall inside that range. The
     * unused gaps, such as 110216, also fall inside it.
     */
    public static final int NETWORK_READ_TIMEOUT = 110200;
    public static final int UNEXPECTED_EOF = 110201;
    public static final int UNABLE_TO_RESOLVE_HOST = 110202;
    public static final int READ_ERROR = 110203;
    public static final int CONNECTION_RESET = 110204;
    public static final int CONNECTION_ABORT = 110205;
    public static final int CONNECT_FAILED = 110206;
    public static final int ROUTE_FAILED = 110207;
    public static final int NETWORK_UNREACHABLE = 110208;
    public static final int CONNECTION_REFUSED = 110209;
    public static final int SSL_EXCEPTION = 110210;
    public static final int SSL_HANDSHAKE_EXCEPTION = 110211;
    public static final int SSL_PEERUNVERIFIED_EXCEPTION = 110212;
    public static final int INTERRUPT_EXCEPTION = 110213;
    public static final int INTERRUPT_CONNECT_CLOSE = 110214;
    public static final int SOCKET_CLOSE = 110215;
    public static final int SOCKET_CONNECT_TIMEOUT = 110221;
    public static final int SOCKET_READ_TIMEOUT = 110223;
    public static final int SOCKET_WRITE_TIMEOUT = 110225;

    /**
     * 网络io异常处理
     *
     * @param errorCode {@link ExceptionCode}
     * @return true 是网络异常
     */
    public static boolean isNetworkException(int errorCode) {
        // Example: 110221 is inside the inclusive range and gives true, while the file error 1109
        // gives false.
        return errorCode == NETWORK_IO_EXCEPTION
                || (errorCode >= NETWORK_READ_TIMEOUT && errorCode <= SOCKET_WRITE_TIMEOUT);
    }

    /**
     * 通过异常信息匹配错误码
     *
     * @param exceptionMsg 异常信息
     * @return 匹配到的错误码
     */
    public static int getErrorCodeFromMsg(String exceptionMsg) {
        // The phrases are compared case-sensitively in lowercase, so the caller is expected to
        // pass lowercased text, and a null message throws NullPointerException. The first matching
        // phrase wins, so the branch order decides ties. For example, "socket closed" is tested
        // before "connection timed out".
        int errorCode;
        if (exceptionMsg.contains("unexpected end of stream")) {
            errorCode = ExceptionCode.UNEXPECTED_EOF;
        } else if (exceptionMsg.contains("unable to resolve host")) {
            errorCode = ExceptionCode.UNABLE_TO_RESOLVE_HOST;
        } else if (exceptionMsg.contains("read error")) {
            errorCode = ExceptionCode.READ_ERROR;
        } else if (exceptionMsg.contains("connection reset")) {
            errorCode = ExceptionCode.CONNECTION_RESET;
        } else if (exceptionMsg.contains("software caused connection abort")) {
            errorCode = ExceptionCode.CONNECTION_ABORT;
        } else if (exceptionMsg.contains("failed to connect to")) {
            errorCode = ExceptionCode.CONNECT_FAILED;
        } else if (exceptionMsg.contains("no route to host ")) {
            errorCode = ExceptionCode.ROUTE_FAILED;
        } else if (exceptionMsg.contains("network is unreachable")) {
            errorCode = ExceptionCode.NETWORK_UNREACHABLE;
        } else if (exceptionMsg.contains("connection refused")) {
            errorCode = ExceptionCode.CONNECTION_REFUSED;
        } else if (exceptionMsg.contains("socket closed")) {
            errorCode = ExceptionCode.SOCKET_CLOSE;
        } else if (exceptionMsg.contains("connection timed out")) {
            // socket connect time out
            return ExceptionCode.SOCKET_CONNECT_TIMEOUT;
        } else if (exceptionMsg.contains("dns failed from local")) {
            errorCode = ExceptionCode.UNABLE_TO_RESOLVE_HOST;
        } else {
            // No phrase matched; the generic network code is still accepted by isNetworkException.
            errorCode = ExceptionCode.NETWORK_IO_EXCEPTION;
        }
        return errorCode;
    }

    /**
     * The instanceof order matters: SocketTimeoutException extends InterruptedIOException, so it
     * must be tested before the interrupted branch or timeouts would be reported as interrupts.
     * exceptionMsg is read only in that interrupted branch, where it must be non-null.
     */
    public static int getErrorCodeFromException(IOException exception, String exceptionMsg) {
        int errorCode;
        if (exception instanceof SSLProtocolException) {
            errorCode = ExceptionCode.SSL_EXCEPTION;
        } else if (exception instanceof SocketTimeoutException) {
            return ExceptionCode.getErrorCodeSocketTimeout(exception);
        } else if (exception instanceof ConnectException) {
            errorCode = ExceptionCode.CONNECT_FAILED;
        } else if (exception instanceof NoRouteToHostException) {
            errorCode = ExceptionCode.ROUTE_FAILED;
        } else if (exception instanceof SSLHandshakeException) {
            errorCode = ExceptionCode.SSL_HANDSHAKE_EXCEPTION;
        } else if (exception instanceof SSLPeerUnverifiedException) {
            errorCode = ExceptionCode.SSL_PEERUNVERIFIED_EXCEPTION;
        } else if (exception instanceof UnknownHostException) {
            errorCode = ExceptionCode.UNABLE_TO_RESOLVE_HOST;
        } else if (exception instanceof InterruptedIOException) {
            // Example: an InterruptedIOException whose message contains "connection has been shut
            // down" maps to 110214; any other message gives 110213.
            if (exceptionMsg.contains("connection has been shut down")) {
                errorCode = ExceptionCode.INTERRUPT_CONNECT_CLOSE;
            } else {
                errorCode = ExceptionCode.INTERRUPT_EXCEPTION;
            }
        } else {
            errorCode = ExceptionCode.NETWORK_IO_EXCEPTION;
        }
        return errorCode;
    }

    /**
     * 根据超时发生的阶段（connect/read/write）区分超时错误码
     *
     * @param ex 超时异常
     * @return 超时错误码
     */
    public static int getErrorCodeSocketTimeout(IOException ex) {
        // Keys are tried in the order connect, read, write, and "connect" also matches
        // "connection". Example: "Read timed out" is lowercased, finds "read" and returns 110223.
        // A message with no key and no matching frame yields the empty string, which falls to the
        // default 110200.
        String msg = ExceptionCode.checkExceptionContainsKey(ex, ExceptionCode.CONNECT, ExceptionCode.READ,
                ExceptionCode.WRITE);
        switch (msg) {
            case ExceptionCode.CONNECT:
                return ExceptionCode.SOCKET_CONNECT_TIMEOUT;
            case ExceptionCode.READ:
                return ExceptionCode.SOCKET_READ_TIMEOUT;
            case ExceptionCode.WRITE:
                return ExceptionCode.SOCKET_WRITE_TIMEOUT;
            default:
                return ExceptionCode.NETWORK_READ_TIMEOUT;
        }
    }

    /**
     * The message is checked first, with null treated as empty, and then each stack frame from the
     * top. The first text holding any key decides the result. Because a frame's text includes its
     * class and method names, a frame in a method named with "read" gives "read". Returns the
     * empty string when nothing matches.
     */
    public static String checkExceptionContainsKey(Exception ex, String... keyWords) {
        String msg = ex.getMessage();
        String key = checkStrContainsKey(msg == null ? "" : msg.toLowerCase(Locale.ROOT), keyWords);
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        StackTraceElement[] stes = ex.getStackTrace();
        for (StackTraceElement ste : stes) {
            key = checkStrContainsKey(ste.toString().toLowerCase(Locale.ROOT), keyWords);
            if (!TextUtils.isEmpty(key)) {
                return key;
            }
        }
        return key;
    }

    /**
     * Returns the first keyword, in argument order, that occurs in msg, or the empty string when
     * none does or no keywords are given. msg must be non-null.
     */
    public static String checkStrContainsKey(String msg, String... keyWords) {
        String rec = "";
        for (int idx = 0; idx < keyWords.length; idx++) {
            if (msg.contains(keyWords[idx])) {
                return keyWords[idx];
            }
        }
        return rec;
    }
}
