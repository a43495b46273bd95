/*
 * Logging helpers over android.util.Log that skip empty content and can mask text before it is
 * written. formatForLog is the shared path: it turns null or empty content into an empty string
 * and applies maskText only when asked. Each other method that writes to Log first checks that its
 * content is non-empty. The throwable variant of logError rebuilds the exception and its cause
 * chain as WrappedThrowable copies whose messages are masked with maskEvenChars, so the printed
 * trace keeps class names and frames but not the plain messages.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

public class LogUtils {
    /**
     * Each character is matched on its own, so the pattern accepts one ASCII digit, one ASCII
     * letter, '|' (it sits inside the letter class) or one character of the basic CJK range.
     */
    public static final Pattern MASKABLE_CHAR_PATTERN = Pattern.compile("[0-9]*[a-z|A-Z]*[\u4e00-\u9fa5]*");

    /**
     * 将文本内容格式化之后返回
     *
     * @param content 需要格式化的内容
     * @param needMask 是否需要掩码,如果需要true,会进行掩码;否则false,保持原样
     * @return 格式化后的内容
     * <br/>
     * <li>①如果需要掩码,而且内容不为空,返回掩码后的文本;
     * <li>②否则,如果内容不为空,原样返回其文本;
     * <li>③否则,返回空字符串;
     */
    public static String formatForLog(String content, boolean needMask) {
        StringBuilder builder = new StringBuilder(512);
        if (!TextUtils.isEmpty(content)) {
            if (needMask) {
                builder.append(maskText(content));
            } else {
                builder.append(content);
            }
        }
        return builder.toString();
    }

    /**
     * 输出INFO日志,需要时按字符进行间隔*掩码
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志内容
     * @param needMask 是否需要掩码,如果需要true,会进行掩码;否则false,保持原样
     */
    public static void logInfoMasked(String tag, String content, boolean needMask) {
        if (!TextUtils.isEmpty(content)) {
            Log.i(tag, formatForLog(content, needMask));
        }
    }

    /**
     * 将INFO 日志中 不包含用户隐私的内容进行输出
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志内容
     */
    public static void logInfo(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.i(tag, formatForLog(content, false));
        }
    }

    /**
     * 将WARN 日志中 不包含用户隐私的内容进行输出
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志内容
     */
    public static void logWarn(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.w(tag, formatForLog(content, false));
        }
    }

    /**
     * 将ERROR 日志中 不包含用户隐私的内容进行输出
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志内容
     */
    public static void logError(String tag, String content) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(tag, formatForLog(content, false));
        }
    }

    /**
     * 掩码的方式为:按字符进行索引(从0开始),索引为偶数的字符用*替换,索引为奇数的字符原样保留
     *
     * @param origin 原本用于格式化的字符串,比如异常的message
     * @return 掩码后的字符串;为空时返回原值
     */
    public static String maskEvenChars(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        char[] charArray = origin.toCharArray();
        // Example: "abcd" becomes "*b*d" and "abc" becomes "*b*"; the length never changes.
        for (int index = 0; index < charArray.length; index++) {
            if (index % 2 == 0) {
                charArray[index] = '*';
            }
        }
        return new String(charArray);
    }

    /**
     * 输出ERROR日志,需要时按字符进行间隔*掩码
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志的内容
     * @param needMask 是否需要掩码,如果需要true,会进行掩码;否则false,保持原样
     */
    public static void logErrorMasked(String tag, String content, boolean needMask) {
        if (!TextUtils.isEmpty(content)) {
            Log.e(tag, formatForLog(content, needMask));
        }
    }

    /**
     * 当内容或异常不为空时,输出ERROR日志.<br/>
     * 异常及其cause链会被包装为WrappedThrowable,保留堆栈,message用maskEvenChars掩码.
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志的内容
     * @param throwable 根据场景需要输出的异常
     */
    public static void logError(String tag, String content, Throwable throwable) {
        // Unlike the other methods, this one still logs when content is empty as long as a
        // throwable is given; the message part is then an empty string.
        if (!TextUtils.isEmpty(content) || throwable != null) {
            String prepare = formatForLog(content, false);
            WrappedThrowable wrappedThrowable = null;
            if (throwable != null) {
                wrappedThrowable = new WrappedThrowable(throwable);
                // The trace is copied because the new Throwable would otherwise hold the frames of
                // this logging call instead of those of the original failure.
                wrappedThrowable.setStackTrace(throwable.getStackTrace());
                wrappedThrowable.setMessage(maskEvenChars(throwable.getMessage()));
                Throwable nextCause = throwable.getCause();
                WrappedThrowable current = wrappedThrowable;
                // Each level of the original cause chain gets a masked copy linked to the previous
                // one, so getCause on the wrapper yields only wrapped causes. Throwable.getCause
                // returns null for a self-cause, so a self-referencing exception ends the loop.
                while (nextCause != null) {
                    WrappedThrowable cause = new WrappedThrowable(nextCause);
                    cause.setStackTrace(nextCause.getStackTrace());
                    cause.setMessage(maskEvenChars(nextCause.getMessage()));
                    current.setCause(cause);
                    nextCause = nextCause.getCause();
                    current = cause;
                }
            }
            Log.e(tag, prepare, wrappedThrowable);
        }
    }

    /**
     * 对匹配MASKABLE_CHAR_PATTERN的字符(数字、字母、'|'和中文)依次计数(从1开始),
     * 计数为偶数的字符用*替换,其他字符原样保留.<br/>
     * 长度为1的文本直接返回*.
     *
     * @param content 可能包含用户隐私数据的文本
     * @return 掩码后的字符串;为空时返回原值
     */
    public static String maskText(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        int length = content.length();
        // A single character is always replaced, even one the pattern would leave alone, e.g. "-"
        // becomes "*".
        if (1 == length) {
            return String.valueOf('*');
        }
        StringBuilder stringBuilder = new StringBuilder(length);
        // charCount advances only on maskable characters, so separators do not shift the
        // alternation. Example: "ab-12" gives a(1) kept, b(2) masked, '-' copied, 1(3) kept, 2(4)
        // masked, result "a*-1*".
        int charCount = 1;
        for (int i = 0; i < length; i++) {
            char originChar = content.charAt(i);
            boolean needReplace = MASKABLE_CHAR_PATTERN.matcher(String.valueOf(originChar)).matches();
            if (needReplace) {
                char maskChar = charCount % 2 == 0 ? '*' : originChar;
                stringBuilder.append(maskChar);
                charCount++;
            } else {
                stringBuilder.append(originChar);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 不输出任何日志
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志的内容
     */
    public static void logNoOp(String tag, String content) {
    }

    /**
     * 不输出任何日志
     *
     * @param tag 用来定位所在类等的标记
     * @param content 日志的内容
     * @param clueT 附加内容
     */
    public static void logNoOp(String tag, String content, String clueT) {
    }

    /**
     * 包装原异常,只对外提供掩码后的message和包装后的cause链
     */
    private static class WrappedThrowable extends Throwable {
        /**
         * Stack printing reads getMessage, getCause and toString, and the overrides below serve
         * these from these fields instead of the inherited ones.
         */
        public String message;

        public Throwable cause;

        /**
         * Kept only so toString can print the real exception class name.
         */
        public Throwable original;

        public WrappedThrowable(Throwable throwable) {
            this.original = throwable;
        }

        public void setCause(Throwable cause) {
            this.cause = cause;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public Throwable getCause() {
            // Returning null for a self-reference follows the Throwable convention and stops trace
            // printing from looping on the same object.
            return cause == this ? null : cause;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            // Example: an IOException whose masked message is "*a*e" prints "java.io.IOException:
            // *a*e". A message that already starts with that prefix is used as is, and a null
            // message leaves just the class name.
            if (original == null) {
                return "";
            }
            String s = original.getClass().getName();
            if (message != null) {
                String prefix = s + ": ";
                s =
                        message.startsWith(prefix) ? message
                                : StringBuilderUtil.startBuilder(prefix).append(message).toString();
            }
            return s;
        }
    }
}
