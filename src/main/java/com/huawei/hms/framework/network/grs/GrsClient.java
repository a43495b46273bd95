/*
 * Resolves a service address for the user's service country from route configuration files in the
 * app's assets. The first client built with a non-null context reads and parses every matching
 * asset once into a process-wide AppCache, and later clients reuse it. synGetGrsUrl walks the
 * service's country groups in configured order. It returns the first address under the requested
 * key whose group covers the country, or "" with a warning.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.AppCache;
import com.huawei.hms.framework.network.grs.local.model.EndpointInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceCache;
import com.huawei.hms.framework.network.grs.local.model.ServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Global route service: tells the address of a service for the user's country from the app's
 * local route configuration, the assets named grs_*global_route_config*.json:
 * {"application":{"name"}, "countryGroups":[{"id","countries":[..]}],
 * "services":[{"name","servings":[{"countryGroup","addresses":{key:url}}]}]}.
 */
public class GrsClient {
    public static final String TAG = "GrsClient";

    public static final String CONFIG_MARK = "global_route_config";

    /**
     * All instances share this field, and it is set only once under the class lock; it is volatile
     * so that lookups on other threads see the fully built cache.
     */
    public static volatile AppCache appCache;

    public final GrsBaseInfo grsBaseInfo;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        // A null info becomes an empty one, whose null country is covered only by groups that list
        // "*".
        this.grsBaseInfo = grsBaseInfo == null ? new GrsBaseInfo() : grsBaseInfo;
        // Loading runs inside the constructor, so the first construction with a context pays for
        // reading the assets.
        loadLocalConfig(context);
    }

    /**
     * The address under key of the service for the service country, or "" when the configuration
     * has none.
     */
    public String synGetGrsUrl(String serviceName, String key) {
        // The cache is read once into a local so the whole lookup sees one cache; a null cache,
        // when no context has been given yet, gives "".
        AppCache cache = appCache;
        ServiceCache service = cache == null ? null : cache.getService(serviceName);
        if (service == null) {
            Logger.w(TAG, "no route for service " + serviceName);
            return "";
        }
        // Groups are tried in configured order. For example, with groups EU [DE, FR] and ALL [*]
        // and the country "de", EU covers it after upper-casing, so EU's address wins if it has
        // the key; otherwise ALL's is tried.
        for (ServiceItem item : service.getItems()) {
            if (!item.covers(grsBaseInfo.getSerCountry())) {
                continue;
            }
            // A covering group that has no serving for this service, or none under this key, does
            // not end the search.
            EndpointInfo endpoint = service.getEndpoint(item.getCountryGroup());
            if (endpoint != null && endpoint.getAddresses().containsKey(key)) {
                return endpoint.getAddresses().get(key);
            }
        }
        Logger.w(TAG, "no " + key + " address of " + serviceName + " for " + grsBaseInfo.getSerCountry());
        return "";
    }

    private static synchronized void loadLocalConfig(Context context) {
        // A null context leaves appCache unset, so a later client that has a context can still
        // load it.
        if (appCache != null || context == null) {
            return;
        }
        AppCache cache = new AppCache();
        try {
            // getBrand returns "" here, so this lists the asset root and each name is opened with
            // no folder in front.
            String[] names = context.getAssets().list(GrsApp.getInstance().getBrand("/"));
            for (String name : names == null ? new String[0] : names) {
                // A name qualifies only when it has all three parts, as in
                // grs_app_global_route_config.json. Every qualifying file is parsed into the same
                // cache, so a later file's service replaces an earlier one with the same name.
                if (name.startsWith("grs_") && name.contains(CONFIG_MARK) && name.endsWith(".json")) {
                    parse(readAsset(context, GrsApp.getInstance().getBrand("/") + name), cache);
                }
            }
        } catch (IOException | JSONException e) {
            // A failure stops the remaining files. The partly filled cache below is still
            // published, so no later client retries the load.
            Logger.w(TAG, "read local route config failed: " + e.getClass().getSimpleName());
        }
        cache.setTimestamp(System.currentTimeMillis());
        appCache = cache;
    }

    private static void parse(String json, AppCache cache) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject application = root.optJSONObject("application");
        if (application != null) {
            cache.setAppName(application.optString("name"));
        }
        // Country groups are collected first because every service in this file takes this same
        // list as its items.
        List<ServiceItem> groups = new ArrayList<>();
        JSONArray groupArray = root.optJSONArray("countryGroups");
        for (int i = 0; groupArray != null && i < groupArray.length(); i++) {
            JSONObject group = groupArray.getJSONObject(i);
            ServiceItem item = new ServiceItem();
            // getString and getJSONArray throw JSONException when id or countries is missing,
            // which ends the load as above. Optional sections use the opt methods and are skipped
            // when absent.
            item.setCountryGroup(group.getString("id"));
            JSONArray countries = group.getJSONArray("countries");
            for (int j = 0; j < countries.length(); j++) {
                item.getCountries().add(countries.getString(j));
            }
            groups.add(item);
        }
        JSONArray services = root.optJSONArray("services");
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONObject serviceJson = services.getJSONObject(i);
            ServiceCache service = new ServiceCache();
            service.setServiceName(serviceJson.getString("name"));
            // When id is absent, the service name is used as the id.
            service.setServiceId(serviceJson.optString("id", serviceJson.getString("name")));
            service.setItems(groups);
            JSONArray servings = serviceJson.getJSONArray("servings");
            for (int j = 0; j < servings.length(); j++) {
                JSONObject serving = servings.getJSONObject(j);
                EndpointInfo endpoint = new EndpointInfo();
                endpoint.setCountryGroup(serving.getString("countryGroup"));
                JSONObject addresses = serving.getJSONObject("addresses");
                Iterator<String> keys = addresses.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every key under addresses is kept, so {"ROOT": url} is found by
                    // synGetGrsUrl(name, "ROOT").
                    endpoint.getAddresses().put(key, addresses.getString(key));
                }
                service.putEndpoint(endpoint.getCountryGroup(), endpoint);
            }
            cache.putService(service.serviceName, service);
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KiB chunks until the end of the stream, and decodes the bytes as UTF-8
            // only once all are read, so a multi-byte character split across two chunks still
            // decodes correctly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on failure alike, so the asset stream is closed even when
            // reading throws.
            IoUtils.closeSecure(in);
        }
    }
}
