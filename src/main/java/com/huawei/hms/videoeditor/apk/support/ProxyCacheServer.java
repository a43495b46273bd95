/*
 * Maps a remote video URL to a local file URI once a complete copy is cached, and otherwise
 * returns the URL and queues a download. Downloads run one at a time on a shared background
 * thread. Each writes to a side file that is renamed into place when complete, and is followed by
 * a trim that deletes the least recently touched files until the directory fits the limit. A
 * static set of target paths keeps one file from being queued twice while its download is pending
 * or running.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Disk cache of played videos. getProxyUrl answers the cached file's URI once a video is fully
 * cached; until then it answers the remote URL and caches the video in the background. The
 * directory is trimmed to the maximum size, least recently used files first.
 */
public class ProxyCacheServer {
    private static final String TAG = "ProxyCacheServer";

    private static final String PARTIAL_SUFFIX = ".download";

    private static final long DEFAULT_MAX_SIZE = 512L * 1024 * 1024;

    private static final int TIMEOUT_MS = 20000;

    /**
     * A single daemon thread, so downloads and trims never overlap and a queued download does not
     * hold up JVM exit.
     */
    private static final ExecutorService CACHING = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "VideoCache");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Absolute paths of targets queued or downloading, shared by every instance and guarded by
     * synchronizing on the set itself.
     */
    private static final Set<String> IN_PROGRESS = new HashSet<>();

    private final File cacheDir;

    private final long maxCacheSize;

    private final FileNameGenerator fileNameGenerator;

    protected ProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        // Null or non-HTTP(S) text, such as a content or file URI, comes back as given and is
        // never cached.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = new File(cacheDir, fileNameGenerator.generate(url));
        if (cached.isFile()) {
            // Touching the modification time marks the file as recently used, so trim removes it
            // after older ones.
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        startCaching(url, cached);
        return url;
    }

    private void startCaching(String url, File target) {
        synchronized (IN_PROGRESS) {
            // add returns false when the path is already present, so a second call for a URL in
            // flight queues nothing.
            if (!IN_PROGRESS.add(target.getAbsolutePath())) {
                return;
            }
        }
        CACHING.execute(() -> {
            try {
                download(url, target);
                trim();
            } catch (IOException e) {
                Log.w(TAG, "caching failed: " + e.getClass().getSimpleName());
            } finally {
                synchronized (IN_PROGRESS) {
                    IN_PROGRESS.remove(target.getAbsolutePath());
                }
            }
        });
    }

    private void download(String url, File target) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("no cache directory");
        }
        File partial = new File(target.getPath() + PARTIAL_SUFFIX);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; then any byte count is accepted.
            long expected = connection.getContentLengthLong();
            long written = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                }
            }
            // The rename is tried only when the byte count matches a known length, so getProxyUrl
            // sees the target only after the stream was fully written.
            if ((expected >= 0 && written != expected) || !partial.renameTo(target)) {
                throw new IOException("incomplete download");
            }
        } finally {
            connection.disconnect();
            // After a successful rename the side file no longer exists, so this deletes only what
            // a failed or short download left.
            if (partial.exists() && !partial.delete()) {
                Log.w(TAG, "partial file left");
            }
        }
    }

    private void trim() {
        // Side files are neither counted nor deleted.
        File[] files = cacheDir.listFiles(file -> file.isFile() && !file.getName().endsWith(PARTIAL_SUFFIX));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest first. Example: with a 512 MiB limit and files of 300, 200 and 100 MiB from
        // oldest to newest, the total is 600 MiB; deleting the 300 MiB file leaves 300 MiB and the
        // loop stops.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            if (total <= maxCacheSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /**
     * Settings of the cache: directory, maximum size and file naming.
     */
    public static class Builder {
        protected File cacheDir;

        protected long maxCacheSize = DEFAULT_MAX_SIZE;

        protected FileNameGenerator fileNameGenerator = new FileNameGenerator();

        public Builder(Context context) {
            // Prefers the external cache directory and falls back to the internal cache directory
            // when there is none.
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheDir = new File(base, "video-cache");
        }

        public Builder setCacheDirectory(File directory) {
            cacheDir = directory;
            return this;
        }

        public Builder setMaxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public ProxyCacheServer build() {
            return new ProxyCacheServer(this);
        }
    }
}
