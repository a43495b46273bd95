package com.huawei.hms.framework.network.download;

import android.content.Context;

import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSource;
import com.huawei.hms.framework.network.download.internal.storage.DownloadDataSourceImpl;
import com.huawei.hms.framework.network.download.internal.utils.CreateFileUtil;
import com.huawei.hms.framework.network.download.internal.utils.HiAppLog;

import java.io.File;
import java.util.List;

public class DownloadManagerClear {
    public static final String TAG = "DownloadManagerClear";

    public static final String FILE_TMP = ".tmp";

    /**
     * delete the download tasks and slices with the managerName if they exist.
     *
     * @param context context
     * @param managerName managerName
     */
    public static void destroy(Context context, String managerName) {
        DownloadDataSource downloadDataSource = DownloadDataSourceImpl.getInstance(context);
        if (downloadDataSource == null) {
            return;
        }
        // delete the .tmp file in the cache.
        List<String> listFilePath =
                ((DownloadDataSourceImpl) downloadDataSource).queryFilePath(managerName);
        // Each stored path gets ".tmp" appended, e.g. "/d/a.apk" becomes "/d/a.apk.tmp"; only
        // these temporary files are removed, not the finished files.
        for (int i = 0; i < listFilePath.size(); i++) {
            File tempFile = CreateFileUtil.newFile(listFilePath.get(i) + FILE_TMP);
            if (tempFile.exists()) {
                // The delete result is ignored, so the records below are cleared even if a file
                // remains.
                tempFile.delete();
            }
        }
        // Paths are read before the slices and tasks are cleared, since both steps act on the same
        // managerName.
        HiAppLog.i(TAG, "delete the date with the managerName is :" + managerName);
        // clear the task and slice with this managerName.
        ((DownloadDataSourceImpl) downloadDataSource).destroySlice(managerName);
        ((DownloadDataSourceImpl) downloadDataSource).destroyTask(managerName);
    }
}
