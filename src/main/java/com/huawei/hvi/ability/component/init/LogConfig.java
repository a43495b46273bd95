/*
 * Carries the settings that HVIAbilitySDK hands to Logger for the main and third-party loggers:
 * on/off, level, path, tag, process index, per-category size limits, a file callback and the
 * blocking-queue choice. build fills defaults from the current process and AppContext, buildThird
 * reuses them and overrides only the tag and third-party size, and the setters adjust a built
 * instance before it is passed to an init call.
 */
package com.huawei.hvi.ability.component.init;

import com.huawei.hvi.ability.component.log.FileHandlerCallback;
import com.huawei.hvi.ability.util.AppContext;

/**
 * <Description> SDK日志配置类.
 *
 */
public final class LogConfig {

    public boolean enable;

    public int logLevel;

    public String logPath;

    public LogSizeConfig runtimeLogSize;

    public LogSizeConfig crashLogSize;

    /**
     * Left null by build; only buildThird or setThirdLogSize gives it a value.
     */
    public LogSizeConfig thirdLogSize;

    public LogSizeConfig stallingLogSize;

    /**
     * Defaults to the current process id in build; setProcessIndex replaces it with any caller
     * value.
     */
    public int processIndex;

    public String logTag;

    public FileHandlerCallback callback;

    /**
     * Neither builder sets it, so it stays false unless setWriteLogWithBlockingQueue is called;
     * callback likewise stays null after build.
     */
    public boolean writeLogWithBlockingQueue;

    /**
     * 创建日志配置
     *
     * @return 日志配置实例
     */
    public static LogConfig build() {
        LogConfig logConfig = new LogConfig();
        logConfig.processIndex = android.os.Process.myPid();
        logConfig.enable = true;
        logConfig.logLevel = 1;
        // The path is fixed at build time from AppContext's file directory, so building before the
        // context or files path is injected keeps whatever value AppContext held then; setLogPath
        // overrides it.
        logConfig.logPath = AppContext.getFileDirPath() + "/log";
        // Each category gets its own LogSizeConfig instance with the default 2097152-byte file
        // limit and 4 backups, so changing one does not alter the others.
        logConfig.crashLogSize = LogSizeConfig.build();
        logConfig.runtimeLogSize = LogSizeConfig.build();
        logConfig.stallingLogSize = LogSizeConfig.build();
        logConfig.logTag = "HVI";
        return logConfig;
    }

    /**
     * 创建3rd日志配置
     *
     * @return 日志配置实例
     */
    public static LogConfig buildThird() {
        // Starts from a full build, so the third-party config shares every default except the tag
        // and an added third-party size block.
        LogConfig logConfig = build();
        logConfig.logTag = "THIRD";
        logConfig.thirdLogSize = LogSizeConfig.build();
        return logConfig;
    }

    /**
     * 获取进程号下标
     *
     * @return 进程号下标
     */
    public int getProcessIndex() {
        return this.processIndex;
    }

    /**
     * 设置进程号下标，不设置默认调用当前进程pid
     *
     * @param processIndex 进程号下标
     * @return LogConfig实例
     */
    public LogConfig setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
        return this;
    }

    /**
     * 获取日志使能状态
     *
     * @return true:使能；false:不使能
     */
    public boolean isEnable() {
        return this.enable;
    }

    /**
     * 设置日志使能状态
     *
     * @param enable true:使能；false:不使能
     * @return LogConfig实例
     */
    public LogConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    /**
     * 获取日志级别
     *
     * @return 日志级别
     */
    public int getLogLevel() {
        return this.logLevel;
    }

    /**
     * 设置日志级别
     *
     * @param logLevel 日志级别
     * @return LogConfig实例
     */
    public LogConfig setlogLevel(int logLevel) {
        // Stores the value without range checks; any int is accepted.
        this.logLevel = logLevel;
        return this;
    }

    /**
     * 获取日志存储路径
     *
     * @return 日志存储路径
     */
    public String getlogPath() {
        return this.logPath;
    }

    /**
     * 设置日志存储路径
     *
     * @param logPath 日志存储路径
     * @return LogConfig实例
     */
    public LogConfig setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    /**
     * 获取运行日志配置信息
     *
     * @return 运行日志配置信息
     */
    public LogSizeConfig getRuntimeLogSize() {
        return this.runtimeLogSize;
    }

    /**
     * 运行日志配置信息
     *
     * @param runtimeLogSize 运行日志配置信息
     * @return LogConfig实例
     */
    public LogConfig setRuntimeLogSize(LogSizeConfig runtimeLogSize) {
        this.runtimeLogSize = runtimeLogSize;
        return this;
    }

    /**
     * 获取Crash日志配置信息
     *
     * @return Crash日志配置信息
     */
    public LogSizeConfig getCrashLogSize() {
        return this.crashLogSize;
    }

    /**
     * 设置Crash日志配置信息
     *
     * @param crashLogSize Crash日志配置信息
     * @return LogConfig实例
     */
    public LogConfig setCrashLogSize(LogSizeConfig crashLogSize) {
        this.crashLogSize = crashLogSize;
        return this;
    }

    /**
     * Unlike the other setters it returns void, so it cannot be chained.
     */
    public void setThirdLogSize(LogSizeConfig thirdLogSize) {
        this.thirdLogSize = thirdLogSize;
    }

    public LogSizeConfig getThirdLogSize() {
        return thirdLogSize;
    }

    /**
     * 获取卡顿日志配置信息
     *
     * @return 卡顿日志配置信息
     */
    public LogSizeConfig getStallingLogSize() {
        return this.stallingLogSize;
    }

    /**
     * 设置卡顿日志配置信息
     *
     * @param stallingLogSize 卡顿日志配置信息
     * @return LogConfig实例
     */
    public LogConfig setStallingLogSize(LogSizeConfig stallingLogSize) {
        this.stallingLogSize = stallingLogSize;
        return this;
    }

    /**
     * 获取日志打印Tag信息
     *
     * @return 日志打印Tag信息
     */
    public String getLogTag() {
        return this.logTag;
    }

    /**
     * 设置日志打印Tag
     *
     * @param logTag 日志打印Tag
     * @return LogConfig实例
     */
    public LogConfig setLogTag(String logTag) {
        this.logTag = logTag;
        return this;
    }

    /**
     * 获取日志是否使用阻塞队列
     *
     * @return true：阻塞队列；false：非阻塞队列
     */
    public boolean isWriteLogWithBlockingQueue() {
        return writeLogWithBlockingQueue;
    }

    /**
     * 设置日志是否使用阻塞队列
     *
     * @param writeLogWithBlockingQueue 是/否阻塞队列
     */
    public void setWriteLogWithBlockingQueue(boolean writeLogWithBlockingQueue) {
        // Also returns void and cannot be chained.
        this.writeLogWithBlockingQueue = writeLogWithBlockingQueue;
    }

    /**
     * 获取文件回调接口
     *
     * @return 文件回调接口
     */
    public FileHandlerCallback getCallback() {
        return callback;
    }

    /**
     * 设置文件回调接口
     *
     * @param callback 文件回调接口
     * @return LogConfig实例
     */
    public LogConfig setCallback(FileHandlerCallback callback) {
        // May be set to null, in which case the config carries no file callback, as after build.
        this.callback = callback;
        return this;
    }
}
