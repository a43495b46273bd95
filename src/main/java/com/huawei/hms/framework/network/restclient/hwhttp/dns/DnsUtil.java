package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.Utils;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.DNResolverManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnstask.TaskManager;
import com.huawei.hms.framework.network.util.ErrorCodeUtil;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DnsUtil {
    public static final String TAG = "DnsUtil";

    public static final int DEFAULT_DNS_TIMEOUT = 10 * 1000;

    public static final int MAX_DNS_TIMEOUT = 15 * 1000;

    public static int dnsTimeout = DEFAULT_DNS_TIMEOUT;

    /**
     * Obtain dns timeout value.
     * @return The value of timeout, in ms.
     */
    public static int getDnstime() {
        return dnsTimeout;
    }

    /**
     * Set dns timeout value, which is named dnstime.
     *
     * Values outside (0, MAX_DNS_TIMEOUT] are ignored and the current value is kept.
     * @param dnstime The timeout value, in ms.
     */
    public static void setDnstime(int dnstime) {
        if (dnstime <= 0 || dnstime > MAX_DNS_TIMEOUT) {
            return;
        }
        dnsTimeout = dnstime;
    }

    /**
     * convert String to InetAddress
     *
     * @param addrs String IP address
     * @return Valid IP address list, return empty if no input
     */
    public static List<InetAddress> convertAddress(List<String> addrs) {
        // Null or empty input gives a new empty list, never null.
        if (addrs == null || addrs.isEmpty()) {
            return new ArrayList<InetAddress>();
        }
        List<InetAddress> list = new ArrayList<>(addrs.size());
        for (String ip : addrs) {
            try {
                InetAddress address = InetAddress.getByName(ip);
                list.add(address);
            } catch (UnknownHostException e) {
                Logger.w(TAG, "convertAddress failed, ip:" + ip);
            }
        }
        return list;
    }

    /**
     * convert array of InetAddress to DnsResult instance
     *
     * @param addrs array of InetAddress
     * @return dnsResult
     */
    public static DomainResult convertAddress(InetAddress[] addrs) {
        DomainResult dnsResult = new DomainResult();
        if (addrs == null || addrs.length <= 0) {
            return dnsResult;
        }
        for (InetAddress addr : addrs) {
            // Every address gets the default cache TTL, whatever TTL the system resolver had; IPv4
            // becomes type A and anything else AAAA.
            DomainResult.Address address = new DomainResult.Address.Builder().ttl(
                DnsConfig.getDefaultCacheTtl())
                .value(addr.getHostAddress())
                .type(DnsUtil.isIPv4(addr) ? "A" : "AAAA").build();
            dnsResult.addAddress(address);
        }

        return dnsResult;
    }

    /**
     * Get IP addresses from the memory cache or the resolvers, falling back to local DNS.
     *
     * @param hostname hostname
     * @return IP List of hostname
     * @throws UnknownHostException throws the exception of hostname
     */
    public static List<InetAddress> getIPListByHost(String hostname) throws UnknownHostException {
        List<InetAddress> inetAddressesList = new ArrayList<>();
        if (TextUtils.isEmpty(hostname)) {
            return inetAddressesList;
        }

        int source = DNManager.getInstance().getThreadLocalSource();
        Logger.i(TAG, hostname + " dns resolve source is:" + source);
        DomainResult dnsResult = null;

        // Source 7 skips the memory cache.
        if (source != 7) {
            dnsResult = CacheManager.lookup(hostname);
        }
        // A missing or timed-out cache entry is treated as a miss; the resolvers are queried with
        // the original thread source and the host is flagged as not served from cache.
        if (isInvalidDnsResult(dnsResult)) { // HttpDNS  dnKeeper localDNS
            Logger.v(TAG, "LocalDNS or DNKeeper or HttpDNS host: " + hostname);
            DNManager.getInstance().setDnsCache(hostname, 0);
            dnsResult = DNResolverManager.queryHostSync(hostname, source);
        } else { // No expire memory cache
            Logger.v(TAG, "Memory Cache host:" + hostname);
            // On a cache hit the thread source is overwritten with the source that produced the
            // cached entry, so later failure handling switches from that source.
            DNManager.getInstance().setThreadLocalSource(dnsResult.getSource());
            DNManager.getInstance().setDnsCache(hostname, 1);
            // Only source 4 refreshes a cache hit in the background; the cached addresses are
            // still returned at once.
            if (source == 4) {
                DNResolverManager.dnsLazyUpdate(hostname, "dns_lazy_update");
            }
        }

        if (!isIpListEmpty(dnsResult)) {
            List<String> ips = ipFilter(dnsResult);
            Logger.v(TAG, "Compound ips of %s:" + ips, hostname);
            saveIpReportToServer(ips, hostname);
            inetAddressesList = convertAddress(ips);
            // Local DNS is the last resort, reached when nothing was resolved or no entry parsed
            // as an address.
            if (!inetAddressesList.isEmpty()) {
                return inetAddressesList;
            }
        }

        return localDnsLookup(hostname);
    }

    /**
     * Report ip to the server.
     * @param ips raw-ips
     * @param hostname hostname
     */
    public static void saveIpReportToServer(List<String> ips, String hostname) {
        // Only the first address is recorded, so a later failure code is attached to that address.
        if (ips != null && ips.size() > 0) {
            DNManager.DnsFail dnsItem = new DNManager.DnsFail();
            dnsItem.setIp(ips.get(0));
            DNManager.getInstance().addDns(hostname, dnsItem);
        }
    }

    /**
     * Update dnskeeper and the client ip pool policy based on the returned results.
     * @param hostname hostname
     * @param response IOException or Integer result code of the request.
     * @param <T> Generics
     */
    public static <T> void doRespone(String hostname, T response) {
        Logger.v(TAG, "enter DnsUtil.doRespone");
        if (!DNManager.getInstance().isEnableDnsCache()) {
            return;
        }

        if (TextUtils.isEmpty(hostname) || response == null) {
            Logger.w(TAG, "invalid parameter");
            return;
        }

        DNKeeper dnKeeper = DNManager.getInstance().getDNKeeper();
        // Any response that is neither an IOException nor an Integer keeps code 0 and is handled
        // as a success.
        int errorCode = 0;
        if (response instanceof IOException) {
            errorCode = ErrorCodeUtil.getErrorCode((IOException) response);
        } else if (response instanceof Integer) {
            errorCode = ErrorCodeUtil.getErrorCode((Integer) response);
        }

        // Read before dnsStateChage runs, because that call overwrites the thread source; the
        // source 5 check below must see the source that failed.
        int source = DNManager.getInstance().getThreadLocalSource();
        if (dnKeeper != null && errorCode != 0) {
            dnsStateChage(hostname);
        }
        if (errorCode != 0)  {
            CacheManager.removeInvalidIP(hostname);
            if (dnKeeper != null) {
                if (source == 5) {
                    // Only a failure under source 5 drops the DNKeeper entry for the host.
                    dnKeeper.removeDns(hostname);
                }
                DNManager.DnsFail failDnsRecord = DNManager.getInstance().getDns(hostname);
                if (failDnsRecord != null) {
                    failDnsRecord.setCode(errorCode);
                }
            }
        } else {
            // A success clears the failure record kept for the host.
            DNManager.getInstance().deleteDns(hostname);
        }
    }

    /**
     * Check whether iplist is empty.
     *  @param dnsResult parameters.
     * @return true if the result is null or has no addresses.
     */
    public static boolean isIpListEmpty(DomainResult dnsResult) {
        return dnsResult == null || dnsResult.isEmpty();
    }

    /**
     * Filter invalid dns result.
     * @param dnsResult dns result.
     * @return true if the result is null or timed out.
     */
    public static boolean isInvalidDnsResult(DomainResult dnsResult) {
        return dnsResult == null || dnsResult.isTimeOut();
    }

    /**
     * @param address victim instance, should not be null
     * @return true if victim instance is one of IPv4 type
     */
    public static boolean isIPv4(InetAddress address) {
        if (address instanceof Inet4Address) {
            return true;
        }
        return false;
    }

    /**
     * @param address victim, should not be null
     * @return true if victim InetAddress instance of victim if literal IPv4, false for parsing error
     */
    public static boolean isIPv4(String address) {
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            if (inetAddress instanceof Inet4Address) {
                return true;
            }
        } catch (UnknownHostException | SecurityException e) {
            Logger.w(TAG, "Get Address from literal IP failed, Address:" + address);
            return false;
        }
        return false;
    }

    /**
     * ipFilter
     *
     * @param response Dns cache information.
     * @return ip array list.
     */
    public static List<String> ipFilter(DomainResult response) {
        // The response must not be null; the caller checks isIpListEmpty first.
        List<DomainResult.Address> addrs = response.getAddressList();
        List<String> ips = new ArrayList<String>(addrs.size());

        for (DomainResult.Address ip : addrs) {
            ips.add(ip.getValue());
        }

        // Duplicate removal
        removeDuplicate(ips);

        return ips;
    }

    /**
     * Deduplicates in place and keeps the first occurrence of each value, e.g. [a, b, a] becomes
     * [a, b]; the list must be mutable.
     */
    public static <T> void removeDuplicate(List<T> list) {
        if (list == null) {
            return;
        }
        LinkedHashSet<T> hashSet = new LinkedHashSet<T>(list.size());
        hashSet.addAll(list);
        list.clear();
        list.addAll(hashSet);
    }

    /**
     * dns resolve  source Change Strategy.
     * @param hostname hostname.
     */
    public static void dnsStateChage(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return;
        }

        DnsInfo dnsInfo = DNManager.getInstance().getResolverDnsInfo(hostname);
        if (dnsInfo == null) {
            dnsInfo = new DnsInfo();
        }

        int source = DNManager.getInstance().getThreadLocalSource();
        // Any source not listed below falls back to 4.
        int newSource = 4;

        // Failure rotation: 4 to 5, 6 to 4, 7 to 8, 8 to 5; 5 goes to 4, or to 7 when HttpDNS is
        // enabled, or to 6 when the file cache strategy is 1.
        switch (source) {
            case 4:
                newSource = 5;
                break;
            case 5:
                newSource = 4;
                if (DNManager.getInstance().isHttpDnsEnabled()) {
                    newSource = 7;
                }
                // Checked after HttpDNS so that file cache strategy 1 wins even when HttpDNS is
                // enabled.
                if (DnsConfig.getFileCacheStrategy() == 1) {
                    newSource = 6;
                }
                break;
            case 6:
                newSource = 4;
                break;
            case 7:
                newSource = 8;
                break;
            case 8:
                newSource = 5;
                break;
            default:
                break;
        }

        // Record the current resolve source used by the thread.
        DNManager.getInstance().setThreadLocalSource(newSource);

        dnsInfo.setState(newSource);
        // Stored per host so the next resolve of this host can start from the new source.
        dnsInfo.setStateUpdateTime(Utils.getCurrentTime(true));
        DNManager.getInstance().setResolverSource(hostname, dnsInfo);
        Logger.v(TAG, "Switch resolve source, from: %s, to: %s", source, dnsInfo.getState());
    }

    public static List<InetAddress> localDnsLookup(String hostname) throws UnknownHostException {
        // Flags the host as not served from the memory cache before asking the system resolver.
        DNManager.getInstance().setDnsCache(hostname, 0);
        return TaskManager.getInstance().localDnslookup(hostname);
    }

}
