/*
 * Static entry point that injects the Android context and starts the network, logging, crash
 * handling, AES, database, HTTP and RestClient parts of the library. Most init methods record
 * success by setting a flag on the shared initStatus object, which the matching isXxxInit methods
 * read back; initCrashLog, the crash listener methods, initHttpConfig and
 * initDeviceProtectedStorageContext set no flag. No call order is enforced, but LogConfig.build
 * reads AppContext's file directory path, so initContext normally comes before a default logger
 * set-up.
 */
package com.huawei.hvi.ability.component.init;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.okhttp.OkHttpClientGlobal;
import com.huawei.hvi.ability.component.db.DBConfig;
import com.huawei.hvi.ability.component.db.manager.base.config.ConfigMgr;
import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.exception.UnHandleException;
import com.huawei.hvi.ability.component.http.transport.beans.HttpGlobalConfig;
import com.huawei.hvi.ability.component.log.ICrashIsDebugListener;
import com.huawei.hvi.ability.component.log.ICrashListener;
import com.huawei.hvi.ability.component.log.ILog;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.component.log.custom.GetCrashExtInfoCallback;
import com.huawei.hvi.ability.component.store.sp.SPStoreUtil;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.network.NetworkStartup;

import java.util.concurrent.TimeUnit;

/**
 * <Description>ability外部接口管理类.
 *
 */
public final class HVIAbilitySDK {
    public static final String TAG = "HVIAbilitySDK";

    /**
     * Read once when the class loads, and MAXIMUM_POOL_SIZE is derived from it: 8 processors give
     * 8 * 2 + 1 = 17.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Idle keep-alive passed to the global OkHttp set-up, counted in minutes by initRestClient.
     */
    public static final int KEEP_ALIVE_TIME = 10;

    /**
     * SDK初始化状态
     */
    public static AbilityInitStatus initStatus = new AbilityInitStatus();

