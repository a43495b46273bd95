/*
 * Checks the DNS layer's cache lifecycle under Robolectric. With a mobile network marked active,
 * the test initialises DNManager, switches the network-change strategy to clearing the cache, and
 * resolves one host twice through RCDns.DEFAULT. The first lookup must report cache state 0 and
 * leave an entry in CacheManager; the second must report 1. Making Wi-Fi the active network,
 * broadcasting the connectivity action and draining the main looper must then remove the entry.
 * DnsConfig's strategy is static state, so the test saves it beforehand and restores it in a
 * finally block.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.List;

/**
 * A host name resolves through the DNS layer into its memory cache, is answered from the cache
 * next time, and a network change seen by the registered receiver clears the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DnsCacheTest {
    @Test
    public void resolvesCachesAndClearsOnNetworkChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile connection set here is the starting state, so the later switch to Wi-Fi is a
        // change of network type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DNManager.getInstance().init(app, null);
        int strategy = DnsConfig.getNetworkChangeStrategy();
        DnsConfig.setNetworkChangeStrategy(DnsConfig.NetworkChangeStrategy.CLEAR_CACHE);
        try {
            String bind = System.getProperty("stubs.bind", "127.0.0.1");
            // Clearing first makes the first lookup a miss even if an earlier test left this host
            // cached, so the 0 asserted below holds.
            CacheManager.clear();
            List<InetAddress> first = RCDns.DEFAULT.lookup("cdn.example");
            assertEquals(bind, first.get(0).getHostAddress());
            assertEquals(0, DNManager.getInstance().getDnsCache("cdn.example"));
            assertNotNull(CacheManager.lookup("cdn.example"));
            assertEquals(bind, RCDns.DEFAULT.lookup("cdn.example").get(0).getHostAddress());
            assertEquals(1, DNManager.getInstance().getDnsCache("cdn.example"));

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered on the main looper, so the looper must be idled before
            // the cache is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(CacheManager.lookup("cdn.example"));
        } finally {
            // This runs even after a failed assertion, because a static strategy left on
            // CLEAR_CACHE would carry into later tests.
            DnsConfig.setNetworkChangeStrategy(strategy);
        }
    }
}
