/*
 * Periodically uploads crash log files. It builds one CrashLogEvent with fixed version strings and
 * device details, then starts a Timer. Every tick, the Timer scans a "crash" directory that sits
 * beside the app's external files directory and collects the paths of regular files. It uploads
 * them through TemplateOperationDataManager.crashLog unless the same path list is already marked
 * as uploading. On success the reported files are deleted and the state map is cleared; on failure
 * the list is marked false so that a later tick tries again.
 */
package com.huawei.hms.ml.mediacreative.utils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationDataManager;
import com.huawei.videoeditor.materials.template.operation.TemplateOperationListener;
import com.huawei.videoeditor.materials.template.operation.request.CrashLogEvent;
import com.huawei.videoeditor.materials.template.operation.response.CrashLogUploadResp;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CrashUploadUtil {

    public static final String TAG = "CrashUploadUtil";

    public static void uploadCrashThread() {
        // One event object is shared by all ticks; each tick overwrites its crash file path list.
        final CrashLogEvent crashLogEvent = new CrashLogEvent();
        crashLogEvent.setAppVersion("1.0.0.200.060");
        crashLogEvent.setSdkVersion("1.0.0.200.060");
        crashLogEvent.setDeviceId(DeviceUtils.getDeviceId());
        crashLogEvent.setOsType(com.huawei.hms.videoeditor.ui.common.utils.SystemUtils.getDeviceBrand());
        crashLogEvent.setOsVersion(com.huawei.hms.videoeditor.ui.common.utils.SystemUtils.getSystemVersion());
        crashLogEvent.setTerminalType("Android");
        // Keyed by the list of paths. ArrayList equality compares contents, so a new list built on
        // the next tick with the same paths finds the same entry.
        final Map<ArrayList<String>, Boolean> loadingState = new HashMap<>();
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // For example, an external files directory of …/files gives a crash directory of
                // …/crash under the same parent.
                File rootFile = HVEEditorLibraryApplication.getContext().getExternalFilesDir("");
                File rootCrash = new File(rootFile.getParentFile().getAbsoluteFile() + File.separator + "crash");
                SmartLog.d(TAG, rootCrash.getAbsolutePath());
                File[] crashFiles = rootCrash.listFiles();
                final ArrayList<String> crashPaths = new ArrayList<>();
                if (crashFiles != null) {
                    for (File file: crashFiles) {
                        if (file.exists() && file.isFile()) {
                            SmartLog.i(TAG, file.getAbsolutePath());
                            crashPaths.add(file.getAbsolutePath());
                        }
                    }
                    if (crashPaths.size() > 0) {
                        SmartLog.i(TAG, crashPaths.toString());
                        crashLogEvent.setCrashFilePath(crashPaths);
                    } else {
                        // Nothing is uploaded when the directory holds no regular files.
                        return;
                    }
                } else {
                    SmartLog.i(TAG, rootCrash.getAbsolutePath() + " has no files!");
                    return;
                }
                // A true entry means an upload of this exact path set has started and not yet
                // finished. A false entry after a failure lets the upload run again.
                if (loadingState.containsKey(crashPaths) && loadingState.get(crashPaths)) {
                    return;
                }
                TemplateOperationDataManager.crashLog(crashLogEvent, new TemplateOperationListener<CrashLogUploadResp>(){
                    @Override
                    public void onStart() {
                        loadingState.put(crashPaths, true);
                        SmartLog.i(TAG, "crash log begin upload.");
                    }

                    @Override
                    public void onSuccess(CrashLogUploadResp event) {
                        // Only the files named in the response are deleted. Any other file stays
                        // and is picked up by a later scan.
                        for (String fileStr: event.getFiles()) {
                            File file = new File(fileStr);
                            if (file.exists() && file.isFile()) {
                                file.delete();
                                SmartLog.d(TAG, "success to delete uploaded crash log.");
                            }
                        }
                        // Clearing the map lets any remaining files be uploaded again on the next
                        // tick.
                        loadingState.clear();
                    }

                    @Override
                    public void onProgress(UploadProgressResp progress) {
                        SmartLog.i(TAG, "crash log upload progress is: " + progress.getProgress());
                    }

                    @Override
                    public void onFailed(MaterialsException e) {
                        loadingState.put(crashPaths, false);
                        SmartLog.e(TAG, "crash log upload failed." + e.getErrorMessage());
                    }
                });
            }
        };
        // The first run is 2000 ms after the call, and later runs follow at fixed delays of 2000
        // ms on the Timer's background thread.
        timer.schedule(task, 2000, 2000);
    }
}
