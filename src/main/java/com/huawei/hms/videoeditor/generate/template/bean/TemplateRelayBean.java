/*
 * Serializable record of one template being prepared for relay: its type id, name, description,
 * replay count, cover and preview video paths, the current user index and the list of slot beans.
 * Accessors map the Template-named methods onto module-named fields and pass values straight
 * through.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateRelayBean implements Serializable {

    public long moduleTypeId;

    public int replayNum;

    public String moduleName;

    public String moduleDesc;

    public String coverPath;

    public List<TemplateListBean> mTemplateList;

    public String previewVideoPath;

    public int currentUserIndex;

    public String getPreviewVideoPath() {
        return previewVideoPath;
    }

    public void setPreviewVideoPath(String previewVideoPath) {
        this.previewVideoPath = previewVideoPath;
    }

    /**
     * Reads moduleTypeId; the method names say Template while the field says module, but both
     * refer to one value.
     */
    public long getTemplateTypeId() {
        return moduleTypeId;
    }

    public void setTemplateTypeId(long moduleTypeId) {
        this.moduleTypeId = moduleTypeId;
    }

    public int getReplayNum() {
        return replayNum;
    }

    public void setReplayNum(int replayNum) {
        this.replayNum = replayNum;
    }

    public String getTemplateName() {
        return moduleName;
    }

    public void setTemplateName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTemplateDesc() {
        return moduleDesc;
    }

    public void setTemplateDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it are seen by this bean;
     * null is returned until a list is set.
     */
    public List<TemplateListBean> getTemplateList() {
        return mTemplateList;
    }

    public void setTemplateList(List<TemplateListBean> templateList) {
        mTemplateList = templateList;
    }

    public int getCurrentUserIndex() {
        return currentUserIndex;
    }

    public void setCurrentUserIndex(int currentUserIndex) {
        this.currentUserIndex = currentUserIndex;
    }
}
