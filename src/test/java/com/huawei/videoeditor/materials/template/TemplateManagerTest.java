/*
 * Downloads relay template 1002, checks that TemplateManager.isTemplateSupport accepts it, and
 * sets the first editable element's URL to a picked file. It then asks TemplateRelaysManager for
 * the relay resource. That result must have order 1, a single editable element, an asset lane
 * holding only the picked file, and both lane end and timeline duration at 2000. Raising the
 * template version to 0.4.0 afterwards must make isTemplateSupport reject the template.
 */
package com.huawei.videoeditor.materials.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.materials.network.CloudTestEnv;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.videoeditor.materials.template.request.DownloadTemplateEvent;
import com.huawei.videoeditor.materials.template.response.TemplateResource;
import com.huawei.videoeditor.materials.template.response.TemplateResourceResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BusinessRoutes;

import java.io.File;

/**
 * On a downloaded relay template, TemplateManager checks the version and puts the user's
 * media into the project; TemplateRelaysManager keeps this player's part, drops the later ones
 * and moves the relay on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateManagerTest {
    @Test
    public void relayTemplateTakesUserMediaAndMovesOn() throws Exception {
        Application app = CloudTestEnv.start();
        DownloadTemplateEvent event = new DownloadTemplateEvent();
        event.setContext(app);
        event.setDownloadUrl(BusinessRoutes.FILE_BASE + "templates/1002.zip");
        event.setTemplateId(1002);
        CloudTestEnv.Outcome<TemplateResourceResp> outcome = new CloudTestEnv.Outcome<>();
        TemplateCloudDataManager.DownloadTemplate(event, outcome.download());
        TemplateResource template = outcome.get().getTemplateResourceList().get(0);

        assertTrue(TemplateManager.getInstance().isTemplateSupport(template));
        String picked = new File(app.getFilesDir(), "picked.jpg").getPath();
        // The file is never created, because the checks below compare only the path string.
        template.getTemplateProperty().getEditableElements().get(0).setUrl(picked);

        // Called with null as the second argument. The assertions that follow describe the part
        // kept for order 1.
        TemplateResource relay = TemplateRelaysManager.getInstance().getRelayTemplateResource(template, null);
        assertEquals(1, relay.getRelaysProperty().getOrder());
        assertEquals(1, relay.getTemplateProperty().getEditableElements().size());
        HVEDataLane lane = relay.getProject().getTimeline().getAssetLaneList().get(0);
        assertEquals(1, lane.getAssetList().size());
        assertEquals(picked, lane.getAssetList().get(0).getUri());
        // The lane end and the timeline duration are both cut to 2000 once the later parts are
        // dropped.
        assertEquals(2000, lane.getEndTime());
        assertEquals(2000, relay.getProject().getTimeline().getDuration());

        // Changed only after the relay checks, since from here on the version test must fail.
        template.getTemplateProperty().setTemplateVersion("0.4.0");
        assertFalse(TemplateManager.getInstance().isTemplateSupport(template));
    }
}
