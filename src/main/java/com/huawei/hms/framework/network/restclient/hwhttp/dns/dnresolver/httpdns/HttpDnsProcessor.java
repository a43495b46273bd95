/*
 * Queries an HttpDNS server over HttpURLConnection and parses its JSON answer into one
 * HttpDnsResult per domain entry. getIpsByHost and getIpsByMultiHosts both go through query, which
 * builds the URL, checks the status, reads the body and hands it to parse; only the single-host
 * path records analytics. suspend writes backoff entries to the shared preferences, both for a 503
 * with Retry-After and for each domain with a positive domain_retry_after. Failures end in an
 * empty or partial list rather than an exception.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.httpdns;

import android.text.TextUtils;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.PLSharedPreferences;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the HttpDNS server (GET baseUrl + comma-separated domains) and turns its JSON answer into
 * HttpDnsResults. The answer is {"domains":[{"domain", "dns":[{"type","values":[..],"ttl"(s)}],
 * "additional":{"emergency","lazy_update"}, "error_code", "domain_retry_after"(s)}]}. A 503 with
 * Retry-After suspends all queries, a domain_retry_after suspends that domain (stored as
 * "delay_" + key = "start-delayMs", as HttpDnsClient reads it).
 */
public class HttpDnsProcessor {
    public static final String TAG = "HttpDnsProcessor";

    public static final int TIMEOUT = 5000;

    public final String baseUrl;

    public final PLSharedPreferences preferences;

    public HttpDnsProcessor(String baseUrl, PLSharedPreferences preferences) {
        this.baseUrl = baseUrl;
        this.preferences = preferences;
    }

    /**
     * Returns the first parsed entry, or an empty HttpDnsResult when the query produced nothing.
     * The time recorded in data covers the whole query, including parsing.
     */
    public HttpDnsResult getIpsByHost(String domain, HttpDnsHianalyticsData data) {
        long start = Utils.getCurrentTime(true);
        List<HttpDnsResult> results = query(Collections.singletonList(domain), data);
        HttpDnsResult result = results.isEmpty() ? new HttpDnsResult() : results.get(0);
        if (data != null) {
            data.put(HttpDnsHianalyticsData.HTTPDNS_VALUE, result.getIpList().toString());
            data.put(HttpDnsHianalyticsData.HTTPDNS_TIME, Utils.getCurrentTime(true) - start);
        }
        return result;
    }

    public ArrayList<HttpDnsResult> getIpsByMultiHosts(List<String> domains) {
        return query(domains, null);
    }

    private ArrayList<HttpDnsResult> query(List<String> domains, HttpDnsHianalyticsData data) {
        ArrayList<HttpDnsResult> results = new ArrayList<>();
        // A missing base URL or a null or empty domain list returns an empty list without any
        // network access.
        if (TextUtils.isEmpty(baseUrl) || domains == null || domains.isEmpty()) {
            return results;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // Domains are appended directly after baseUrl, so baseUrl must already end with
            // whatever the server expects before the names. For example, [a.com, b.com] adds
            // "a.com,b.com".
            connection = (HttpURLConnection) new URL(baseUrl + TextUtils.join(",", domains)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (data != null) {
                data.put(HttpDnsHianalyticsData.HTTPDNS_CODE, code);
            }
            if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                // A 503 suspends every query under the key delay_RetryAfter. A missing or
                // non-numeric header gives 0, which suspend ignores.
                suspend("RetryAfter", connection.getHeaderFieldInt("Retry-After", 0));
                return results;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.w(TAG, "httpdns answered " + code);
                return results;
            }
            in = connection.getInputStream();
            // parse fills results in place, so entries added before a JSONException partway
            // through are still returned.
            parse(readAll(in), results);
        } catch (IOException | JSONException | ClassCastException e) {
            Logger.w(TAG, "httpdns query failed: " + e.getClass().getSimpleName());
        } finally {
            // Runs on every path, including the early returns for 503 and other non-200 codes.
            IoUtils.closeSecure(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return results;
    }

    private void parse(String body, List<HttpDnsResult> results) throws JSONException {
        // A body without a domains array throws JSONException, which query catches, leaving the
        // list empty.
        JSONArray domains = new JSONObject(body).getJSONArray("domains");
        for (int i = 0; i < domains.length(); i++) {
            JSONObject item = domains.getJSONObject(i);
            HttpDnsResult result = new HttpDnsResult();
            result.setDomain(item.optString(HttpDnsResult.KEY_DOMAIN));
            result.setSource(7);
            JSONArray dns = item.optJSONArray(HttpDnsResult.KEY_DNS);
            for (int j = 0; dns != null && j < dns.length(); j++) {
                JSONObject record = dns.getJSONObject(j);
                // TTLs arrive in seconds and are stored in ms. A record without ttl gets 600 s,
                // which becomes 600000 ms.
                long ttl = record.optLong("ttl", 600) * 1000L;
                JSONArray values = record.optJSONArray(HttpDnsResult.KEY_VALUES);
                for (int k = 0; values != null && k < values.length(); k++) {
                    String value = values.getString(k);
                    // An explicit type field wins. Otherwise each value is classed as A or AAAA by
                    // DnsUtil.isIPv4, so one record with mixed values can yield mixed types.
                    result.addAddress(new DomainResult.Address.Builder()
                        .type(record.optString("type", DnsUtil.isIPv4(value) ? "A" : "AAAA"))
                        .value(value).ttl(ttl).build());
                }
            }
            JSONObject additional = item.optJSONObject(HttpDnsResult.KEY_ADDITIONAL);
            if (additional != null) {
                result.setEmergency(additional.optString(HttpDnsResult.KEY_EMERGENCY, null));
                result.setLazyUpate(additional.optBoolean(HttpDnsResult.LAZY_UPDATE, false));
            }
            // The result is still added to the list even when its domain is suspended. For
            // example, a value of 30 stores delay_<domain> as "<now>-30000".
            long retryAfter = item.optLong(HttpDnsResult.DOMAIN_RETRY_AFTER, 0);
            result.setRetryAfter(retryAfter);
            if (retryAfter > 0) {
                suspend(result.getDomain(), (int) retryAfter);
            }
            results.add(result);
        }
    }

    /**
     * Stores "start-delayMs" under "delay_" + key; a start of 1000 and 5 s gives "1000-5000".
     * Nothing is written for a non-positive delay or null preferences.
     */
    private void suspend(String key, int seconds) {
        if (preferences != null && seconds > 0) {
            preferences.putString("delay_" + key, Utils.getCurrentTime(false) + "-" + seconds * 1000L);
        }
    }

    /**
     * Reads the whole stream in 4 KB chunks and decodes it as UTF-8 only after the last byte, so
     * multi-byte characters split across chunks stay intact.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
