/*
 * Checks that the package-manager calls report a disconnected status when the service connection
 * never comes up. The test connects first and idles the main looper so the connection listener has
 * run. It then issues an install in the callback style and two deletes in the blocking await
 * style, and each of the three must end with StatusCodes.DISCONNECTED.
 */
package com.huawei.hsf.pm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hsf.common.api.HsfApi;
import com.huawei.hsf.common.api.StatusCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Without the service framework app the connection fails and every package call ends in its
 * failure result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HwPackageManagerTest {
    @Test
    public void installAndDeleteFailWhenServiceIsAbsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Records every listener callback in order, so the assertion below also proves that
        // onConnected and onConnectionSuspended never ran.
        List<String> events = new ArrayList<>();
        HsfApi api = HsfApi.newInstance(context, new HsfApi.OnConnectionListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                events.add("suspended " + cause);
            }

            @Override
            public void onConnectionFailed(int result) {
                events.add("failed " + result);
            }
        });
        api.connect();
        // Idles the main looper before the list is read; exactly one event is expected, a failure
        // with result 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("failed 1"), events);
        assertFalse(api.isConnected());
        assertNull(api.queryService("com.huawei.hsf.pm.service.IPackageManager"));

        AtomicReference<InstallPackageResult> installed = new AtomicReference<>();
        // The callback must have set the reference before the next line reads it, since nothing is
        // idled in between.
        HwPackageManager.API.installPackage(api, "com.example.app", Uri.parse("file:///data/app.apk"), 2)
            .setResultCallback(installed::set);
        assertEquals(StatusCodes.DISCONNECTED, installed.get().getStatus().getStatusCode());
        assertFalse(installed.get().getStatus().isSuccess());
        assertNull(installed.get().getPackageName());

        // await() runs on a separate single worker thread, and each get has a five-second limit,
        // so a blocking call that never returns fails the test with a timeout instead of hanging
        // it.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            DeletePackageResult deleted = worker.submit(
                () -> HwPackageManager.API.deletePackage(api, "com.example.app", 0).await()).get(5, TimeUnit.SECONDS);
            assertEquals(StatusCodes.DISCONNECTED, deleted.getStatus().getStatusCode());
            DeletePackageResult splits = worker.submit(() -> HwPackageManager.API.deleteSplitApks(api,
                "com.example.app", Collections.singletonList("split"), 0).await()).get(5, TimeUnit.SECONDS);
            assertEquals(StatusCodes.DISCONNECTED, splits.getStatus().getStatusCode());
        } finally {
            // shutdownNow in finally stops the worker even when an assertion or a timeout throws
            // above.
            worker.shutdownNow();
        }
    }
}
