/*
 * Checks the editor's start and stop path and two render-thread rules. Creating and initialising
 * leave the state machine at IDLE; setDisplay adds one preview view, whose surface must reach the
 * render thread before mRenderLatch opens. Stopping moves to STOP, removes that view and drops the
 * timeline. The other cases show the preview's window surface being replaced, not added, when the
 * view is re-added, and a shutdown queued after a surface loss still ending a bare RenderThread.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.huawei.hms.videoeditor.sdk.engine.rendering.EditorPreview;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An editor is created, started, shown and stopped without hanging, and its render thread keeps one
 * window surface for the preview and ends when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiVideoEditorLifecycleTest extends EngineHostBase {
    @Test
    public void createInitDisplayAndStop() throws Exception {
        HuaweiVideoEditor created = HuaweiVideoEditor.create(activity);
        editor = created;
        created.initEnvironment();
        // The assertion comes after initEnvironment, so initialising leaves the editor idle.
        assertEquals(HuaweiVideoEditor.State.IDLE, created.mStateMachine.getCurrentState());

        created.setDisplay(display);
        // setDisplay puts exactly one child, the preview, into the container.
        assertEquals(1, display.getChildCount());
        // The preview's surface reaches the render thread, which reports it ready.
        assertTrue(idleUntil(() -> created.mRenderLatch.getCount() == 0, 5000));

        created.stopEditor();
        assertEquals(HuaweiVideoEditor.State.STOP, created.mStateMachine.getCurrentState());
        assertEquals(0, display.getChildCount());
        assertNull(created.getTimeLine());
    }

    @Test
    public void previewShownAgainReplacesItsWindowSurface() throws Exception {
        startEditor();
        // The count of window surfaces once the first preview is up, for comparison below.
        int windows = ShadowRecordingEGL14.windowSurfaces();
        EditorPreview preview = (EditorPreview) display.getChildAt(0);
        // Detaching and re-attaching the view makes its surface be destroyed and created again.
        display.removeView(preview);
        display.addView(preview);
        assertTrue(idleUntil(preview::getState, 5000));
        // Render tasks run in order, so this latch opening means the surface work posted before it
        // has been handled.
        CountDownLatch handled = new CountDownLatch(1);
        RenderManager.getInstance().postRenderTask(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        // The same count as before the re-add: the new surface replaced the old one.
        assertEquals(windows, ShadowRecordingEGL14.windowSurfaces());
    }

    @Test
    public void shutdownQueuedBehindASurfaceLossEndsTheRenderThread() throws Exception {
        RenderThread thread = new RenderThread();
        thread.start();
        // The handler exists only once the thread has set up its looper, so this polls until then.
        while (thread.getHandler() == null) {
            Thread.sleep(1);
        }
        CountDownLatch busy = new CountDownLatch(1);
        // Blocks the looper so the two messages below queue behind this task and are handled in
        // that order.
        new Handler(thread.getHandler().getLooper()).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        thread.getHandler().sendSurfaceDestroyed();
        thread.getHandler().sendShutdown();
        // Unblocking lets the surface loss run first and the shutdown after it.
        busy.countDown();
        // join returns after 5 s even if the thread is still running, so isAlive decides the
        // outcome.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
