package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An editor is created, started, shown and stopped without hanging.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiVideoEditorLifecycleTest extends EngineHostBase {
    @Test
    public void createInitDisplayAndStop() throws Exception {
        HuaweiVideoEditor created = HuaweiVideoEditor.create(activity);
        editor = created;
        created.initEnvironment();
        assertEquals(HuaweiVideoEditor.State.IDLE, created.mStateMachine.getCurrentState());

        created.setDisplay(display);
        assertEquals(1, display.getChildCount());
        // The preview's surface reaches the render thread, which reports it ready.
        assertTrue(idleUntil(() -> created.mRenderLatch.getCount() == 0, 5000));

        created.stopEditor();
        assertEquals(HuaweiVideoEditor.State.STOP, created.mStateMachine.getCurrentState());
        assertEquals(0, display.getChildCount());
        assertNull(created.getTimeLine());
    }
}
