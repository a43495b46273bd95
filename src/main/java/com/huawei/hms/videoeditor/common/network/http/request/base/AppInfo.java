package com.huawei.hms.videoeditor.common.network.http.request.base;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hvi.ability.component.json.JsonBean;

@KeepOriginal
public class AppInfo extends JsonBean {
    public String i18n;
    public String packageName;

    /**
     * Leaves both fields null. BaseCloudConverter fills them through the setters when it builds
     * the common body.
     */
    public AppInfo() {
    }

    /**
     * 用于构造一个描述应用信息的{@code AppInfo}对象。
     *
     * @param i18n 语言和地区
     * @param packageName 应用包名
     */
    public AppInfo(String i18n, String packageName) {
        // Values are stored as given, with no checks or normalization.
        this.i18n = i18n;
        this.packageName = packageName;
    }

    /**
     * 表示语言和地区。
     *
     * @return {@code String} 语言和地区
     */
    public String getI18n() {
        return i18n;
    }

    /**
     * 表示语言和地区。
     *
     * @param i18n 语言和地区
     */
    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    /**
     * 表示应用的包名。
     *
     * @return {@code String} 应用包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 表示应用的包名。
     *
     * @param packageName 应用包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "i18n='" + i18n + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
