/*
 * Plain holder of the material ids whose details are wanted. It has no endpoint path or base class
 * of its own.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * Asks for the details of the given material ids.
 */
@KeepOriginal
public class MaterialsCutContentDetailsEvent {
    /**
     * Ids of the materials; null when the no-argument constructor is used.
     */
    public List<String> materialsId;

    public MaterialsCutContentDetailsEvent() {
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     */
    public MaterialsCutContentDetailsEvent(List<String> materialsId) {
        this.materialsId = materialsId;
    }

    public List<String> getMaterialsId() {
        return materialsId;
    }

    public void setMaterialsId(List<String> materialsId) {
        this.materialsId = materialsId;
    }

    @Override
    public String toString() {
        return "MaterialsCutContentDetailsEvent{" + "materialsId=" + materialsId + '}';
    }
}
