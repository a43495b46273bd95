/*
 * Drives TemplateCloudDataManager.DownloadTemplate against a package served under
 * BusinessRoutes.FILE_BASE and inspects the returned TemplateResource. It checks the template
 * version, the project id, asset paths resolved under the Templates/1001 folder, and the fetched
 * sticker material. The download counter is read through
 * CommunityCloudDataManager.getCommunityData before and after, and is polled because the count may
 * not yet have risen when the download callback returns. A second test copies the downloaded zip
 * to a name with no extension and checks it is still read. A third calls TemplateCloudDataUtils
 * directly on a hand-built project to see which resource id a videocorder effect yields.
 */
package com.huawei.videoeditor.materials.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.materials.network.CloudTestEnv;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.videoeditor.materials.community.CommunityCloudDataManager;
import com.huawei.videoeditor.materials.community.request.CommunityDataEvent;
import com.huawei.videoeditor.materials.community.response.CommunityDataResp;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateEvent;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateResourceResp;
import com.huawei.videoeditor.materials.template.utils.TemplateCloudDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BusinessRoutes;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * A template package is downloaded and unzipped, its project JSON read with the asset paths
 * made absolute, its cloud material fetched into the project, and the download counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTemplateTest {
    @Test
    public void downloadUnzipsReadsProjectFetchesMaterialsAndCounts() throws Exception {
        Application app = CloudTestEnv.start();
        // Read before the download so the later check is relative and holds whatever count earlier
        // runs left behind.
        int downloads = downloadCount(app);

        DownloadTemplateEvent event = new DownloadTemplateEvent();
        event.setContext(app);
        event.setDownloadUrl(BusinessRoutes.FILE_BASE + "templates/1001.zip");
        event.setTemplateId(1001);
        // Turns on fetching of the project's resources, which the sticker check further down
        // depends on.
        event.setDownloadResources(true);
        CloudTestEnv.Outcome<TemplateResourceResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.DownloadTemplate(event, outcome.download());
        TemplateResource template = outcome.get().getTemplateResourceList().get(0);

        File folder = new File(app.getFilesDir(), "Templates/1001");
        assertEquals("0.3.0", template.getTemplateProperty().getTemplateVersion());
        HVEDataProject project = template.getProject();
        assertEquals("template-1001", project.getId());
        // Second asset of the first asset lane. Its uri must equal the canonical path of
        // assets/sea2.jpg inside the unzipped Templates/1001 folder.
        HVEDataAsset photo = project.getTimeline().getAssetLaneList().get(0).getAssetList().get(1);
        assertEquals(new File(folder, "assets/sea2.jpg").getCanonicalPath(), photo.getUri());
        assertTrue(new File(photo.getUri()).isFile());
        // The sticker's uri is a directory, and star.png must exist inside it.
        HVEDataAsset sticker = project.getTimeline().getAssetLaneList().get(1).getAssetList().get(0);
        assertTrue(new File(sticker.getUri(), "star.png").isFile());

        // Polls every 100 ms for at most 10 seconds. The assertion after the loop then reports the
        // last value if the count never arrives.
        long end = System.currentTimeMillis() + 10_000;
        while (downloadCount(app) != downloads + 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(downloads + 1, downloadCount(app));
    }

    @Test
    public void packageNamedWithoutExtensionIsUnpackedAndRead() throws Exception {
        Application app = CloudTestEnv.start();
        DownloadTemplateEvent event = new DownloadTemplateEvent();
        event.setContext(app);
        event.setDownloadUrl(BusinessRoutes.FILE_BASE + "templates/1001.zip");
        CloudTestEnv.Outcome<TemplateResourceResp> first = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.DownloadTemplate(event, first.download());
        // Waits for the first download so that Templates/1001.zip exists before it is copied.
        first.get();
        // The same package, already on disk under a name with no extension.
        Files.copy(new File(app.getFilesDir(), "Templates/1001.zip").toPath(),
            new File(app.getFilesDir(), "Templates/t1001").toPath());

        // The URL now ends in t1001 with no extension. The same package copied above is expected
        // to be unpacked and read as template-1001.
        event.setDownloadUrl(BusinessRoutes.FILE_BASE + "templates/t1001");
        CloudTestEnv.Outcome<TemplateResourceResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.DownloadTemplate(event, outcome.download());
        assertEquals("template-1001", outcome.get().getTemplateResourceList().get(0).getProject().getId());
    }

    @Test
    public void videocorderEffectAsksForItsOwnMaterial() {
        HVEDataEffect effect = new HVEDataEffect();
        // The options carry only the name videocorder and a local path. The expected id below does
        // not appear in that path, so the utility has to supply it for this effect.
        effect.setOptions(new HVEEffect.Options("videocorder", "", "/sdcard/effects/videocorder_effect"));
        HVEDataLane lane = new HVEDataLane();
        lane.getEffectList().add(effect);
        HVEDataProject project = new HVEDataProject("p");
        project.setTimeline(new HVEDataTimeline());
        project.getTimeline().getEffectLaneList().add(lane);
        assertEquals(Collections.singletonList("589064774898171300"),
            TemplateCloudDataUtils.getDataProjectResourceId(project));
    }

    /**
     * Reads the download count for template 1001 through the community data query with type 0.
     * Each call makes a new request.
     */
    private static int downloadCount(Application app) throws InterruptedException {
        CommunityDataEvent counts = new CommunityDataEvent();
        counts.setContext(app);
        counts.setId(1001);
        counts.setType(0);
        CloudTestEnv.Outcome<CommunityDataResp> outcome = new CloudTestEnv.Outcome<>();
        CommunityCloudDataManager.getCommunityData(counts, outcome.community());
        return outcome.get().getData().getDownloadCounts();
    }
}
