/*
 * Runs `MaterialsCloudDataManager` against the stub server started by `CloudTestEnv`. One test
 * follows a chain of lookups: child columns of the sticker column, contents of the first column,
 * details and download URL of its first content, then a usage report that must raise the stub's
 * counter by one. The other test downloads a material with its checksum, expects an unzipped
 * folder, stores that path through `MaterialsLocalDataManager`, and then expects a wrong checksum
 * to fail and leave no zip. Each asynchronous call blocks on a `CloudTestEnv.Outcome`.
 */
package com.huawei.hms.videoeditor.sdk.materials.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutColumnEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentDetailsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsCutContentEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsDownloadResourceEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.request.MaterialsHianalyticsEvent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumnResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BusinessRoutes;

import java.io.File;
import java.util.Collections;

/**
 * The SDK's material cloud against the stand-in: column tree, column contents, details,
 * download URL and usage report; a download checked by its SHA-256, unzipped and kept in the
 * local materials database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialsCloudDataManagerTest {
    /**
     * Id of the father column whose child columns are queried.
     */
    private static final String STICKERS = "110000000000000014";

    /**
     * Content id the stub lists first under the child column.
     */
    private static final String STAR = "900000000000000001";

    private Application app;

    /**
     * The environment is set up before each test, so either test can run alone.
     */
    @Before
    public void setUp() {
        app = CloudTestEnv.start();
    }

    @Test
    public void queriesColumnsContentsDetailsUrlAndReportsUse() throws Exception {
        CloudTestEnv.Outcome<MaterialsCutColumnResp> columns = new CloudTestEnv.Outcome<>();
        MaterialsCloudDataManager.getColumnsByFatherColumnId(
            new MaterialsCutColumnEvent(Collections.singletonList(STICKERS)), columns.materials());
        // The first child column is expected to be named "Cute" and to list STAR first.
        MaterialsCutColumn column = columns.get().getMaterialsCutColumnList().get(0);
        assertEquals("Cute", column.getColumnName());
        assertEquals(STAR, column.getContents().get(0).getContentId());

        CloudTestEnv.Outcome<MaterialsCutContentResp> contents = new CloudTestEnv.Outcome<>();
        // Offset 0 and page size 10 for the column's contents.
        MaterialsCloudDataManager.getMaterialsByColumnId(new MaterialsCutContentEvent(column.getColumnId(), 0, 10),
            contents.materials());
        assertEquals("Star", contents.get().getContentList().get(0).getContentName());

        MaterialsCutContent star = details(STAR);
        // 64 characters is the hex length of a SHA-256 digest.
        assertEquals(64, star.getChecksum().length());
        assertTrue(star.getDownloadUrl().endsWith(STAR + ".zip"));

        CloudTestEnv.Outcome<MaterialsDownLoadUrlResp> url = new CloudTestEnv.Outcome<>();
        MaterialsCloudDataManager.getDownLoadUrlById(new MaterialsDownLoadEvent(STAR), url.materials());
        assertEquals(star.getDownloadUrl(), url.get().getDownloadUrl());

        // The count is read before reporting because the stub is shared across tests, so only the
        // increment is checked.
        int used = BusinessRoutes.usageCount(STAR);
        MaterialsHianalyticsEvent dot = new MaterialsHianalyticsEvent();
        dot.setContentId(STAR);
        dot.setDotType(1);
        CloudTestEnv.Outcome<Object> report = new CloudTestEnv.Outcome<>();
        MaterialsCloudDataManager.getHianalyticsById(dot, report.materials());
        assertNotNull(report.get());
        assertEquals(used + 1, BusinessRoutes.usageCount(STAR));
    }

    @Test
    public void downloadChecksSha256UnzipsAndKeepsLocalPath() throws Exception {
        MaterialsCutContent star = details(STAR);

        CloudTestEnv.Outcome<String> unzipped = new CloudTestEnv.Outcome<>();
        MaterialsCloudDataManager.downloadResource(event(star, star.getChecksum()), listener(unzipped));
        // The path given to `onDecompressionSuccess` is the extracted folder, which holds
        // `config.json` and `star.png`.
        File folder = new File(unzipped.get());
        assertTrue(new File(folder, "config.json").isFile());
        assertTrue(new File(folder, "star.png").isFile());

        star.setLocalPath(folder.getPath());
        MaterialsLocalDataManager local = new MaterialsLocalDataManager();
        // Stores the local path, then reads the content back by id to check it was kept.
        assertTrue(local.updateMaterialsCutContent(star));
        assertEquals(folder.getPath(), local.queryMaterialsCutContentById(STAR).getLocalPath());

        // A checksum that does not match fails and leaves no file behind.
        File zip = new File(folder.getParentFile(), STAR + ".zip");
        // The zip from the first download is deleted so the second download must fetch again, and
        // so the later `exists` check sees only what the refused download left.
        assertTrue(zip.delete());
        CloudTestEnv.Outcome<String> refused = new CloudTestEnv.Outcome<>();
        // The upper-cased checksum is expected to be refused, so the SHA-256 comparison must be
        // case-sensitive.
        MaterialsCloudDataManager.downloadResource(event(star, star.getChecksum().toUpperCase()), listener(refused));
        assertNotNull(refused.error());
        assertFalse(zip.exists());
    }

    /**
     * Fetches details for one id and returns the first entry; the download URL and checksum come
     * from here.
     */
    private MaterialsCutContent details(String id) throws InterruptedException {
        CloudTestEnv.Outcome<MaterialsCutContentResp> details = new CloudTestEnv.Outcome<>();
        MaterialsCloudDataManager.getMaterialsById(new MaterialsCutContentDetailsEvent(Collections.singletonList(id)),
            details.materials());
        return details.get().getContentList().get(0);
    }

    /**
     * Copies the content's fields onto a download event. The checksum is passed separately so a
     * test can supply a wrong one. The context is the application from `setUp`.
     */
    private MaterialsDownloadResourceEvent event(MaterialsCutContent content, String checksum) {
        MaterialsDownloadResourceEvent event = new MaterialsDownloadResourceEvent();
        event.setContext(app);
        event.setUrl(content.getDownloadUrl());
        event.setContentId(content.getContentId());
        event.setContentName(content.getContentName());
        event.setContentType(content.getType());
        event.setCategoryId(content.getCategoryId());
        event.setCategoryName(content.getCategoryName());
        event.setChecksum(checksum);
        return event;
    }

    /**
     * Only `onDecompressionSuccess` and `onDownloadFailed` settle the outcome; download success,
     * progress and already-exists callbacks are ignored.
     */
    private static MaterialsDownloadListener listener(CloudTestEnv.Outcome<String> outcome) {
        return new MaterialsDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
            }

            @Override
            public void onDecompressionSuccess(String path) {
                outcome.set(path);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception exception) {
                outcome.fail(exception);
            }

            @Override
            public void onDownloadExists(File file) {
            }
        };
    }
}
