/*
 * Runs two DownloadManager scenarios against a slow file route: pause, then restore in a new
 * manager and resume; and cancel followed by a hash mismatch. A 600 KiB file of seeded random
 * bytes goes out through a throttled stream and takes about three seconds, so progress arrives
 * while the transfer is still running and pause or cancel can land mid-transfer. Handler turns
 * each callback into a latch or a stored exception for the test thread to wait on. The checks look
 * at the target and its .tmp sibling on disk, and clean deletes both after each test.
 */
package com.huawei.hms.framework.network.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.framework.network.download.internal.utils.FileUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.DownloadRoutes;
import stubserver.StubServer;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The download manager fetches files from the stand-in server; a paused task survives in its
 * database and resumes with a Range request; cancel and a wrong SHA-256 end the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    /**
     * Filled on the server side with each request's Range header; String.valueOf turns a missing
     * header into the text null.
     */
    private static final List<String> RANGES = new CopyOnWriteArrayList<>();

    /**
     * Shared by both tests: written once in serve and deleted when the JVM exits.
     */
    private static File served;

    /**
     * Set by each test so clean can remove it and its .tmp sibling afterwards.
     */
    private File target;

    @BeforeClass
    public static void serve() throws IOException {
        served = new File(DownloadRoutes.filesDir(), "download-test.bin");
        served.getParentFile().mkdirs();
        // Seed 7 gives the same bytes on every run; 600 KiB at 20 KiB per 100 ms takes about 3
        // seconds to send.
        byte[] data = new byte[600 * 1024];
        new Random(7).nextBytes(data);
        Files.write(served.toPath(), data);
        served.deleteOnExit();
        // A slow link (about 200 KiB/s) to the stand-in's file route, recording the Range asked for.
        StubServer.ensureStarted().route("/slow/", exchange -> {
            RANGES.add(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            // The response stream is replaced by Throttled before sendFile writes, so every byte
            // goes out in slow chunks.
            exchange.setStreams(null, new Throttled(exchange.getResponseBody()));
            DownloadRoutes.sendFile(exchange, served, "application/octet-stream");
        });
    }

    @After
    public void clean() {
        if (target != null) {
            // The partial download sits under the .tmp name, so both names are removed.
            new File(target.getPath() + ".tmp").delete();
            target.delete();
        }
    }

    @Test
    public void pausedTaskSurvivesAndResumesWithRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        target = new File(app.getFilesDir(), "resumed.bin");
        String url = "http://download.example:8080/slow/download-test.bin";
        Handler handler = new Handler(url);
        DownloadManager first = new DownloadManagerBuilder().context(app).name("e1").taskNum(2)
            .managerBean(new DownloadManagerBean()).build();
        DownloadTaskBean bean = newBean(url, target, handler);
        long id = first.createTask(bean);

        // Waiting for the first progress callback makes sure some bytes are on disk before the
        // pause.
        assertTrue(handler.progress.await(20, TimeUnit.SECONDS));
        first.pauseTask(id);
        // Pausing is reported through onException, carrying error code 1101.
        assertTrue(handler.failed.await(20, TimeUnit.SECONDS));
        assertEquals(1101, handler.error.get().getErrorCode());
        // After close, the partial data exists only in the .tmp file; the target name does not
        // exist yet.
        first.close();
        assertFalse(target.exists());
        assertTrue(new File(target.getPath() + ".tmp").length() > 0);

        // A new manager of the same name finds the paused task in its database.
        DownloadManager second = new DownloadManagerBuilder().context(app).name("e1").taskNum(2)
            .managerBean(new DownloadManagerBean()).build();
        DownloadTaskBean restored = null;
        // Finds the paused task by the id createTask returned; if none matches, restored stays
        // null and the next line fails.
        for (DownloadTaskBean task : second.getAllTasks()) {
            if (task.getId() == id) {
                restored = task;
            }
        }
        // The restored task reads back with status 2 and keeps the byte count reached before the
        // pause.
        assertEquals(2, restored.getStatus());
        assertTrue(restored.getAlreadyDownloadSize() > 0);
        Handler resumed = new Handler(url);
        restored.setCallback(resumed);
        // Cleared so that RANGES.get(0) below is the first request of the resume, not one left
        // from the first download.
        RANGES.clear();
        assertEquals(0, second.resumeTask(restored).getCode());
        assertTrue(resumed.completed.await(30, TimeUnit.SECONDS));
        // The header must look like bytes=N- with N not starting with 0, so the resume asks for
        // the rest of the file from a nonzero offset, for example bytes=204800-.
        assertTrue(RANGES.get(0), RANGES.get(0).matches("bytes=[1-9][0-9]*-"));
        // Equal hashes show that the resumed bytes were joined to the kept prefix to form the full
        // 600 KiB file.
        assertEquals(sha256(served), sha256(target));
        // The finished task leaves the cache and the database right after its callback.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds in 50 ms steps, since the completed latch can open before
        // the task has been removed.
        while (second.getTask(id) != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertNull(second.getTask(id));
        second.close();
    }

    @Test
    public void cancelAndWrongHashEndTheTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = new DownloadManagerBuilder().context(app).name("e1b").taskNum(2)
            .managerBean(new DownloadManagerBean()).build();

        target = new File(app.getFilesDir(), "cancelled.bin");
        // A null URL is enough here because no task in this test is restored from the database.
        Handler cancelled = new Handler(null);
        long id = manager.createTask(newBean("http://download.example:8080/slow/download-test.bin", target,
            cancelled));
        assertTrue(cancelled.progress.await(20, TimeUnit.SECONDS));
        // Cancelling is also reported through onException; afterwards the task, its .tmp file and
        // the target are all gone.
        assertEquals(0, manager.cancelTask(id).getCode());
        assertTrue(cancelled.failed.await(20, TimeUnit.SECONDS));
        assertNull(manager.getTask(id));
        assertFalse(new File(target.getPath() + ".tmp").exists());
        assertFalse(target.exists());

        File hashed = new File(app.getFilesDir(), "hashed.bin");
        Handler wrongHash = new Handler(null);
        DownloadTaskBean bean = newBean(DownloadRoutes.url("download-test.bin").replace(
            System.getProperty("stubs.bind", "127.0.0.1"), "download.example"), hashed, wrongHash);
        // Keeps the real hash except for its first two characters, which become 00, so the stated
        // SHA-256 differs from the served file's.
        bean.setSha256("00" + sha256(served).substring(2));
        manager.createTask(bean);
        assertTrue(wrongHash.failed.await(20, TimeUnit.SECONDS));
        assertEquals(1104, wrongHash.error.get().getErrorCode());
        // The temporary file goes right after the failure callback.
        assertTrue(gone(new File(hashed.getPath() + ".tmp")));
        assertFalse(hashed.exists());
        manager.close();
    }

    /**
     * Builds a task for a single URL with no extra request headers; the file name also serves as
     * the task name.
     */
    private static DownloadTaskBean newBean(String url, File file, Handler handler) {
        DownloadTaskBean bean = new DownloadTaskBean();
        bean.setName(file.getName());
        bean.setUrls(Collections.singletonList(url));
        bean.setFilePath(file.getPath());
        bean.setRequestHeaders(Collections.<String, String>emptyMap());
        bean.setCallback(handler);
        return bean;
    }

    /**
     * Waits up to ten seconds in 50 ms steps for the file to disappear, then reports whether it
     * did, so a slow delete fails the assertion instead of hanging.
     */
    private static boolean gone(File file) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (file.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return !file.exists();
    }

    /**
     * The same helper hashes both the served file and the download, so the two strings compare
     * directly.
     */
    private static String sha256(File file) {
        return FileUtil.getFileHashData(file.getPath(), "SHA-256");
    }

    /** Records the callbacks; fills in the URLs a restored task lacks. */
    private static final class Handler implements DownloadTaskHandler {
        final String url;

        /**
         * Each latch opens on the first call of its callback; later calls leave it at zero.
         */
        final CountDownLatch progress = new CountDownLatch(1);

        final CountDownLatch completed = new CountDownLatch(1);

        final CountDownLatch failed = new CountDownLatch(1);

        /**
         * Holds the exception from the latest onException call; it is set before failed opens, so
         * a thread waiting on the latch sees it.
         */
        final AtomicReference<DownloadException> error = new AtomicReference<>();

        Handler(String url) {
            this.url = url;
        }

        @Override
        public void onCompleted(DownloadTaskBean task) {
            completed.countDown();
        }

        @Override
        public void onException(DownloadTaskBean task, DownloadException exception) {
            error.set(exception);
            failed.countDown();
        }

        @Override
        public void onProgress(DownloadTaskBean task) {
            progress.countDown();
        }

        @Override
        public void updateTaskBean(DownloadTaskBean task) {
            // Fills in only a missing URL list; a task that already has URLs is left unchanged.
            if (task.getUrls() == null) {
                task.setUrls(Collections.singletonList(url));
            }
        }
    }

    /** Sends at most 20 KiB every 100 ms. */
    private static final class Throttled extends FilterOutputStream {
        Throttled(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Splits each write into pieces of at most 20 KiB, flushing and sleeping 100 ms after
            // each one; for example, a 50 KiB write goes out as 20, 20 and 10 KiB over about 300
            // ms.
            while (len > 0) {
                int n = Math.min(len, 20 * 1024);
                out.write(b, off, n);
                out.flush();
                off += n;
                len -= n;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // The interrupt becomes an IOException because write may throw only
                    // IOException.
                    throw new IOException(e);
                }
            }
        }
    }
}
