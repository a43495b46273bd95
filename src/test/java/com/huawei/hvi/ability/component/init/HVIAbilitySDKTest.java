/*
 * Runs each HVIAbilitySDK init call in turn inside one Robolectric application and checks what
 * each one visibly does. initContext registers the context, initLogger gets a log line into a
 * file, initAESEncrypter yields a key that round-trips text, initNetwork passes a connectivity
 * callback on to a change listener, and initCrashLog sends an uncaught thread exception to a
 * listener and writes a report file. All steps share the one Application, its files directory and
 * the SDK's static state, so they run in sequence within a single test. waitFor polls for results
 * that can arrive after the call that causes them has returned.
 */
package com.huawei.hvi.ability.component.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.huawei.hvi.ability.component.encrypt.aes.AES128Encrypter;
import com.huawei.hvi.ability.component.encrypt.aes.EncrptKey;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.hvi.ability.util.network.NetworkStartup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The ability SDK's init entry points: context, log files, crash listener, AES key, network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HVIAbilitySDKTest {
    @Test
    public void initEntryPointsDoTheirWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The context check is by identity: AppContext must hold this exact Application object,
        // not a wrapper.
        HVIAbilitySDK.initContext(app);
        assertTrue(HVIAbilitySDK.isContextInit());
        assertSame(app, AppContext.getContext());

        // initLogger: lines go to <filesDir>/log/HVI0.0.log.
        HVIAbilitySDK.initLogger((LogConfig) null);
        // The file can appear after Logger.i returns, so waitFor re-reads it until it exists and
        // holds the line in the form "[tag] message".
        Logger.i("InitTest", "hello log file");
        File logFile = new File(app.getFilesDir(), "log/HVI0.0.log");
        assertTrue(waitFor(() -> logFile.isFile() && new String(Files.readAllBytes(logFile.toPath()),
            StandardCharsets.UTF_8).contains("[InitTest] hello log file")));
        // Logger is re-initialised with logging disabled once the file check has passed, before
        // the remaining steps run.
        Logger.initialize(LogConfig.build().setEnable(false));

        // initAESEncrypter: the key derives from the given IV material; text round-trips, another key fails.
        byte[] material = new byte[AESConfig.AES_INIT_IV_LENGTH];
        // AESConfig supplies only the length here; every byte is 7.
        Arrays.fill(material, (byte) 7);
        HVIAbilitySDK.initAESEncrypter(new AESConfig().setAesInitIV(material));
        assertTrue(HVIAbilitySDK.isAESEncrypterInit());
        // The key is read back from EncrptKey after init, and the test checks how it behaves, not
        // its bytes.
        byte[] key = EncrptKey.getKey();
        String cipher = AES128Encrypter.encrypt("secret text", key);
        assertNotEquals("secret text", cipher);
        assertEquals("secret text", AES128Encrypter.decrypt(cipher, key));
        byte[] otherKey = key.clone();
        otherKey[0]++;
        // Calling equals on the literal lets the check pass whatever decrypt returns for a wrong
        // key, null included.
        assertFalse("secret text".equals(AES128Encrypter.decrypt(cipher, otherKey)));

        // initNetwork: a connectivity change reported by the platform reaches the change listeners.
        HVIAbilitySDK.initNetwork();
        assertTrue(HVIAbilitySDK.isNetworkInit());
        AtomicInteger changes = new AtomicInteger();
        // The listener only counts notifications, so the count shows how many times a change
        // reached it.
        NetworkStartup.addNetworkChangeListener(changes::incrementAndGet, false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // These capabilities describe a network with internet access over Wi-Fi.
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The starting state is recorded because a change is only expected if Wi-Fi was not
        // already reported: wasWifi false expects 1 notification, wasWifi true expects 0.
        boolean wasWifi = NetworkStartup.isWifiConn();
        // Every callback registered on the shadow ConnectivityManager is called directly, the way
        // the platform reports a capability change; the later assertions need initNetwork to have
        // registered at least one.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), wifi);
        }
        // Runs the tasks queued on the main looper, so notifications posted there are delivered
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkStartup.isWifiConn());
        assertEquals(wasWifi ? 0 : 1, changes.get());

        // initCrashLog: an uncaught exception of a thread reaches the listener with its top frame, and a crash file is
        // written into the directory.
        File crashDir = new File(app.getFilesDir(), "crash");
        AtomicReference<String> location = new AtomicReference<>();
        CountDownLatch crashed = new CountDownLatch(1);
        // The directory path ends with a separator. The second argument supplies extension info
        // for the report, and the third records the crash location and releases the latch.
        HVIAbilitySDK.initCrashLog(crashDir.getPath() + "/", throwable -> "ext-info", crashLocation -> {
            location.set(crashLocation);
            crashed.countDown();
        });
        Thread worker = new Thread(() -> {
            // The exception is left uncaught so it reaches the handler installed by initCrashLog,
            // on a thread whose name the report must contain.
            throw new IllegalStateException("boom");
        }, "crashing-thread");
        worker.start();
        // Waits at most five seconds for the listener.
        assertTrue(crashed.await(5, TimeUnit.SECONDS));
        // The top frame is the lambda defined in this class, so the location string names it.
        assertTrue(location.get().contains("HVIAbilitySDKTest"));
        File[] crashFiles = crashDir.listFiles();
        // An empty directory or a second file both fail here, so the crash must produce exactly
        // one report.
        assertEquals(1, crashFiles.length);
        String report = new String(Files.readAllBytes(crashFiles[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("Thread Name:crashing-thread"));
        assertTrue(report.contains("Reason:java.lang.IllegalStateException: boom"));

    }

    /**
     * Unlike a Supplier, this lets the lambda throw the checked IOException from
     * Files.readAllBytes.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Tries up to 100 times, sleeping 50 ms after each failed try, so it gives up after roughly
     * five seconds. It returns true on the first success, and any exception from the check is
     * thrown on rather than treated as false.
     */
    private static boolean waitFor(Check check) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
