package com.huawei.hvi.ability.component.init;

/**
 * <Description> Log configuration size.
 *
 */
public final class LogSizeConfig {

    /**
     * 2097152 equals 2 * 1024 * 1024.
     */
    public static final int DEF_MAX_FILE_SIZE = 2097152;

    /**
     * The default number of backups kept alongside the active file.
     */
    public static final int DEF_MAX_BACKUP_INDEX = 4;

    public int maxFileSize;

    public int maxBackupIndex;

    /**
     * build log size config instance.
     *
     * @return LogSizeConfig
     */
    public static LogSizeConfig build() {
        // build() fills both defaults. A plain constructor leaves both at 0.
        LogSizeConfig logSizeConfig = new LogSizeConfig();
        logSizeConfig.maxFileSize = DEF_MAX_FILE_SIZE;
        logSizeConfig.maxBackupIndex = DEF_MAX_BACKUP_INDEX;
        return logSizeConfig;
    }

    /**
     * get max file size.
     *
     * @return int max file size.
     */
    public int getMaxFileSize() {
        return this.maxFileSize;
    }

    /**
     * set max file size.
     *
     * @param maxFileSize max file size
     * @return LogSizeConfig
     */
    public LogSizeConfig setMaxFileSize(int maxFileSize) {
        // No range check is done, so zero or negative values are stored as given.
        this.maxFileSize = maxFileSize;
        return this;
    }

    /**
     * get max backup index.
     *
     * @return int backup index.
     */
    public int getMaxBackupIndex() {
        return this.maxBackupIndex;
    }

    /**
     * set max backup index.
     *
     * @param maxBackupIndex max backup index.
     * @return LogSizeConfig
     */
    public LogSizeConfig setMaxBackupIndex(int maxBackupIndex) {
        this.maxBackupIndex = maxBackupIndex;
        return this;
    }
}
