/*
 * Prepares the Robolectric process for the cloud client tests and turns listener callbacks into
 * blocking results. `start` grants the network permissions, initialises
 * `HVEEditorLibraryApplication` and `AppContext` with the test application, and makes sure the
 * stub server is running, so it belongs in each test's setup. An `Outcome` is handed to a client
 * as one of its listener adapters, and its `get` or `error` then blocks through `await`. While
 * blocking, `await` keeps draining the main looper, so callbacks posted there can still run.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hvi.ability.util.AppContext;
import com.huawei.videoeditor.materials.community.CommunityListener;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.TemplateCallBackListener;
import com.huawei.videoeditor.materials.template.TemplateDownloadListener;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Setup shared by the cloud client tests: the stand-in server, the SDK contexts and the network
 * permissions; and an outcome that any of the clients' listeners can fill.
 */
public final class CloudTestEnv {
    private CloudTestEnv() {
    }

    /**
     * Must run before any client call, since the SDK contexts and the stub server come from here.
     * `StubServer.ensureStarted` lets repeated calls share one server.
     */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE);
        new HVEEditorLibraryApplication().create(app);
        AppContext.init(app);
        StubServer.ensureStarted();
        return app;
    }

    /** Waits for the latch, running what is posted to the (paused) main looper meanwhile. */
    public static void await(CountDownLatch latch) throws InterruptedException {
        // Thirty-second deadline, polled every 20 ms.
        long end = System.currentTimeMillis() + 30_000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            // Idling the paused main looper between waits runs callbacks posted to the main
            // thread. Without it, a listener delivered there would never count the latch down.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
        }
        // One last idle runs anything posted after the latch was released.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first result or failure a listener reports. */
    public static final class Outcome<T> {
        /**
         * A single count: the first `set` or `fail` releases it, and any later report is dropped.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        /**
         * Volatile because listeners may report on a thread other than the waiting test.
         */
        private volatile T value;

        private volatile Exception error;

        public void set(T result) {
            if (done.getCount() > 0) {
                value = result;
                done.countDown();
            }
        }

        public void fail(Exception e) {
            if (done.getCount() > 0) {
                error = e;
                done.countDown();
            }
        }

        /**
         * Blocks like `await`. A reported failure becomes an AssertionError that wraps the
         * exception; otherwise it returns the value, which may itself be null.
         */
        public T get() throws InterruptedException {
            await(done);
            if (error != null) {
                throw new AssertionError("failed: " + error.getMessage(), error);
            }
            return value;
        }

        /**
         * For tests that expect failure: returns null if a result was reported instead.
         */
        public Exception error() throws InterruptedException {
            await(done);
            return error;
        }

        /**
         * Each adapter maps its listener's success callback to `set` and its failure callback to
         * `fail`; start and progress callbacks are ignored.
         */
        public MaterialsCallBackListener<T> materials() {
            return new MaterialsCallBackListener<T>() {
                @Override
                public void onFinish(T result) {
                    set(result);
                }

                @Override
                public void onError(Exception e) {
                    fail(e);
                }
            };
        }

        public TemplateCallBackListener<T> template() {
            return new TemplateCallBackListener<T>() {
                @Override
                public void onError(TemplatesException e) {
                    fail(e);
                }

                @Override
                public void onFinish(T response) {
                    set(response);
                }
            };
        }

        /**
         * Both a fresh download and an existing one count as a result.
         */
        public TemplateDownloadListener<T> download() {
            return new TemplateDownloadListener<T>() {
                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadSuccess(T data) {
                    set(data);
                }

                @Override
                public void onDownloadFailed(TemplatesException exp) {
                    fail(exp);
                }

                @Override
                public void onDownloadExists(T data) {
                    set(data);
                }
            };
        }

        public TemplateOperationListener<T> operation() {
            return new TemplateOperationListener<T>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(UploadProgressResp progress) {
                }

                @Override
                public void onSuccess(T resp) {
                    set(resp);
                }

                @Override
                public void onFailed(MaterialsException exception) {
                    fail(exception);
                }
            };
        }

        public CommunityListener<T> community() {
            return new CommunityListener<T>() {
                @Override
                public void onFinish(T data) {
                    set(data);
                }

                @Override
                public void onError(Exception e) {
                    fail(e);
                }
            };
        }
    }
}
