/*
 * Exercises TemplateCloudDataManager.getAITemplateVideoByModuleId under Robolectric, with
 * CloudTestEnv.start supplying the Application and CloudTestEnv.Outcome collecting the callback's
 * result or error. One test writes an 800x600 JPEG, sends it with module type 2, emotion type 1
 * and template id 3003, and checks where the returned MP4 is stored. It then reuses the same event
 * with a path that does not exist. The other test, run with native graphics, sends a text file
 * named .jpg. Both failing cases must end with ILLEGAL_PARAMETER.
 */
package com.huawei.videoeditor.materials.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.materials.network.CloudTestEnv;
import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.request.TemplateVideoEvent;
import com.huawei.videoeditor.materials.template.response.TemplateVideoResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * A photo is scaled, sent to the AI template video service and the MP4 it answers is stored
 * under the template's folder; a photo path that does not exist fails before any request, and a
 * file that is no photo fails before any request too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiTemplateVideoTest {
    @Test
    public void photoBecomesStoredTemplateVideo() throws Exception {
        Application app = CloudTestEnv.start();
        // Created up front because the expected video folder sits inside it.
        new File(app.getFilesDir(), "Templates").mkdirs();
        File photo = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank bitmap compressed at quality 90 produces a real JPEG file for the request.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        TemplateVideoEvent event = new TemplateVideoEvent();
        event.setImagePath(photo.getPath());
        event.setModuleType(2);
        event.setEmotionType(1);
        event.setTemplateId("3003");
        CloudTestEnv.Outcome<TemplateVideoResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getAITemplateVideoByModuleId(event, outcome.template());
        // The response carries the stored video's local path. Its parent must be the template id
        // followed by templateVideo under Templates, for example Templates/3003templateVideo.
        File video = new File(outcome.get().getData().getLocalVideoUrl());
        assertEquals(new File(app.getFilesDir(), "Templates/3003templateVideo"), video.getParentFile());
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so reading them as ASCII checks that
        // the stored file really is an MP4.
        assertEquals("ftyp", new String(Files.readAllBytes(video.toPath()), 4, 4, "US-ASCII"));
        // The response also keeps the path of the source photo.
        assertEquals(photo.getPath(), outcome.get().getData().getLocalPath());

        // Only the image path changes, so the rest of the event stays as it was in the successful
        // call.
        event.setImagePath(new File(app.getCacheDir(), "missing.jpg").getPath());
        CloudTestEnv.Outcome<TemplateVideoResp> missing = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getAITemplateVideoByModuleId(event, missing.template());
        assertEquals(TemplatesException.ILLEGAL_PARAMETER, ((TemplatesException) missing.error()).getErrorCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileThatIsNoPhotoFailsWithBadParameter() throws Exception {
        Application app = CloudTestEnv.start();
        File notAPhoto = new File(app.getCacheDir(), "notes.jpg");
        Files.write(notAPhoto.toPath(), "not a photo".getBytes("US-ASCII"));
        TemplateVideoEvent event = new TemplateVideoEvent();
        event.setImagePath(notAPhoto.getPath());
        event.setModuleType(2);
        event.setEmotionType(1);
        event.setTemplateId("3003");
        CloudTestEnv.Outcome<TemplateVideoResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.getAITemplateVideoByModuleId(event, outcome.template());
        assertEquals(TemplatesException.ILLEGAL_PARAMETER, ((TemplatesException) outcome.error()).getErrorCode());
    }
}