    /**
     * 注入Context
     *
     * @param context Android系统Context，建议传入ApplicationContext，否则内部将强制转换为ApplicationContext使用
     */
    public static void initContext(Context context) {
        if (context == null) {
            throw new UnHandleException("invalid app context, it is null...");
        }

        // Prefers the application context. If none is available, only the files directory path is
        // recorded and the context flag stays false, so isContextInit reports that context setup
        // did not finish.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            AppContext.setFileDirPath(context.getFilesDir().getPath());
        } else {
            AppContext.init(appContext);
            initStatus.triggerContextInit();
        }
    }

    /**
     * 判断Context是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isContextInit() {
        return initStatus.isContextInit();
    }

    /**
     * 初始化网络能力
     */
    public static void initNetwork() {
        NetworkStartup.init();
        initStatus.triggerNetworkInit();
    }

    /**
     * 判断Network是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isNetworkInit() {
        return initStatus.isNetworkInit();
    }

    /**
     * 通过指定的日志配置信息初始化内部Logger
     *
     * @param logConfig 日志配置信息
     */
    public static void initLogger(LogConfig logConfig) {
        if (logConfig == null) {
            // A null config falls back to defaults, whose log path is built from AppContext's file
            // directory at the moment of this call.
            logConfig = LogConfig.build();
        }

        Logger.initialize(logConfig);
        initStatus.triggerLoggerInit();
    }

    /**
     * 初始化内部CrashHandler，listener参数不生效
     *
     * @param dirName Crash日志存储路径
     * @param callback 获取Crash扩展信息回调
     * @param listener 未使用
     */
    public static void initCrashLog(String dirName,
        GetCrashExtInfoCallback callback, ICrashIsDebugListener listener) {
        Logger.initializeCrashHandler(dirName, callback, null);
    }

    /**
     * 初始化内部CrashHandler
     *
     * @param dirName Crash日志存储路径
     * @param callback 获取Crash扩展信息回调
     * @param listener Crash监听器
     */
    public static void initCrashLog(String dirName,
        GetCrashExtInfoCallback callback, ICrashListener listener) {
        Logger.initializeCrashHandler(dirName, callback, listener);
    }

    /**
     * 增加CrashListener监听器
     *
     * @param listener Crash监听器
     */
    public static void addCrashListener(ICrashListener listener) {
        Logger.addCrashListener(listener);
    }

    /**
     * 删除CrashListener监听器
     *
     * @param listener Crash监听器
     */
    public static void removeCrashListener(ICrashListener listener) {
        Logger.removeCrashListener(listener);
    }

    /**
     * 初始化3rd Logger
     */
    public static ILog initThirdLogger(LogConfig logConfig) {
        if (logConfig == null) {
            // Null falls back to the third-party defaults: the standard build with tag THIRD and
            // its own size limits.
            logConfig = LogConfig.buildThird();
        }

        ILog logUtils = Logger.initializeThird(logConfig);
        initStatus.triggerThirdLoggerInit();
        return logUtils;
    }

    /**
     * 注入外部日志实现
     */
    public static void initLogger(ILog logUtils) {
        // Sets the same logger flag as the LogConfig overload, so isLoggerInit cannot tell which
        // of the two ran.
        Logger.setOtherLogUtils(logUtils);
        initStatus.triggerLoggerInit();
    }

    /**
     * 判断Logger是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isLoggerInit() {
        return initStatus.isLoggerInit();
    }

    /**
     * 判断3rdLogger是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isThirdLoggerInit() {
        return initStatus.isThirdLoggerInit();
    }

    /**
     * 通过指定的AES加密算法配置信息初始化内部AES实现
     *
     * @param aesConfig AES加密算法配置信息
     */
    public static void initAESEncrypter(AESConfig aesConfig) {
        if (aesConfig == null) {
            // The default config always yields a 512-byte array and so passes the length check; a
            // caller-supplied IV of any other length, or null, is rejected here.
            aesConfig = AESConfig.build();
        }

        if (!aesConfig.isValid()) {
            throw new IllegalArgumentException("invalid  AES Config!");
        }

        // The flag is set only after AES128Encrypter.init returns, so a failure there leaves
        // isAESEncrypterInit false.
        AES128Encrypter.init(aesConfig.getAesInitIV());
        initStatus.triggerAESEncrypterInit();
    }

    /**
     * 判断AESEncrypter是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isAESEncrypterInit() {
        return initStatus.isAESEncrypterInit();
    }

    /**
     * 通过指定的DB配置信息初始化
     *
     * @param dbConfig DB配置信息
     */
    public static void initDBConfig(DBConfig dbConfig) {
        if (dbConfig == null) {
            // A null config is replaced by DBConfig defaults; only its filtered-DB setting is
            // passed on to ConfigMgr.
            dbConfig = DBConfig.build();
        }

        ConfigMgr.getInstance().setFilteredDB(dbConfig.getFilteredDB());
        initStatus.triggerDBConfInit();
    }

    /**
     * 判断DBConfig是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isDBConfigInit() {
        return initStatus.isDBConfInit();
    }

    /**
     * 初始化Ability HTTP配置
     *
     * @param httpConfig HTTP配置
     */
    public static void initHttpConfig(HttpConfig httpConfig) {
        // A null config leaves the global HTTP settings untouched, and unlike the other init
        // methods no status flag is recorded either way.
        if (null == httpConfig) {
            return;
        }

        HttpGlobalConfig.getInstance().setCusHostNameVerifier(httpConfig.getCusHostNameVerifier());
        HttpGlobalConfig.getInstance().setDynamicConfig(httpConfig.getDynamicConfig());
    }

    /**
     * 获取Ability sdk版本号
     *
     * @return Ability sdk版本号
     */
    public static String getVersion() {
        return "2.0.7.100";
    }

    /**
     * 初始化RestClient
     *
     */
    public static void initRestClient() {
        // Sizes the global OkHttp setup with MAXIMUM_POOL_SIZE and a ten-minute keep-alive before
        // marking RestClient as initialised.
        OkHttpClientGlobal.init(MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MINUTES);
        initStatus.triggerRestClientInit();
    }

    /**
     * 判断RestClient是否已初始化
     *
     * @return true：已初始化；false：未初始化
     */
    public static boolean isRestClientInit() {
        return initStatus.isRestClientInit();
    }

    /**
     * 注入Context
     */
    public static void initDeviceProtectedStorageContext(Context ctx) {
        // Rejects null before touching AppContext, then initialises SPStoreUtil only after the
        // device-protected context has been stored.
        if (ctx == null) {
            throw new UnHandleException("HVIAbility SDK not init correctly,DeviceProtectedStorageContext is null");
        }
        AppContext.initDeviceProtectedStorageContext(ctx);
        SPStoreUtil.init();
    }

    /**
     * 通知DirectBoot已完成
     *
     */
    public static void notifyDirectBootComplete() {
        // Delegates straight to AppContext; no status flag tracks direct-boot completion.
        AppContext.notifyDirectBootComplete();
    }
}
