/*
 * Sends Android-priority log calls into a java.util.logging Logger named after the configured file
 * pattern. That logger writes only through a rotating file handler whose writes are posted to a
 * shared worker thread. The constructor sets the level and then calls setupFileHandler.
 * setupFileHandler first detaches and closes any handler stored under the same pattern in the
 * static HANDLERS map, so each pattern has at most one live handler. Nothing is logged unless the
 * Config is enabled and its process index is above -1. If the handler cannot be created, the
 * Config is switched off.
 */
package com.huawei.hvi.ability.component.log;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hvi.ability.util.StringUtils;
import com.huawei.hvi.ability.util.TimeUtils;
import com.huawei.hvi.ability.util.concurrent.WorkerThread;
import com.huawei.hvi.ability.util.concurrent.WorkerThreadFactory;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * JDK Logger
 *
 */
public class JDKLogger extends BaseLogger {
    /**
     * Only these four priorities are mapped; any other priority, such as Log.VERBOSE, gets null
     * here and log() drops it.
     */
    public static final SparseArray<Level> LEVELS = new SparseArray<>(4);

    public final Config config;

    /**
     * Shared by every AsyncFileHandler, so disk writes run off the caller's thread; if this is
     * null, writes run inline instead.
     */
    public static WorkerThread asyncWorker = WorkerThreadFactory.allocWorker("async-logger");

    public java.util.logging.Logger logger;

    public FileHandlerCallback callback;

    /**
     * Static and keyed by the raw pattern, so a second JDKLogger with an equal pattern replaces
     * the first one's handler rather than adding a second.
     */
    public static final Map<String, FileHandler> HANDLERS = new HashMap<>();

    static {
        LEVELS.put(android.util.Log.DEBUG, java.util.logging.Level.FINE);
        LEVELS.put(android.util.Log.INFO, java.util.logging.Level.INFO);
        LEVELS.put(android.util.Log.WARN, java.util.logging.Level.WARNING);
        LEVELS.put(android.util.Log.ERROR, java.util.logging.Level.SEVERE);
    }

    /**
     * JDK Logger boot function
     *
     * @param config Configuration class
     * @param callback Callback function of file handler
     */
    public JDKLogger(JDKLogger.Config config, FileHandlerCallback callback) {
        super();

        this.config = config;
        this.callback = callback;

        // getLogger returns the same instance for the same name, so JDKLoggers built from equal
        // patterns share one logger and its level.
        logger = java.util.logging.Logger.getLogger(config.getFullFileNamePattern());
        // Stops records from also reaching the root logger's console handler.
        logger.setUseParentHandlers(false);
        logger.setLevel(config.getLevel());
        setupFileHandler();
    }


    @Override
    public void log(int priority, String tag, String msg) {
        if (!isEnabled()) {
            return;
        }

        Level level = LEVELS.get(priority);
        if (level == null) {
            return;
        }

        // For example, log(Log.WARN, "Net", "timeout") records a WARNING with the text "[Net]
        // timeout".
        logger.log(level, "[" + tag + "] " + msg);
    }

    /**
     * Invocation must be initialized after the method other than Logger creation
     */
    public void setupFileHandler() {
        // Removing the old handler before the enabled check means a call made after the config is
        // disabled still detaches and closes it.
        removeFileHandler(config.getFullFileNamePattern());

        if (!isEnabled()) {
            return;
        }

        FileHandler fileHandler = createFileHandler();
        // Null means creation failed, and createFileHandler has already turned enable off.
        if (fileHandler == null) {
            return;
        }

        logger.addHandler(fileHandler);
        HANDLERS.put(config.getFullFileNamePattern(), fileHandler);
    }

    public Config getConfig() {
        return config;
    }

    @Override
    public int getProcessIndex() {
        return config.getProcessIndex();
    }

    public boolean isEnabled() {
        return config != null && config.isEnable() && config.isAffectiveProcessIndex();
    }

    private void removeFileHandler(String fileName) {
        FileHandler handler = HANDLERS.remove(fileName);
        if (handler != null) {
            logger.removeHandler(handler);
            handler.flush();
            handler.close();
        }
    }

    private FileHandler createFileHandler() {
        FileHandler fileHandler = null;
        try {
            String formatedLogFileName = config.getFormatedFullFileName();
            ensureParentDirs(formatedLogFileName);

            // Opened in append mode, with maxFileSize as the per-file byte limit and
            // maxBackupIndex as the file count for rotation.
            fileHandler = new AsyncFileHandler(formatedLogFileName, config.getMaxFileSize(),
                config.getMaxBackupIndex(), true, callback);
            fileHandler.setFormatter(new LogFormatter());
        } catch (IOException e) {
            // Turning enable off makes later log and setupFileHandler calls return early.
            config.enable = false;
            Log.println(Log.ERROR, "JDKLogger",
                "Error in initializing jdk logger and disabled logger.\n" + Log.getStackTraceString(e));
        }
        return fileHandler;
    }

