/*
 * Holds app update metadata (force flag, version code and name, download path and release notes)
 * with accessors, plus static constants for the update download and config locations and a local
 * default config JSON. The JSON constant uses the same keys as three of the fields: versionCode,
 * isForceUpdate and versionName. The instance fields are public, so they can be read and written
 * directly as well as through the getters and setters.
 */
package com.huawei.hms.ml.mediacreative.model.bean;

import android.os.Environment;

import java.io.File;
import java.util.List;

public class PackageUpdate {
    //软件下载路径
    public static final String PATH = "https://download.example:8443/videoeditor/pkg/Media-Creative.apk";
    //软件配置文件信息路径
    public static final String INFO_PATH = "/videoeditor/pkg/config.ini";
    //本地配置文件信息
    public static final String JSON = "{\"versionCode\":2,\"isForceUpdate\":false,\"versionName\":\"1.0.2.3\"}";
    //下载的目标目录
    public static final String destFileDir = "sdcard" + File.separator + "Download/mediacreative";
    //下载的app名
    public static final String destFileName = "mediacreative.apk";
    /**
     * Evaluated once, when the class is initialized, from the external storage directory that
     * Environment reports at that moment.
     */
    public static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getPath() + "/Media-Creative-release.apk";
    public boolean isForceUpdate;
    public int versionCode;
    public String versionName;
    public String versionPath;
    public List<ReleaseNote> releaseNote;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * The setter follows boolean property naming and drops the "is" prefix, but it writes the
     * isForceUpdate field.
     */
    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionPath() {
        return versionPath;
    }

    public void setVersionPath(String versionPath) {
        this.versionPath = versionPath;
    }

    public List<ReleaseNote> getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(List<ReleaseNote> releaseNote) {
        this.releaseNote = releaseNote;
    }

}
