/*
 * Creates media files for SDK tests whose contents are 64 zero bytes and registers a format for
 * each path with Robolectric's ShadowMediaExtractor, so extractor calls on that path report one
 * track of the given format. startSdk runs the library's startup initializer on the Robolectric
 * application before tests use the SDK.
 */
package com.huawei.hms.videoeditor.sdk;

import android.app.Application;
import android.media.MediaFormat;

import androidx.startup.AppInitializer;
import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media files for the SDK tests: audio/video files whose tracks the extractor shadow knows.
 */
final class SdkTestMedia {
    private SdkTestMedia() {
    }

    /**
     * Runs the SDK initializer the way androidx.startup does and returns the application.
     */
    static Application startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.getInstance(app).initializeComponent(HVEEditorLibraryApplication.class);
        return app;
    }

    static String video(File dir, String name, int width, int height, long durationMs) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Durations are given in milliseconds and stored in microseconds, as MediaFormat expects.
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        return track(dir, name, format);
    }

    static String audio(File dir, String name, long durationMs) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        return track(dir, name, format);
    }

    private static String track(File dir, String name, MediaFormat format) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // The track data comes from the registered format and the 64-byte sample given here, keyed
        // by the file's absolute path, which is also what the caller gets back.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[64]);
        return file.getAbsolutePath();
    }
}
