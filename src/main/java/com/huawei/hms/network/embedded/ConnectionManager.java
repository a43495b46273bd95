/*
 * A lazily created singleton holds the kit's settings loader, its detection holder and an HttpDNS
 * client. The settings start from ConfigKeys.DEFAULTS and are overlaid by load, which keeps only
 * the values ConfigValidator accepts. getHttpDnsClient reads those settings to decide whether the
 * client exists, so a successful load can enable HttpDNS on a later call.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network kit's shared parts: its settings (defaults, then valid values fetched from the
 * configured URLs), the HttpDNS client (when the app has an HttpDNS account) and the network
 * detection.
 */
public final class ConnectionManager {
    public static final String TAG = "ConnectionManager";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ConnectionManager instance;

    public final ConfigLoader configLoader = new ConfigLoader();

    public final DetectManager detectManager = new DetectManager();

    public volatile HttpDnsClient httpDnsClient;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creation is re-evaluated on every call while the client is null. A missing
     * "core_enable_httpdns" key gives String.valueOf(null), which is "null", and parseBoolean
     * treats that as false, so HttpDNS stays off. Once created, the client is kept even if the
     * setting changes.
     */
    public synchronized HttpDnsClient getHttpDnsClient() {
        if (httpDnsClient == null && Boolean.parseBoolean(String.valueOf(configLoader.get("core_enable_httpdns")))
            && !TextUtils.isEmpty(new HttpDnsHelper().getAccountId())) {
            httpDnsClient = new HttpDnsClient();
        }
        return httpDnsClient;
    }

    public static ConfigLoader getConfigLoader(ConnectionManager manager) {
        return manager.configLoader;
    }

    public static DetectManager getDetectManager(ConnectionManager manager) {
        return manager.detectManager;
    }

    /**
     * The settings of the network kit.
     */
    public static final class ConfigLoader {
        /**
         * ConcurrentHashMap lets get run while load writes. It rejects null keys and values, so
         * every default must be non-null.
         */
        public final Map<String, Object> values = new ConcurrentHashMap<>();

        /**
         * Defaults are filled in at construction, so get returns them before any load.
         */
        ConfigLoader() {
            for (ConfigItem item : ConfigKeys.DEFAULTS) {
                values.put(item.getKey(), item.getValue());
            }
        }

        public Object get(String key) {
            return values.get(key);
        }

        /**
         * Fetches a JSON object of settings from the first URL that answers and keeps its valid
         * values.
         */
        public void load(String name, List<String> urls, Object callback, int flags) {
            // A null list does nothing. An empty list tries nothing and leaves the values
            // unchanged.
            if (urls == null) {
                return;
            }
            // URLs are tried in order, and the first one that returns 200 with parseable JSON ends
            // the method, so later URLs are never contacted.
            for (String url : urls) {
                HttpURLConnection connection = null;
                InputStream in = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Each attempt may block for up to 10 seconds to connect and up to 10 seconds
                    // per read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        continue;
                    }
                    in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    JSONObject config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = config.get(key);
                        // Keys missing from the fetched JSON keep their current value, and invalid
                        // values are dropped, so the map only ever gains or overwrites valid
                        // entries.
                        if (ConfigValidator.isValidConfig(key, value)) {
                            values.put(key, value);
                        }
                    }
                    return;
                } catch (IOException | JSONException | ClassCastException e) {
                    Logger.w(TAG, "config load failed: " + e.getClass().getSimpleName());
                } finally {
                    // The finally block also runs on the non-200 continue, so every attempt closes
                    // its stream and disconnects.
                    IoUtils.closeSecure(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Holds the app's network detection.
     */
    public static final class DetectManager {
        /**
         * One AppDetect is created per manager and returned by every call to getAppDetect.
         */
        public final AppDetect appDetect = new AppDetect();

        public AppDetect getAppDetect() {
            return appDetect;
        }
    }

    /**
     * What triggered a DNS resolve.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadPath {
    }
}
