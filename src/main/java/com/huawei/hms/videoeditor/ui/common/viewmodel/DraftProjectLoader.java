package com.huawei.hms.videoeditor.ui.common.viewmodel;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

/**
 * Loads a project's saved data into an editor once; the start and end listeners (either may be null) are
 * told around the load. resetLoadingStatus allows the next load.
 */
public class DraftProjectLoader {
    private final Runnable mOnLoadStart;

    private final Runnable mOnLoadEnd;

    private boolean mLoading;

    public DraftProjectLoader(Runnable onLoadStart, Runnable onLoadEnd) {
        mOnLoadStart = onLoadStart;
        mOnLoadEnd = onLoadEnd;
    }

    public synchronized void loadProjectByEditor(HuaweiVideoEditor editor, HVEDataProject dataProject) {
        if (mLoading || editor == null || dataProject == null) {
            return;
        }
        mLoading = true;
        if (mOnLoadStart != null) {
            mOnLoadStart.run();
        }
        editor.restoreProject(dataProject);
        if (mOnLoadEnd != null) {
            mOnLoadEnd.run();
        }
    }

    public synchronized void resetLoadingStatus() {
        mLoading = false;
    }
}
