/*
 * Serves as the process-wide entry point of an analytics client. init reads a persisted enable
 * flag and the AGConnect service config, validates the collector URLs and app id, and wires an
 * upload provider. createInstance then builds one reporting object per tag from the stored
 * collector URL, app id and channel. Each reporting method looks up its tag in the shared
 * concurrent map, and many also check the shared isEnableAnalytics flag, before delegating. init
 * must succeed before createInstance, or no instance is built and later calls only log IE-003. The
 * referrer lookup runs as a background task that records its outcome in persisted flags.
 */
package com.huawei.hms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hianalytics.abc.efg.cde.bcd.abc;
import com.huawei.hianalytics.abc.efg.fgh.efg;
import com.huawei.hianalytics.abc.efg.ikl.bcd.ikl;
import com.huawei.hianalytics.abc.efg.klm.fgh;
import com.huawei.hms.videoeditor.apk.support.AsyncResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsInstanceManager {

    /**
     * Eagerly created singleton, so getInstance needs no locking; every caller shares the state
     * below.
     */
    public static AnalyticsInstanceManager instance = new AnalyticsInstanceManager();

    /**
     * Filled by parseUrls with each accepted https base URL (without the upload path) and handed
     * to the upload provider in init.
     */
    public List<String> urlList = new ArrayList<>();

    /**
     * Set in init from the value stored under "openness_url_tag"; createInstance refuses to build
     * anything while it is empty.
     */
    public String collectorUrl;

    public String appId;

    /**
     * Stays null if its constructor throws either of the errors caught in init.
     */
    public com.huawei.hms.analytics.abc.bcd uploadProvider;

    public String channelId;

    /**
     * One reporting object per tag; the concurrent map lets lookups run alongside createInstance
     * without extra locking.
     */
    public Map<String, com.huawei.hianalytics.abc.ijk.cde> instances = new ConcurrentHashMap<>();

    /**
     * Written only inside the synchronized init and read there first, so the setup body runs at
     * most once per process once it completes.
     */
    public volatile boolean initialized = false;

    // 数据采集是否开启，false-不采集、true-采集，默认采集数据
    public boolean isEnableAnalytics = true;

    public static AnalyticsInstanceManager getInstance() {
        return instance;
    }

    public com.huawei.hianalytics.abc.ijk.cde getInstanceByTag(String tag) {
        return instances.get(tag);
    }

    public void setSessionInterval(long time) {
        com.huawei.hianalytics.abc.cde.cde.abc().abc(time);
    }

    public void setSessionTimeout(long time) {
        com.huawei.hianalytics.abc.cde.cde.abc().bcd(time);
    }

    // 初始化方法
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // Restores the switch persisted by setAnalyticsEnabled, defaulting to true on a first run,
        // and pushes it into both components before any data is collected.
        isEnableAnalytics = com.huawei.hianalytics.abc.efg.ijk.abc.bcd(appContext,
                "global_v2", "is_analytics_enabled", true);
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().bcd(isEnableAnalytics);
        com.huawei.hianalytics.abc.cde.bcd.abc().abc(isEnableAnalytics);
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().abc(appContext);
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(appContext);
        String appIdTemp = config.getString("client/app_id");
        String productId = config.getString("client/product_id", "");
        String url = config.getString("service/analytics/collector_url");
        String resourceId = config.getString("service/analytics/resource_id", "");
        // A missing channel_id falls back to "Unknown", which createInstance then passes on as the
        // channel.
        setChannelId(config.getString("service/analytics/channel_id", "Unknown"));
        String clientId = config.getString("client/client_id", "");
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().klm(productId);
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().lmn(resourceId);
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().b(clientId);
        // A missing collector URL is fatal: the error is logged and IllegalArgumentException
        // escapes to the caller.
        if (TextUtils.isEmpty(url)) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "CE-001",
                    "Cannot find url from agconnect-service.json");
            throw new IllegalArgumentException("analytics url is empty");
        }
        String[] urlsTemp = this.parseUrls(url);
        if (urlsTemp.length == 0) {
            com.huawei.hianalytics.abc.efg.efg.abc.def("HiAnalyticsInstanceManager", "analytics url is empty");
            throw new IllegalArgumentException("analytics url check failed");
        }
        // The upload URLs are stored under this tag and read back under the same tag, so
        // collectorUrl reflects what that store returns rather than urlsTemp directly.
        efg.abc().abc("openness_url_tag", urlsTemp);
        setCollectorUrl(efg.abc().abc("openness_url_tag"));

        com.huawei.hianalytics.abc.fgh.abc.abc.abc().abc(appContext);

        ikl task = new ikl();
        com.huawei.hianalytics.abc.efg.ikl.cde.bcd.def().abc(task);

        // The pattern allows a first character of letter, digit or underscore followed by up to
        // 255 of letters, digits, dot, space, underscore or hyphen, so at most 256 characters in
        // total.
        String appIdChecked = com.huawei.hianalytics.abc.efg.klm.cde.abc("appID", appIdTemp,
                "[a-zA-Z0-9_][a-zA-Z0-9. _-]{0,255}", appContext.getPackageName());
        setAppId(appIdChecked);
        // A failure to build the upload provider is only logged; init still completes and marks
        // itself initialized.
        try {
            uploadProvider = new com.huawei.hms.analytics.abc.bcd(context, this.urlList);
            com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().abc(uploadProvider);
        } catch (com.huawei.hms.analytics.abc.abc_2.abc e) {
            com.huawei.hianalytics.abc.efg.efg.abc.cde("HiAnalyticsInstanceManager",
                    "UploadUrlException: " + e.getMessage());
        } catch (NoClassDefFoundError noClassDefFoundError) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-005", "Missing base sdk");
        }
        initialized = true;
    }

    // 初始化实例对象
    public void createInstance(Context context, String tag, String options) {
        if (instances.containsKey(tag)) {
            return;
        }
        if (!TextUtils.isEmpty(getCollectorUrl())) {
            Map<String, String> params = null;
            // An empty options string leaves params null, so the builder receives no
            // "ha-sdk-service" entry at all.
            if (!TextUtils.isEmpty(options)) {
                params = new HashMap<>();
                params.put("ha-sdk-service", options);
            }
            com.huawei.hianalytics.abc.ijk.cde hian = new ConfBuilderHolder.ConfBuilder(context)
                    .setCollectUrl(getCollectorUrl())
                    .setAppId(getAppId())
                    .setChannel(getChannelId())
                    .setOptions(params)
                    .build(tag);
            instances.put(tag, hian);
        } else {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "SE-001",
                    "Failed to initialize the Analytics Kit.url is empty");
        }
    }

    // 获取对象实例
    private com.huawei.hianalytics.abc.ijk.cde findInstance(String tag) {
        return instances.get(tag);
    }

    // 记录页面
    public void setCurrentActivity(String tag, Activity activity, String screenName, String screenClassOverride,
        abc.abc_2 callback) {
        com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "setCurrentActivity() is executed");
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
            return;
        }
        // One timestamp is taken up front so the resume step and the page record carry the same
        // time.
        long timeStamp = System.currentTimeMillis();
        if (activity == null || TextUtils.isEmpty(screenName)) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-001",
                    " activity is null,or screenName is null");
            return;
        }
        // Without an override the screen class defaults to the activity's canonical class name.
        if (TextUtils.isEmpty(screenClassOverride)) {
            screenClassOverride = activity.getClass().getCanonicalName();
        }
        this.onActivityResumed(activity, timeStamp);
        this.recordPage(activity, screenName, screenClassOverride, new Bundle(), timeStamp);
        abc.abc(callback);
    }

    /**
     * Traces as recordApiEvent(eventId, apiName, "0", "", 0L), so the bundle's event_id is eventId
     * and its api_name is apiName.
     */
    public void onEvent(String eventId, String apiName) {
        this.recordApiCallNoCost(eventId, apiName, "0");
    }

    /**
     * Skips the checks done by onEventChecked and passes no callback.
     */
    public void onEventWithParams(String tag, String eventId, Bundle value) {
        reportEvent(tag, eventId, value, null);
    }

    /**
     * Three gates must pass before reporting: the first cde.abc call must return false,
     * cde.bcd(eventId) must return true, and the collection returned for the bundle must be empty;
     * any rejection returns without invoking the callback.
     */
    public void onEventChecked(String tag, String eventId, Bundle value, abc.abc_2 callback) {
        if (com.huawei.hianalytics.abc.efg.klm.cde.abc(eventId, com.huawei.hianalytics.abc.def.cde.abc)) {
            return;
        }
        if (!com.huawei.hianalytics.abc.efg.klm.cde.bcd(eventId)) {
            return;
        }
        if (com.huawei.hianalytics.abc.efg.klm.cde.bcd(value).size() != 0) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-006",
                    "bundle params is invalid.");
            return;
        }
        reportEvent(tag, eventId, value, callback);
    }

    /**
     * Requires a registered tag and enabled collection.
     */
    public void reportEvent(String tag, String eventId, Bundle value, abc.abc_2 callback) {
        com.huawei.hianalytics.abc.ijk.cde hian = findInstance(tag);
        if (hian == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
            return;
        }
        // In the mode the log calls debugMode, the timestamp overload is used and the callback is
        // not passed on; otherwise the callback goes along with the event.
        if (com.huawei.hianalytics.abc.fgh.abc.cde.efg(com.huawei.hianalytics.abc.abc.bcd.ijk())) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager",
                    "onEvent(): debugMode enabled, use onStreamEvent instead.");
            hian.abc(0, eventId, value, System.currentTimeMillis());
        } else {
            hian.abc(0, eventId, value, callback);
        }
    }

    // 设置UserProfile
    public void setUserProfile(String tag, String key, String value, abc.abc_2 callback) {
        com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "setUserProfile is executed");
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
            return;
        }
        if (!com.huawei.hianalytics.abc.efg.klm.bcd.abc(key, value)) {
            return;
        }

        try {
            com.huawei.hianalytics.abc.efg.def.abc.abc().abc(key, value);
            abc.abc(callback);
        } catch (JSONException e) {
            com.huawei.hianalytics.abc.efg.efg.abc.cde("HiAnalyticsInstanceManager", "user properties set error");
        }
    }

    // 获取UserProfile
    public Map<String, String> getUserProfiles(String tag, boolean isPreDefined, abc.abc_2 callback) {
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // The predefined branch builds device and app fields on the spot and never invokes the
        // callback; only a null manufacturer is replaced, here by "UNKNOWN".
        if (isPreDefined) {
            map.put("_app_ver", com.huawei.hianalytics.abc.abc.bcd.fgh());
            String manufacturer = Build.MANUFACTURER;
            manufacturer = manufacturer == null ? "UNKNOWN" : manufacturer;
            map.put("_manufacturer", manufacturer);
            map.put("_model", Build.MODEL);
            map.put("_sys_language",
                    com.huawei.hianalytics.abc.efg.bcd.cde.bcd(com.huawei.hianalytics.abc.abc.bcd.ijk()));
            map.put("_os_ver", Build.VERSION.RELEASE);
        } else {
            // The callback is invoked only when stored profile JSON exists and converts without
            // error.
            try {
                JSONObject jsonObject = com.huawei.hianalytics.abc.efg.def.abc.abc().bcd();
                if (jsonObject != null) {
                    map = this.jsonToMap(jsonObject);
                    abc.abc(callback);
                }
            } catch (JSONException e) {
                com.huawei.hianalytics.abc.efg.efg.abc.cde("HiAnalyticsInstanceManager",
                        "getUserProfiles failed because of JSONException");
            }
        }
        return map;
    }

    // 获取AppInstanceId
    public AsyncResult<String> getAppInstanceId(String tag) {
        com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "getAppInstanceId() is executed");
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return null;
        }
        return com.huawei.hianalytics.abc.fgh.abc.abc.abc().cde();
    }

    // 设置是否采集androidId
    public void setAndroidIdEnabled(String tag, boolean isEnable) {
        com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "setEnableAndroidID is execute,tag:"
                + tag + " isEnable: " + isEnable);
        com.huawei.hianalytics.abc.ijk.cde hian = this.findInstance(tag);
        if (hian == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        hian.abc(isEnable);
    }

    // 设置数据采集开关，关闭时上报停止采集事件
    public void setAnalyticsEnabled(String tag, boolean isEnable, abc.abc_2 callback) {
        com.huawei.hianalytics.abc.ijk.cde hian = findInstance(tag);
        if (hian == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (isEnableAnalytics == isEnable) {
            com.huawei.hianalytics.abc.efg.efg.abc.cde("HiAnalyticsInstanceManager",
                    "The collection status is the same. isEnableAnalytics: " + isEnable);
            return;
        }
        // The new value goes to the field, a component, the persisted "is_analytics_enabled" entry
        // that init reads on the next start, and the config, in that order.
        isEnableAnalytics = isEnable;
        com.huawei.hianalytics.abc.cde.bcd.abc().abc(isEnableAnalytics);
        com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(), "global_v2",
                "is_analytics_enabled", isEnable);
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().bcd(isEnableAnalytics);
        // When disabling, the stop event is sent through ijk.bcd directly, since reportEvent would
        // now reject it because the flag is already false; hian.abc() is the same call flush
        // makes.
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.ijk.bcd.abc().bcd("_openness_config_tag", 0, "$StopAnalyticsCollection",
                    new Bundle(), System.currentTimeMillis());
            hian.abc();
        }
        abc.abc(callback);
    }

    public void setCollectorUrl(String collectorUrl) {
        this.collectorUrl = collectorUrl;
    }

    public String getCollectorUrl() {
        return collectorUrl;
    }

    public void flush(String tag, abc.abc_2 callback) {
        com.huawei.hianalytics.abc.ijk.cde hian = findInstance(tag);
        if (hian == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
            return;
        }
        // Before hian.abc(), two components are reset and the push token is removed from storage
        // and from the config.
        com.huawei.hianalytics.abc.fgh.abc.bcd.abc().def();
        com.huawei.hianalytics.abc.efg.def.abc.abc().cde();
        clearPushToken();

        hian.abc();
        abc.abc(callback);
    }

    /**
     * Uses the API name both as event id and as api_name.
     */
    public void recordApiCall(String apiName, String resultCode, Long costTime) {
        recordApiEvent(apiName, apiName, resultCode, "", costTime);
    }

    public void recordApiCallNoCost(String apiName, String apiType, String resultCode) {
        recordApiEvent(apiName, apiType, resultCode, "", 0L);
    }

    public void reportReferrer() {
        // Both flags default to false when never stored.
        boolean isReferrerReported = com.huawei.hianalytics.abc.efg.ijk.abc.bcd(
                com.huawei.hianalytics.abc.abc.bcd.ijk(), "global_v2", "isReferrerReported", false);
        boolean isLastReportFailed = com.huawei.hianalytics.abc.efg.ijk.abc.bcd(
                com.huawei.hianalytics.abc.abc.bcd.ijk(), "global_v2", "isLastReferrerQueryFailed", false);
        // The expression reduces to "debug mode on, or referrer not yet reported": with the mode
        // off and isReferrerReported true, nothing is scheduled; with it on, a query runs each
        // time.
        boolean ableToCollect = com.huawei.hianalytics.abc.fgh.abc.cde.efg(
                com.huawei.hianalytics.abc.abc.bcd.ijk()) || (!com.huawei.hianalytics.abc.fgh.abc.cde.efg(
                        com.huawei.hianalytics.abc.abc.bcd.ijk()) && !isReferrerReported);
        // Once ReferrerTask has stored isLastReferrerQueryFailed as true, this method schedules no
        // further query while that flag stays true.
        if (ableToCollect && !isLastReportFailed) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "start to report referrer");
            com.huawei.hianalytics.abc.efg.ikl.cde.bcd.def()
                    .abc(new ReferrerTask(com.huawei.hianalytics.abc.abc.bcd.ijk()));
        }
    }

    /**
     * Unlike flush, this only calls hian.abc(0) and leaves the push token in place.
     */
    public void flushEvents(String tag) {
        com.huawei.hianalytics.abc.ijk.cde hian = findInstance(tag);
        if (hian == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
            return;
        }
        hian.abc(0);
    }

    // 设置pushToken
    public void setPushToken(String tag, String pushToken, abc.abc_2 callback) {
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
            return;
        }
        // Tokens must be 1 to 256 characters: a 257-character token is rejected with PE-002 and
        // nothing is stored.
        if (TextUtils.isEmpty(pushToken)) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-001", "pushToken is null");
            return;
        } else if (pushToken.length() > 256) {
            com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-002",
                    "Length of pushToken exceeds the limit. Max Length is 256.");
            return;
        }
        // The token is persisted under "push_token", the same key clearPushToken removes during
        // flush.
        com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                "global_v2", "push_token", pushToken);
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().a(pushToken);
        abc.abc(callback);
    }

    // 过滤http地址，补全https前缀，返回各地址对应的上报路径
    private String[] parseUrls(String url) {
        String[] urlSets = url.split(",");
        List<String> set = new ArrayList<>();
        for (String temp : urlSets) {
            String urlProtocol = temp.toLowerCase(Locale.US);
            if (urlProtocol.startsWith("http://")) {
                com.huawei.hianalytics.abc.efg.efg.abc.def("HiAnalyticsInstanceManager",
                        "URL cannot be http protocol");
                continue;
            }
            if (!urlProtocol.startsWith("https://")) {
                temp = "https://" + temp;
            }
            // Entries rejected by fgh.abc are dropped silently, from urlList as well as from the
            // result.
            if (fgh.abc(temp)) {
                this.urlList.add(temp);
                set.add("{url}/common/hmshioperqrt".replace("{url}", temp));
            }
        }
        return set.toArray(new String[set.size()]);
    }

    /**
     * Removes the stored token and sets the config value to an empty string.
     */
    private void clearPushToken() {
        com.huawei.hianalytics.abc.efg.ijk.abc.abc(
                com.huawei.hianalytics.abc.abc.bcd.ijk(), "global_v2", "push_token");
        com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().a("");
    }

    /**
     * Builds a flat string bundle: a 32-character id (the UUID with its four hyphens removed), the
     * current time in milliseconds, a fixed api_type "0" and a count of "1". A null costTime
     * becomes the text "null" through String.valueOf.
     */
    public void recordApiEvent(String apiName, String apiType, String resultCode, String errorCode, Long costTime) {
        Bundle bundle = new Bundle();
        long timestamp = System.currentTimeMillis();
        bundle.putString("id", UUID.randomUUID().toString().replace("-", ""));
        bundle.putString("timestamp", String.valueOf(timestamp));
        bundle.putString("api_type", "0");
        bundle.putString("api_name", apiType);
        bundle.putString("result", resultCode);
        bundle.putString("error_code", errorCode);
        bundle.putString("event_id", apiName);
        bundle.putString("event_cnt", String.valueOf(1));
        bundle.putString("cost_time", String.valueOf(costTime));

        com.huawei.hianalytics.abc.ijk.bcd.abc().abc(bundle);
    }

    /**
     * Each name is limited to 256 characters; a failed check returns without recording anything.
     */
    private void recordPage(Activity activity, String pagename, String calssOverride, Bundle value, long timeStamp) {
        if (!com.huawei.hianalytics.abc.efg.klm.cde.abc("pageName", pagename, 256)) {
            return;
        }

        if (!com.huawei.hianalytics.abc.efg.klm.cde.abc("screenClassOverride", calssOverride, 256)) {
            return;
        }

        com.huawei.hianalytics.abc.cde.abc.abc().abc(activity, pagename, calssOverride, value, timeStamp);
    }

    /**
     * pageEnd passes its screenClassOverride argument in as tag.
     */
    private void reportPageEnd(String tag, long timeStamp, abc.abc_2 callback) {
        com.huawei.hianalytics.abc.cde.abc.abc().abc(tag, timeStamp, callback);
    }

    /**
     * Called by setCurrentActivity just before recordPage, sharing the same timestamp.
     */
    private void onActivityResumed(Activity activity, long timestamp) {
        com.huawei.hianalytics.abc.cde.abc.abc().bcd(activity, timestamp);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * A failed check returns without invoking the callback.
     */
    private void enterPage(String page, String preWebPageId, Bundle value, long enterTimeStamp,
        abc.abc_2 callback) {
        // Same 256-character limits as recordPage. The second argument is checked under the
        // screenClassOverride name because pageStart passes that value in.
        if (!com.huawei.hianalytics.abc.efg.klm.cde.abc("pageName", page, 256)) {
            com.huawei.hianalytics.abc.efg.efg.abc.cde("opennessSdk",
                    "onPageEnter: pageName check failed");
            return;
        }
        if (!com.huawei.hianalytics.abc.efg.klm.cde.abc("screenClassOverride", preWebPageId, 256)) {
            com.huawei.hianalytics.abc.efg.efg.abc.cde("opennessSdk",
                    "onPageEnter: screenClassOverride check failed");
            return;
        }
        com.huawei.hianalytics.abc.cde.abc.abc().abc(page, preWebPageId, value, enterTimeStamp, callback);
    }

    /**
     * Does nothing when launch is false. A first run with an empty stored version reports only the
     * launch; with a stored "1.0" and current "1.1", "$UpdateApp" is reported with both versions
     * before "$LaunchApp".
     */
    public void reportAppLaunch(String tag, boolean launch) {
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
            return;
        }
        if (launch) {
            // 判断版本是否发生变化
            String lastVersionName = com.huawei.hianalytics.abc.abc.bcd.bcd();
            String nowVersionName = com.huawei.hianalytics.abc.abc.bcd.fgh();
            if (!TextUtils.isEmpty(lastVersionName) && !nowVersionName.equals(lastVersionName)) {
                // 采集AppUpdate
                com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "app version changed");
                if (com.huawei.hianalytics.abc.fgh.abc.cde.efg(
                        com.huawei.hianalytics.abc.abc.bcd.ijk())) {
                    com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "debugview AppUpgrade");
                    com.huawei.hianalytics.abc.ijk.bcd.abc().abc("_openness_config_tag", 0,
                            "$UpdateApp", nowVersionName, lastVersionName);
                } else {
                    com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "normal AppUpgrade");
                    com.huawei.hianalytics.abc.ijk.bcd.abc().abc("_openness_config_tag",
                            "$UpdateApp", nowVersionName, lastVersionName);
                }
            }
            // 采集AppLaunch
            com.huawei.hianalytics.abc.ijk.bcd.abc().abc(tag, "$LaunchApp", new Bundle());
        }
    }

    /**
     * The intent action is recorded only when the context is itself an Activity with an intent;
     * the application is always registered.
     */
    public void recordLaunchIntent(Context context) {
        // 记录activity启动的action
        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().ghi(intent.getAction());
            }
        }
        Application application;
        // Falls back to abc_2.bcd() when the application context is not an Application.
        if (context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        } else {
            application = com.huawei.hianalytics.abc.efg.bcd.abc_2.bcd();
        }
        com.huawei.hianalytics.abc.cde.bcd.abc().abc(application);
    }

    /**
     * Runs on the task executor scheduled by reportReferrer; its results go to persisted
     * "global_v2" flags that decide whether reportReferrer schedules it again.
     */
    static class ReferrerTask implements com.huawei.hianalytics.abc.efg.ikl.cde.abc {

        public Context context;

        private ReferrerTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            String packageName = context.getPackageName();
            ContentResolver localContentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
            Cursor cursor = null;
            try {
                String[] arrayOfString = new String[1];
                arrayOfString[0] = packageName;
                // The package name is passed as the single selection argument; projection,
                // selection and sort order are left null.
                cursor = localContentResolver.query(uri, null, null, arrayOfString, null);
                if (cursor == null) {
                    com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "IE-002",
                            "Cannot find the App from AG.");
                    com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                            "global_v2", "isLastReferrerQueryFailed", true);
                } else if (cursor.getCount() >= 1) {
                    // 查询referrer成功，记录本次查询已上报
                    com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "referrer query success!");
                    // Columns 0 and 2 are read; an empty value is only logged and still forwarded
                    // to the config.
                    cursor.moveToFirst();
                    String referrer = cursor.getString(0);
                    if (TextUtils.isEmpty(referrer)) {
                        com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-001",
                                "referrer is null");
                    }
                    String installTime = cursor.getString(2);
                    if (TextUtils.isEmpty(installTime)) {
                        com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-001",
                                "installTime is nll");
                    }
                    com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().hij(referrer);
                    com.huawei.hianalytics.abc.efg.cde.abc.abc.abc().cde().ijk(installTime);
                    // The reported flag is stored only outside debug mode, so debug mode queries
                    // again on every call.
                    if (!com.huawei.hianalytics.abc.fgh.abc.cde.efg(
                            com.huawei.hianalytics.abc.abc.bcd.ijk())) {
                        com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                                "global_v2", "isReferrerReported", true);
                    }
                } else {
                    com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager",
                            "IE-002", packageName + " has no referrer info stored in AG!");
                    com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                            "global_v2", "isLastReferrerQueryFailed", true);
                }
            } catch (IllegalStateException e) {
                com.huawei.hianalytics.abc.efg.efg.abc.def("HiAnalyticsInstanceManager",
                        "Referrer query IllegalStateException!");
                com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                        "global_v2", "isLastReferrerQueryFailed", true);
            } catch (CursorIndexOutOfBoundsException e) {
                com.huawei.hianalytics.abc.efg.efg.abc.def("HiAnalyticsInstanceManager",
                        "Referrer query CursorIndexOutOfBoundsException!");
                com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                        "global_v2", "isLastReferrerQueryFailed", true);
            } catch (Exception e) {
                com.huawei.hianalytics.abc.efg.efg.abc.def("HiAnalyticsInstanceManager", "Referrer query Exception!");
                com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                        "global_v2", "isLastReferrerQueryFailed", true);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (com.huawei.hianalytics.abc.fgh.abc.cde.efg(
                        com.huawei.hianalytics.abc.abc.bcd.ijk())) {
                    com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "debugview FirstOpen");
                    com.huawei.hianalytics.abc.ijk.bcd.abc().abc("_openness_config_tag", 0, "$AppFirstOpen");
                } else if (!com.huawei.hianalytics.abc.efg.ijk.abc.bcd(com.huawei.hianalytics.abc.abc.bcd.ijk(),
                        "global_v2", "isFirstRun", false)) {
                    com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "normal FirstOpen");
                    com.huawei.hianalytics.abc.ijk.bcd.abc().abc("_openness_config_tag", "$AppFirstOpen");
                    com.huawei.hianalytics.abc.efg.ijk.abc.abc(com.huawei.hianalytics.abc.abc.bcd.ijk(), "global_v2",
                            "isFirstRun", true);
                }
            }
        }
    }

    /**
     * Works only on the "_openness_config_tag" instance; at least one of the two names must be
     * non-empty, and a screenName equal to the previous page name is dropped.
     */
    public void pageStart(String screenName, String screenClassOverride, abc.abc_2 callback) {
        com.huawei.hianalytics.abc.efg.efg.abc.bcd("opennessSdk", "pageStart() is executed");
        if (findInstance("_openness_config_tag") == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.def("opennessSdk", "init first.");
            return;
        }
        if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.cde("opennessSdk", "Data acquisition has been closed");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        if (TextUtils.isEmpty(screenName) && TextUtils.isEmpty(screenClassOverride)) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("opennessSdk",
                    " pageStart : pageName or pageClassName cannot be null");
            return;
        }
        if (com.huawei.hianalytics.abc.cde.abc.abc().bcd().abc().equals(screenName)) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("opennessSdk",
                    " pageStart : pageName cannot be equals to previous pageName");
            return;
        }
        enterPage(screenName, screenClassOverride, new Bundle(), timeStamp, callback);
    }

    /**
     * No instance or enable check is made here; the end time is taken immediately.
     */
    public void pageEnd(String screenClassOverride, abc.abc_2 callback) {
        long timeStamp = System.currentTimeMillis();
        reportPageEnd(screenClassOverride, timeStamp, callback);
    }

    /**
     * An empty or over-long id is not rejected but replaced with "" and still sent, e.g. a
     * 300-character id clears the stored id and the callback still runs.
     */
    public void setUserId(String tag, String userId, abc.abc_2 callback) {
        if (findInstance(tag) == null) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-003",
                    "The Analytics Kit is not initialized.");
        } else if (!isEnableAnalytics) {
            com.huawei.hianalytics.abc.efg.efg.abc.bcd("HiAnalyticsInstanceManager", "IE-006",
                    "The Analytics Kit is disabled");
        } else {
            if (TextUtils.isEmpty(userId)) {
                com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager", "PE-001", " userid is null");
                userId = "";
            }
            if (userId.length() > 256) {
                com.huawei.hianalytics.abc.efg.efg.abc.abc("HiAnalyticsInstanceManager",
                        "PE-002", " Length of userId exceeds the limit. Max Length is 256.");
                userId = "";
            }
            com.huawei.hianalytics.abc.ijk.abc.abc().bcd(userId);
            abc.abc(callback);
        }
    }

    /**
     * Every value becomes its toString text, so nested objects or arrays end up as JSON text and
     * JSONObject.NULL as "null".
     */
    private Map<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> profiles = new HashMap<>();
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
            String key = iter.next();
            Object value = jsonObject.get(key);
            profiles.put(key, value.toString());
        }
        return profiles;
    }
}
