/*
 * Holds the single material id sent when asking the cloud for a download address; the constructors
 * and the setter store it as given, null included.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Parameters are sent to the cloud to obtain the Cut Material Download URL.
 *
 */
@KeepOriginal
public class MaterialsDownLoadEvent {
    public String materialsId;

    public MaterialsDownLoadEvent() {
    }

    public MaterialsDownLoadEvent(String materialsId) {
        this.materialsId = materialsId;
    }

    public String getMaterialsId() {
        return materialsId;
    }

    public void setMaterialsId(String materialsId) {
        this.materialsId = materialsId;
    }

    @Override
    public String toString() {
        // An unset id prints as materialsId='null'.
        return "MaterialsDownLoadEvent{" +
            "materialsId='" + materialsId + '\'' +
            '}';
    }
}
