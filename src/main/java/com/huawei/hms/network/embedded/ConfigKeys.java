/*
 * Holds the configuration key names and the built-in default for each key. The defaults sit in two
 * private nested classes, and DEFAULTS pairs every key with its starting value as a ConfigItem.
 * That array is therefore the one table of known keys and their default values.
 */
package com.huawei.hms.network.embedded;

/**
 * This class defines the key value of the configuration file.
 *
 */
public class ConfigKeys {
    /**
     * String constant information: whether AI is enabled.
     */
    public static final String AI_ENABLE_KEY = "core_aienable";

    /**
     * String constant information: whether it is enabled according to the data transmission.
     */
    public static final String UNITRANS_ENABLE_KEY = "core_unitransenable";

    /**
     * Private, so these values reach other code only through the ConfigItem entries in DEFAULTS;
     * changing one changes the default of its key.
     */
    private static final class ConnectionDefaults {
        public static final boolean AI_ENABLED = true;
        public static final boolean UNITRANS_ENABLED = false;
        public static final boolean ENABLE_HTTPDNS = false;
        /**
         * Pool size 8 and keep-alive duration 5 are the defaults for core_connect_pool_size and
         * core_connect_keep_alive_duration.
         */
        public static final int CONNECT_POOL_SIZE = 8;
        public static final int CONNECT_KEEP_ALIVE_DURATION = 5;
    }

    /**
     * Network-side defaults. Booleans give boolean ConfigItems and ints give int ConfigItems, so
     * the type chosen here sets each key's value type.
     */
    private static final class NetworkDefaults {
        public static final boolean ENABLE_DETECT_WITH_HTTP = true;
        /**
         * core_enable_httpdns takes its default from this field, and it is false.
         */
        public static final boolean ENABLE_HTTPDNS = false;
        public static final boolean CONNECT_EMPTY_BODY = false;
        /**
         * Call timeout and ping interval default to 0, while the connect, write and read timeouts
         * default to 10000.
         */
        public static final int CALL_TIMEOUT_MS = 0;
        public static final int CONNECT_TIMEOUT_MS = 10000;
        public static final int WRITE_TIMEOUT_MS = 10000;
        public static final int READ_TIMEOUT_MS = 10000;
        /**
         * Default for the core_retry_time key.
         */
        public static final int RETRY_TIMES = 1;
        public static final int CONCURRENT_CONNECT_DELAY_MS = 500;
        public static final int PING_INTERVAL_MS = 0;
        /**
         * Concurrent connect is on by default, and 500 is the default for the
         * core_concurrent_connect_delay key.
         */
        public static final boolean ENABLE_CONCURRENT_CONNECT = true;
    }

    /**
     * String constant information: configuration file version key name.
     */
    public static final String CONFIG_VERSION_KEY = "core_configversion";

    /**
     * Constant initialization configuration item.
     */
    public static final ConfigItem[] DEFAULTS =
            {
                    new ConfigItem(AI_ENABLE_KEY, ConnectionDefaults.AI_ENABLED),
                    new ConfigItem(UNITRANS_ENABLE_KEY, ConnectionDefaults.UNITRANS_ENABLED),
                    new ConfigItem(CONFIG_VERSION_KEY, ""),
                    new ConfigItem("core_enable_detect_with_http", NetworkDefaults.ENABLE_DETECT_WITH_HTTP),
                    new ConfigItem("core_enable_httpdns", NetworkDefaults.ENABLE_HTTPDNS),
                    new ConfigItem("core_ha_tag", ""),
                    new ConfigItem("core_connect_pool_size", ConnectionDefaults.CONNECT_POOL_SIZE),
                    new ConfigItem("core_connect_keep_alive_duration", ConnectionDefaults.CONNECT_KEEP_ALIVE_DURATION),
                    new ConfigItem("core_enable_privacy_policy", false),
                    new ConfigItem("core_disable_weaknetwork_retry", true),
                    new ConfigItem("core_enable_plaintext_url_path", false),
                    new ConfigItem("core_call_timeout", NetworkDefaults.CALL_TIMEOUT_MS),
                    new ConfigItem("core_connect_timeout", NetworkDefaults.CONNECT_TIMEOUT_MS),
                    new ConfigItem("core_write_timeout", NetworkDefaults.WRITE_TIMEOUT_MS),
                    new ConfigItem("core_read_timeout", NetworkDefaults.READ_TIMEOUT_MS),
                    new ConfigItem("core_retry_time", NetworkDefaults.RETRY_TIMES),
                    new ConfigItem("core_concurrent_connect_delay", NetworkDefaults.CONCURRENT_CONNECT_DELAY_MS),
                    new ConfigItem("core_ping_interval", NetworkDefaults.PING_INTERVAL_MS),
                    new ConfigItem("core_enable_concurrent_connect", NetworkDefaults.ENABLE_CONCURRENT_CONNECT),
                    new ConfigItem("core_connect_empty_body", NetworkDefaults.CONNECT_EMPTY_BODY)
            };
}
