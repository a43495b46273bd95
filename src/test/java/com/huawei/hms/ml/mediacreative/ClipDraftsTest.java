/*
 * Covers the draft workflow on the Clip tab from start to finish. A project is first created and
 * saved through the editor from EngineHostBase. MainActivity is then built, and its fragment at
 * index 1, the ClipFragment, must list exactly that draft. Each later step drives the fragment's
 * views and checks its draft list. Opening reaches VideoClipsActivity through
 * MediaLauncherActivity, and renaming goes through the item's pop-up menu and a dialog. Export
 * writes the drafts zip to external storage, delete empties the list, and import restores the
 * renamed draft. All steps share the one draft, so their order matters.
 */
package com.huawei.hms.ml.mediacreative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.videoeditor.sdk.EngineHostBase;
import com.huawei.hms.videoeditor.sdk.TestMedia;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.MediaLauncherActivity;
import com.huawei.hms.videoeditor.ui.common.utils.FileUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.File;

/**
 * Drafts on the Clip tab: listed, opened in the editor, renamed, exported to the drafts zip, deleted and
 * imported back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipDraftsTest extends EngineHostBase {
    @Test
    public void draftsListOpenRenameExportDeleteImport() throws Exception {
        StubServer.ensureStarted();
        // A draft the editor saved before.
        HuaweiVideoEditor draftEditor = startEditor();
        HVEVideoLane lane = draftEditor.getTimeLine().appendVideoLane();
        // A non-null asset shows the generated 64x48 image joined the lane before the project is
        // saved.
        assertNotNull(lane.appendImageAsset(TestMedia.png(dir, "still.png", 64, 48, 0x3366CC)));
        draftEditor.saveProject();
        // The id is kept to match both the listed draft and the id handed to the editor later.
        String projectId = draftEditor.getProjectId();

        Screens.agreed();
        // As in the app tour, frames run only as the looper clock is advanced.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is never true, so idleUntil waits out the whole timeout, giving the draft
        // list time to load.
        idleUntil(() -> false, 500);
        // Index 1 holds the Clip tab's fragment, following the tab order template, clip,
        // community, mine.
        ClipFragment clip = (ClipFragment) main.mFragments.get(1);
        assertEquals(1, clip.mDraftList.size());
        assertEquals(projectId, clip.mDraftList.get(0).getProjectId());
        // The no-drafts text is hidden once the list has an entry.
        assertEquals(View.GONE, clip.homeDraftNoText.getVisibility());
        View item = firstItem(clip.mRecyclerView);

        // Open: the editor reopens the draft through the editor launcher (start mode 2).
        item.performClick();
        // Clicking the item only records the start on main, so the test builds
        // MediaLauncherActivity itself from the recorded intent and then reads what that activity
        // started.
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaLauncherActivity.class.getName(), launch.getComponent().getClassName());
        MediaLauncherActivity launcher = Robolectric.buildActivity(MediaLauncherActivity.class, launch).setup().get();
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), editor.getComponent().getClassName());
        // The project id passes through both activities; matching the saved id shows the same
        // draft is reopened.
        assertEquals(projectId, editor.getStringExtra("projectId"));

        // Rename through the item's menu.
        item.findViewById(R.id.home_record_action).performClick();
        // The pop-up window is held by the fragment, so its own content view is searched, not the
        // activity's window.
        clip.mActionPopWindow.getContentView().findViewById(R.id.pop_rename).performClick();
        // The rename dialog is the most recent dialog the shadow recorded.
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.home_clip_rename_dialog_name)).setText("Beach day");
        rename.findViewById(R.id.home_clip_rename_dialog_ok).performClick();
        idleUntil(() -> false, 300);
        assertEquals("Beach day", clip.mDraftList.get(0).getName());

        // Export: long press, select, export the zip (to shared storage, which needs the storage permission).
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The mounted state and both permissions are in place before the long press, so they
        // already hold when the export runs.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The long press switches the list into selection mode. The following plain click selects
        // the row, which the one-element select list confirms.
        firstItem(clip.mRecyclerView).performLongClick();
        idleUntil(() -> false, 300);
        firstItem(clip.mRecyclerView).performClick();
        assertEquals(1, clip.mHomeRecordAdapter.getSelectList().size());
        clip.homeSelectExport.performClick();
        // The zip is expected at the app's external path under FULL_FILE_NAME. Export finishes
        // later, so the test waits up to 5000 for the file to appear.
        File zip = new File(FileUtil.getExternalPath(main), ClipFragment.FULL_FILE_NAME);
        assertTrue(idleUntil(zip::isFile, 5000));

        // Delete through the item's menu; the list is empty.
        idleUntil(() -> false, 700);
        firstItem(clip.mRecyclerView).findViewById(R.id.home_record_action).performClick();
        clip.mActionPopWindow.getContentView().findViewById(R.id.pop_delete).performClick();
        idleUntil(() -> false, 300);
        assertEquals(0, clip.mDraftList.size());

        // Import brings the exported draft back.
        clip.mDraftImport.performClick();
        // Import also finishes later; the wait ends as soon as one draft is listed.
        assertTrue(idleUntil(() -> clip.mDraftList.size() == 1, 5000));
        // The restored draft carries the name given before export, which shows the zip kept the
        // rename.
        assertEquals("Beach day", clip.mDraftList.get(0).getName());
    }

    /**
     * Waits up to 2000 for the RecyclerView to lay out a row, failing the test if none appears,
     * then returns the row at index 0.
     */
    private static View firstItem(RecyclerView list) throws Exception {
        assertTrue(idleUntil(() -> list.getChildCount() > 0, 2000));
        return list.getChildAt(0);
    }
}
