/*
 * Downloads one URL into a file through the network download manager library and relays its
 * callbacks to a DownLoadEventListener. An existing regular file short-circuits to
 * onDownloadExists without any network work. Otherwise each call builds a new manager and one task
 * whose primary and failover URL lists are the same single URL. The handler maps completion to a
 * DownloadInfo, an exception to deleting the destination file plus onError, and both progress
 * callbacks to onProgressUpdate. A createTask failure is reported through onError on the calling
 * thread.
 */
package com.huawei.hms.videoeditor.common.network.download;

import android.content.Context;

import com.huawei.hms.framework.network.download.DownloadException;
import com.huawei.hms.framework.network.download.DownloadManager;
import com.huawei.hms.framework.network.download.DownloadManagerBean;
import com.huawei.hms.framework.network.download.DownloadManagerBuilder;
import com.huawei.hms.framework.network.download.DownloadResponse;
import com.huawei.hms.framework.network.download.DownloadTaskBean;
import com.huawei.hms.framework.network.download.DownloadTaskHandler;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Download tools
 */
public class DownloadUtil {
    /**
     * Downloads previewUrl to destFileDir/destFileName and reports through listener. If createTask
     * throws, the error is logged and passed to listener.onError.
     */
    public static void download(Context context, String previewUrl, String destFileDir, String destFileName,
                                final DownLoadEventListener listener) {
        // Any existing regular file, even an empty one, is reported as already downloaded; a
        // directory at this path does not count.
        File file = new File(destFileDir, destFileName);
        if (file.exists() && file.isFile()) {
            listener.onDownloadExists(file);
            return;
        }

        DownloadManagerBean downloadManagerBean = new DownloadManagerBean();

        // Load user-defined parameters into the task manager to complete the download management
        DownloadManagerBuilder downloadManagerBuilder = new DownloadManagerBuilder();
        // A new manager is built on every call, each with taskNum 5 and a fresh, empty
        // DownloadManagerBean.
        downloadManagerBuilder.context(context).name("downloadManager").taskNum(5).managerBean(downloadManagerBean);

        // Obtain Downloadmanager class delivery task operations
        DownloadManager downloadManager = downloadManagerBuilder.build();

        DownloadTaskBean downloadTaskBean = new DownloadTaskBean();
        downloadTaskBean.setName("myDownloadTaskBean");

        List<String> urls = new ArrayList<>();
        urls.add(previewUrl);
        downloadTaskBean.setUrls(urls);
        // The same one-element list is used as the failover list, so failover can only reach the
        // same URL.
        downloadTaskBean.setFailoverUrls(urls);
        // The path is joined by hand here but rebuilt with new File(dir, name) in onException;
        // both must name the same file for that cleanup to delete it.
        downloadTaskBean.setFilePath(destFileDir + File.separator + destFileName);

        // Real-time listening download callback
        DownloadTaskHandler downloadTaskHandler = new DownloadTaskHandler() {
            @Override
            public void onCompleted(DownloadTaskBean task) {
                // The response and its headers are read only for logging; the listener receives
                // just the file and its path.
                DownloadResponse downloadResponse = task.getResponse();
                Map<String, List<String>> responseHeaders = downloadResponse.getHeaders();
                SmartLog.d("download", "onCompleted: " + task.getName() + "\n" + task.getResponse().getHeaders().toString()
                        + task.getResponse().getStatus());
                SmartLog.d("download", "responseHeaders : " + responseHeaders);


                // File and path come from the task, i.e. the path set above, not from destFileDir
                // and destFileName directly.
                File file = new File(task.getFilePath());
                DownloadInfo sdkInfo = new DownloadInfo();
                sdkInfo.setFile(file);
                sdkInfo.setFilePath(task.getFilePath());
                listener.onCompleted(sdkInfo);
            }

            @Override
            public void onException(DownloadTaskBean task, DownloadException dle) {
                SmartLog.d("download", "onException: " + task.getFilePath() + task.getResponse().getHeaders().toString()
                        + task.getResponse().getStatus());
                // Removes whatever was written at the destination so that a later call does not
                // take a partial file as finished through the exists check at the top.
                File file = new File(destFileDir,destFileName);
                if(file.exists() && file.isFile()){
                    boolean isSuccess = file.delete();
                    SmartLog.d("download", "onException, file.delete: "+isSuccess);
                }
                listener.onError(dle);
            }

            @Override
            public void onProgress(DownloadTaskBean task) {
                SmartLog.d("download", "onProgress: " + task.getProgress());
                // The task's progress value is passed through unchanged.
                listener.onProgressUpdate(task.getProgress());
            }

            @Override
            public void updateTaskBean(DownloadTaskBean task) {
                SmartLog.d("download", "updateTask Bean: " + task.getDownloadRate());
                // Only the progress goes through onProgressUpdate; the rate is just logged.
                listener.onProgressUpdate(task.getProgress());
            }
        };

        downloadTaskBean.setCallback(downloadTaskHandler);

        try {
            // The returned id is only logged, so the caller has no handle on the task; results
            // arrive only through the handler.
            long id = downloadManager.createTask(downloadTaskBean);
            SmartLog.i("DownloadUtil", "Download Id : " + id);
        } catch (DownloadException e) {
            SmartLog.e("download", "" + e.getMessage());
            // On this path the listener is told of the failure directly, on the thread that called
            // download.
            listener.onError(e);
        }
    }
}
