/*
 * Keeps one license file per SDK under the app's internal files directory, at
 * HuaweiMLLic/<sdkName>/license. Writing goes through createOrGetLicenseFile, which creates each
 * missing level of that path and then passes the file to FileUtil. Reading first checks that the
 * file exists, so a read never creates an empty file. The delete and exists checks each rebuild
 * the same path from mContext and sdkName, so all three path builders must stay identical.
 */
package com.huawei.hms.license;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.license.common.SmartLog;
import com.huawei.hms.license.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Provides the functions for reading, storing, and querying license information.
 */
public class FileManager {
    public static final String TAG = "FileManager";
    public static final String LICENSE_MANAGER_PATH = "HuaweiMLLic";

    public Context mContext;
    public String sdkName;

    public FileManager(Context context, String sdkName) {
        mContext = context;
        this.sdkName = sdkName;
    }

    /**
     * Write the content of license to file.
     *
     * @param content contents of needing write to file
     * @return successed or not
     */
    public boolean writeLicenseToFile(String content) {
        // Null here means a directory or the file itself could not be created; it is reported as
        // false.
        File file = createOrGetLicenseFile();
        if (file == null) {
            return false;
        }

        return FileUtil.writeContentToFile(file, content);
    }

    /**
     * read the content of license from file.
     *
     * @return license content
     */
    public String readLicenseFromFile() {
        // Checking existence first stops a read from creating an empty license file as a side
        // effect of createOrGetLicenseFile.
        if (!isLicenseFileExist()) {
            SmartLog.e(TAG, "readLicenseFromFile license is not exist");
            return "";
        }

        File file = createOrGetLicenseFile();
        if (file == null) {
            SmartLog.e(TAG, "readLicenseFromFile createOrGetLicenseFile");
            return "";
        }
        return FileUtil.readContentFromFile(file);
    }

    /**
     * Try to delete the license file.
     */
    public void tryDeleteLicenseFile() {
        // Builds the same path as createOrGetLicenseFile. A missing file is left alone, and a
        // failed delete is only logged, so callers cannot tell whether the file is gone.
        String licenseFolderPath = mContext.getFilesDir() + File.separator + LICENSE_MANAGER_PATH + File.separator + sdkName;
        File file = new File(licenseFolderPath + File.separator + "license");
        boolean ret;

        if (file.exists()) {
            ret = file.delete();
            if (!ret) {
                Log.w(TAG, "tryDeleteLicenseFile failed");
            }
        }
    }

    private boolean isLicenseFileExist() {
        String licenseFolderPath = mContext.getFilesDir() + File.separator + LICENSE_MANAGER_PATH + File.separator + sdkName;
        File file = new File(licenseFolderPath + File.separator + "license");
        return file.exists();
    }

    private File createOrGetLicenseFile() {
        // mkdir creates only one level, so the HuaweiMLLic folder must exist before the sdkName
        // subfolder is made.
        String licenseFolderPath = mContext.getFilesDir() + File.separator + LICENSE_MANAGER_PATH;
        File file = new File(licenseFolderPath);
        if (!file.exists()) {
            boolean ret = file.mkdir();
            if (!ret) {
                SmartLog.e(TAG, "mkdir folder failed: " + licenseFolderPath);
                return null;
            }
        }

        licenseFolderPath = licenseFolderPath + File.separator + sdkName;
        file = new File(licenseFolderPath);
        if (!file.exists()) {
            boolean ret = file.mkdir();
            if (!ret) {
                SmartLog.e(TAG, "mkdir folder failed: " + file);
                return null;
            }
        }

        file = new File(licenseFolderPath + File.separator + "license");
        if (!file.exists()) {
            try {
                // createNewFile returns false when the file already exists. After the exists
                // check, that can happen only if the file appeared in between, and that case is
                // treated as a failure.
                boolean ret = file.createNewFile();
                if (!ret) {
                    SmartLog.i(TAG, "createLicenseFile createNewFile failed");
                    return null;
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "createLicenseFile createNewFile failed: " + e.getMessage());
                return null;
            }
        }

        return file;
    }
}
