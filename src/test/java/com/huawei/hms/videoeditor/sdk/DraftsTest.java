/*
 * Takes one draft through the project store's life cycle in a single test, with each step relying
 * on the state left by the one before: save, list, rename, reopen and restore, export to a zip,
 * delete, and import. External storage is mounted and write permission is granted first, because
 * the export writes under the external storage directory. The project file path is looked up
 * through HVELocalDataManager and kept, so the test can show it vanish along with its folder on
 * delete and come back on import.
 */
package com.huawei.hms.videoeditor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.edit.ProjectManager;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.store.HVELocalDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A draft saved, listed, renamed, restored and deleted; then exported as the drafts zip and
 * imported into the emptied store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DraftsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void saveListRenameRestoreDeleteExportImport() throws Exception {
        Application app = SdkTestMedia.startSdk();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The export below writes under the external storage directory, so storage must be
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HuaweiVideoEditor editor = HuaweiVideoEditor.create(app);
        String id = editor.getProjectId();
        // The sticker starts at 500 ms and lasts 2000 ms, which the restore checks read back
        // later.
        editor.getTimeLine().appendStickerLane()
            .appendStickerAsset(TestMedia.png(folder.getRoot(), "s.png", 32, 32, 0x3366CC), 500, 2000);
        editor.saveProject();

        List<HVEProject> drafts = HuaweiVideoEditor.getDraftProjects();
        // The store must hold exactly this one draft, so it must start empty in this test.
        assertEquals(1, drafts.size());
        assertEquals(id, drafts.get(0).getProjectId());
        HuaweiVideoEditor.updateProjectName(id, "Holiday");
        assertEquals("Holiday", HuaweiVideoEditor.getDraftProjects().get(0).getName());

        // A second editor is opened on the same id, and its timeline is filled only by
        // restoreProject with the saved data.
        HuaweiVideoEditor restored = HuaweiVideoEditor.create(app, id);
        restored.restoreProject(restored.getProjectData(id));
        HVEStickerLane lane = restored.getTimeLine().getStickerLane(0);
        HVEAsset sticker = lane.getAssets().get(0);
        assertEquals(HVEAsset.HVEAssetType.STICKER, sticker.getType());
        assertEquals(500, sticker.getStartTime());
        // The end is the start of 500 plus the duration of 2000, which gives 2500.
        assertEquals(2500, sticker.getEndTime());

        File projectFile = new File(new HVELocalDataManager().queryDatabaseById(id).getProjectUrl());
        assertTrue(projectFile.isFile());
        ProjectManager.getInstance().exportProject(Collections.singletonList(id));
        // The export writes a fixed file name under MediaExport on external storage.
        File zip = new File(Environment.getExternalStorageDirectory(), "MediaExport/exportedDraft.zip");
        assertTrue(zip.isFile());

        assertTrue(HuaweiVideoEditor.deleteProject(id));
        assertTrue(HuaweiVideoEditor.getDraftProjects().isEmpty());
        // Deleting the draft removes the project's whole folder, not just its database entry.
        assertFalse(projectFile.getParentFile().exists());

        // The import reports one project and writes the project file back to its old path with the
        // new name kept.
        assertEquals(1, ProjectManager.getInstance().importProject(zip.getPath()));
        drafts = HuaweiVideoEditor.getDraftProjects();
        assertEquals(1, drafts.size());
        assertEquals("Holiday", drafts.get(0).getName());
        assertTrue(projectFile.isFile());
    }
}