    public static boolean ensureParentDirs(String fullFileName) {
        if (TextUtils.isEmpty(fullFileName)) {
            return false;
        }
        // 파일경로 인덱스를 위해 두개의 코드행이 필요
        int index = fullFileName.lastIndexOf("/");
        // Requires at least two slashes in the path, both past index 0. For "/a/b/c.log" the two
        // indexes found are 4 and then 2, while "log/c.log" fails at the second search.
        if (index <= 0) {
            return false;
        }
        index = fullFileName.lastIndexOf("/", index - 1);
        if (index <= 0) {
            return false;
        }
        // The outer directory is ensured first, then the inner one; a failure at either step
        // returns false.
        if (!ensureDirectory(StringUtils.cutString(fullFileName, 0, index))) {
            return false;
        }
        return ensureDirectory(StringUtils.cutString(fullFileName, 0, fullFileName.lastIndexOf("/")));
    }

    /**
     * Check directory
     *
     * @param directory directory
     * @return boolean
     */
    public static boolean ensureDirectory(String directory) {
        if (TextUtils.isEmpty(directory)) {
            return false;
        }
        File file = new File(directory);
        // 일반 파일이 존재 할 수 없습니다
        if (file.isFile()) {
            if (file.exists()) {
                if (!file.delete()) {
                    return false;
                }
            }
        }
        // 존재하지 않으면 생성
        if (!file.exists()) {
            return file.mkdirs();
        }
        // The path already exists and is not a file, so nothing is created.
        return true;
    }

    private static class LogFormatter extends Formatter {
        /**
         * Records are written as the time, the level name, ": " and the message, ending with the
         * platform line separator.
         */
        public static final String LINE_SEPARATOR = System.getProperty("line.separator");

        /**
         * Only the four levels that log() can produce have names here; any other level prints as
         * "null".
         */
        public static final Map<Level, String> LEVEL_NAMES = new HashMap<>();

        static {
            LEVEL_NAMES.put(Level.FINE, "DEBUG");
            LEVEL_NAMES.put(Level.INFO, "INFO");
            LEVEL_NAMES.put(Level.WARNING, "WARN");
            LEVEL_NAMES.put(Level.SEVERE, "ERROR");
        }

        @Override
        public String format(LogRecord logRecord) {
            return TimeUtils.formatTimeByUS(logRecord.getMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " "
                + LEVEL_NAMES.get(logRecord.getLevel()) + ": " + formatMessage(logRecord) + LINE_SEPARATOR;
        }
    }

    private static class AsyncFileHandler extends FileHandler {
        public FileHandlerCallback callback;

        public AsyncFileHandler(String pattern, int limit, int count, boolean append, FileHandlerCallback callback)
            throws IOException {
            super(pattern, limit, count, append);
            this.callback = callback;
        }

        @Override
        public void publish(LogRecord record) {
            if (asyncWorker == null) {
                super.publish(record);
            } else {
                // The caller returns before the record is written, because the write runs later on
                // the worker.
                asyncWorker.post(() -> super.publish(record));
            }
        }

        @Override
        public void reportError(String msg, Exception e, int code) {
            // The default error handling runs first, then the error is also passed to the owner's
            // callback, if one was given.
            super.reportError(msg, e, code);
            if (callback != null) {
                callback.reportError(msg, e, code);
            }
        }
    }

    /**
     * Configuration file class
     *
     */
    public static class Config {
        /**
         * A MessageFormat pattern: it is used raw as the logger name and HANDLERS key, and
         * formatted only to get the file path.
         */
        public String fullFileNamePattern;

        public Level level;

        public static final int UNKNOWN_PROCESS = -1;

        /**
         * limit=0: no limit.
         */
        public int maxFileSize;

        public int maxBackupIndex;

        /**
         * Off by default; it must be set to true, along with a non-negative process index, before
         * the logger is built, or no handler is created.
         */
        public boolean enable = false;

        /**
         * The value -1 fails isAffectiveProcessIndex, which keeps the logger off until a real
         * index is set.
         */
        public int processIndex = UNKNOWN_PROCESS;

        public void setFullFileNamePattern(String fullFileNamePattern) {
            this.fullFileNamePattern = fullFileNamePattern;
        }

        public void setLevel(Level level) {
            this.level = level;
        }

        public void setMaxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
        }

        public void setMaxBackupIndex(int maxBackupIndex) {
            this.maxBackupIndex = maxBackupIndex;
        }

        public String getFullFileNamePattern() {
            return fullFileNamePattern;
        }

        public Level getLevel() {
            return level;
        }

        public int getMaxFileSize() {
            return maxFileSize;
        }

        public int getMaxBackupIndex() {
            return maxBackupIndex;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getProcessIndex() {
            return processIndex;
        }

        public void setProcessIndex(int processIndex) {
            this.processIndex = processIndex;
        }

        public boolean isAffectiveProcessIndex() {
            return processIndex > UNKNOWN_PROCESS;
        }

        /**
         * Based on the current configuration, gets the processed log file name.
         *
         * @return File name
         */
        public String getFormatedFullFileName() {
            // Fills {0} with 0, so "app_{0}.log" becomes "app_0.log". MessageFormat also treats
            // single quotes in the pattern as quoting characters.
            return MessageFormat.format(fullFileNamePattern, Integer.valueOf(0));
        }
    }
}
