package com.huawei.hms.videoeditor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Base of the engine tests: the host stand-ins for surfaces, EGL, codecs, muxer, extractor,
 * camera and the native text renderer, an activity with a display frame for the editor, and a scratch folder.
 */
@Config(shadows = {ShadowPreviewSurfaceView.class, ShadowRecordingEGL14.class,
    ShadowRecordingEGL14.ShadowRecordingEGLExt.class, ShadowSurfaceMediaCodec.class, ShadowMp4MediaMuxer.class,
    ShadowMp4MediaExtractor.class, ShadowPreviewCamera.class, ShadowWordEngine.class},
    instrumentedPackages = "com.huawei.hms.videoeditor.sdk.engine.word")
public abstract class EngineHostBase {
    protected Activity activity;

    protected FrameLayout display;

    protected File dir;

    protected HuaweiVideoEditor editor;

    @Before
    public void setUpHost() {
        ShadowSurfaceMediaCodec.installCodecs();
        // the local ML modules report "not available" for the first 3 s of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Application app = RuntimeEnvironment.getApplication();
        if (HVEEditorLibraryApplication.getContext() == null) {
            new HVEEditorLibraryApplication().create(app);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        display = new FrameLayout(activity);
        activity.setContentView(display);
        dir = new File(app.getCacheDir(), "media");
        dir.mkdirs();
    }

    @After
    public void tearDownHost() {
        if (editor != null) {
            editor.stopEditor();
        }
    }

    /**
     * A started editor showing in the display frame, ready to draw.
     */
    protected HuaweiVideoEditor startEditor() throws Exception {
        editor = HuaweiVideoEditor.create(activity);
        editor.initEnvironment();
        editor.setDisplay(display);
        idleUntil(() -> editor.mRenderLatch.getCount() == 0, 5000);
        return editor;
    }

    /** The microphone delivers silence at its real rate. */
    protected static void silentMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / (44100 * 4));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
    }

    /**
     * Runs the main looper, moving the clock on by 10 ms a step (delayed work of the engine's
     * looper threads follows that clock), until the condition holds; false when the time runs out.
     */
    protected static boolean idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return true;
    }
}
