/*
 * Holds the inputs for a template video request as public fields with accessors: an image path, a
 * module type, a template id and an emotion type. No constructor is declared, so the strings start
 * null and the ints start at 0 until set.
 */
package com.huawei.videoeditor.materials.template.request;

public class TemplateVideoEvent {
    /**
     * Class-level value 1; moduleType is a plain int, and its setter does not check it against
     * this value.
     */
    public static int MODULE_AI_FACE = 1;
    public String imagePath;
    public int moduleType;
    public String templateId;
    public int emotionType;
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public int getEmotionType() {
        return emotionType;
    }

    public void setEmotionType(int emotionType) {
        this.emotionType = emotionType;
    }

    @Override
    public String toString() {
        // Prints the image path, module type and template id; emotionType is left out of the
        // string.
        return "TemplateVideoEvent{"
                + "imagePath='" + imagePath + '\''
                + ", moduleType=" + moduleType
                + ", templateId='" + templateId + '\''
                + '}';
    }
}
