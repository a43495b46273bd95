/*
 * Drives the local model manager against the stub server. It downloads an offline voice model with
 * progress, checks that it exists, is listed and has an unpacked folder, then deletes it and
 * checks that each lookup reports it gone. Last, it asks for a voice the server has no model for.
 * Every manager call returns a Task that await polls to completion.
 */
package com.huawei.hms.mlsdk.model.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.tts.MLTtsLocalModel;
import com.huawei.hms.videoeditor.apk.support.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Set;

import stubserver.StubServer;

/**
 * An offline voice model downloaded (query, zip, unpack), listed, found and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MLLocalModelManagerTest {
    /**
     * Each round runs queued main-looper work and then sleeps 50 ms, up to 600 rounds or about 30
     * s; without the idle step, callbacks posted to the main thread would not run under
     * Robolectric. It fails the test if the task is still incomplete.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        for (int i = 0; i < 600 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("task did not complete", task.isComplete());
        return task;
    }

    @Test
    public void downloadListFindAndDeleteVoiceModel() throws Exception {
        StubServer.ensureStarted();
        Application context = RuntimeEnvironment.getApplication();
        // The setting holds only app id and package name; the api key is set on the app after
        // initialize.
        MLApplication.initialize(context, new MLApplicationSetting.Factory().setAppId("104412345")
            .setPackageName(context.getPackageName())
            .create()).setApiKey("test-api-key");
        MLLocalModelManager manager = MLLocalModelManager.getInstance();
        MLTtsLocalModel model = new MLTtsLocalModel.Factory("zh-Hans-st-1").create();
        // The listener writes the latest done and total counts here; a two-element array lets the
        // lambda change them.
        long[] progress = new long[2];

        Task<Void> download = await(manager.downloadModel(model, null, (done, total) -> {
            progress[0] = done;
            progress[1] = total;
        }));
        assertTrue(String.valueOf(download.getException()), download.isSuccessful());
        // The last report must be non-zero and equal to the total, so progress reached the end.
        assertTrue(progress[0] > 0 && progress[0] == progress[1]);
        assertTrue(await(manager.isModelExist(model)).getResult());

        Set<MLTtsLocalModel> models = await(manager.getModels(MLTtsLocalModel.class)).getResult();
        assertEquals(1, models.size());
        // The name comes back lower-cased: zh-Hans-st-1 is listed as zh-hans-st-1.
        assertEquals("zh-hans-st-1", models.iterator().next().getModelName());

        File folder = await(manager.getRecentModelFile(model)).getResult();
        assertEquals("tts-zh-hans-st-1-1-1", folder.getName());
        // The folder holds the unpacked files, including voice.json.
        assertTrue(new File(folder, "voice.json").isFile());

        assertTrue(await(manager.deleteModel(model)).isSuccessful());
        // Deleting removes the folder from disk, and every lookup then reports the model missing.
        assertFalse(folder.exists());
        assertFalse(await(manager.isModelExist(model)).getResult());
        assertTrue(await(manager.getModels(MLTtsLocalModel.class)).getResult().isEmpty());
        Exception missing = await(manager.getRecentModelFile(model)).getException();
        // getRecentModelFile fails with NO_FOUND instead of completing with a result.
        assertEquals(MLException.NO_FOUND, ((MLException) missing).getErrCode());

        // a voice the server has no model for fails the download with the strategy's error
        Exception unknown = await(manager.downloadModel(new MLTtsLocalModel.Factory("xx-YY-st-9").create())).getException();
        assertEquals("Download model failed", unknown.getMessage());
    }
}
