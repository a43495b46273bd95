/*
 * Checks one configuration entry against a rule chosen by its key: a numeric range, a boolean
 * word, or a JSON object with at least one key. Any other key is accepted. The value is first
 * turned into a string, so a null value becomes "null" and fails every numeric or boolean check.
 * Numbers are parsed with a default of -1, so text that is not a number fails every range,
 * including those that allow zero.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.framework.common.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration file validator.
 *
 */
public class ConfigValidator {

    /**
     * Example for core_call_timeout: "0" passes because zero is allowed, "10" fails because it is
     * below 20, "25" passes, and "abc" parses to -1 and fails.
     */
    public static boolean isValidConfig(String key, Object value) {
        String strValue = value instanceof String ? (String) value : String.valueOf(value);
        switch (key) {
            case "core_call_timeout":
                int callTimeout = StringUtils.stringToInteger(strValue, -1);
                return callTimeout == ConfigLimits.ZERO || callTimeout >= ConfigLimits.CALL_TIMEOUT_MIN;
            case "core_connect_timeout":
                return StringUtils.stringToInteger(strValue, -1) >= ConfigLimits.CONNECT_TIMEOUT_MIN;
            case "core_concurrent_connect_delay":
                int concurrentConnectDelay = StringUtils.stringToInteger(strValue, -1);
                // Both ends are inclusive, so 100 and 2000 pass, while 99 and 2001 fail.
                return (concurrentConnectDelay >= ConfigLimits.CONCURRENT_DELAY_MIN)
                        && (concurrentConnectDelay <= ConfigLimits.CONCURRENT_DELAY_MAX);
            case "core_connect_pool_size":
            case "core_write_timeout":
            case "core_read_timeout":
            case "core_connect_keep_alive_duration":
                // These keys must be strictly positive, so "0" is rejected.
                return StringUtils.stringToInteger(strValue, -1) > ConfigLimits.ZERO;
            case "core_retry_time":
            case "core_ping_interval":
                // Zero is allowed here, unlike the keys above.
                return StringUtils.stringToInteger(strValue, -1) >= ConfigLimits.ZERO;
            case "core_metrics_data":
                // Must parse as a JSON object with at least one key; "{}" and a JSON array both
                // fail.
                return isJsonObjectString(strValue);
            case "core_enable_httpdns":
            case "core_enable_privacy_policy":
            case "core_disable_weaknetwork_retry":
            case "core_enable_plaintext_url_path":
            case "core_connect_empty_body":
                return isBooleanString(strValue);
            default:
                return true;
        }
    }

    public static boolean isBooleanString(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Case and surrounding spaces are ignored, so " TRUE " passes, but "yes" and "1" fail.
        return value.trim().equalsIgnoreCase("false") || value.trim().equalsIgnoreCase("true");
    }

    public static boolean isJsonObjectString(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(value);
            Iterator it = jsonObject.keys();
            // The object counts as valid only if it holds at least one key.
            return it.hasNext();
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Configuration value limits.
     */
    public static final class ConfigLimits {

        /**
         * Minimum allowable timeout period for a call.
         */
        public static final int CALL_TIMEOUT_MIN = 20;

        /**
         * Minimum allowable timeout period for connection.
         */
        public static final int CONNECT_TIMEOUT_MIN = 1000;

        /**
         * Minimum interval for concurrent connection negotiation.
         */
        public static final int CONCURRENT_DELAY_MIN = 100;

        /**
         * Maximum interval for concurrent connection negotiation.
         */
        public static final int CONCURRENT_DELAY_MAX = 2000;

        public static final int ZERO = 0;
    }
}
