/*
 * Collects what a template upload needs: paths to the preview video, cover and template files,
 * plus name, description, category id, duration, segment count, author, aspect ratio and template
 * type. Callers fill it through setters or public fields and can check it with isLegal, which
 * looks only at the three paths. Nothing in the class checks the other values, or whether the
 * paths point to existing files.
 */
package com.huawei.videoeditor.materials.template.operation.request;

import android.text.TextUtils;

/**
 * 上传模板请求事件
 */
public class TemplateUploadEvent {

    /**
     * 视频路径
     */
    public String previewPath;

    /**
     * 封面路径
     */
    public String coverPath;

    /**
     * 模板路径
     */
    public String templatePath;

    /**
     * 模板名称
     */
    public String name;

    /**
     * 模板描述
     */
    public String description;

    /**
     * 模板分类id
     */
    public long categoryId;

    /**
     * 模板时长
     */
    public int duration;

    /**
     * 模板段落数量
     */
    public int segments;

    /**
     * 作者
     */
    public String author;

    /**
     * 模板比例
     */
    public String aspectRatio;

    /**
     * 模板类型
     */
    public int templateType;

    /**
     * 获取视频地址
     *
     * @return
     */
    public String getPreviewPath() {
        return previewPath;
    }

    /**
     * 设置视频地址
     *
     * @param previewPath
     */
    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    /**
     * 获取封面地址
     *
     * @return
     */
    public String getCoverPath() {
        return coverPath;
    }

    /**
     * 设置封面地址
     *
     * @param coverPath
     */
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * 获取模板地址
     *
     * @return
     */
    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * 设置模板地址
     *
     * @param templatePath
     */
    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * 获得模板名称
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 设置模板名称
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取描述
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置描述
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取分类id
     *
     * @return
     */
    public long getCategoryId() {
        return categoryId;
    }

    /**
     * 设置分类id
     *
     * @param categoryId
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 获取模板时长
     *
     * @return
     */
    public long getDuration() {
        // The int field is widened to long here and its value is unchanged; a stored 15000 comes
        // back as 15000L.
        return duration;
    }

    /**
     * 设置时长
     *
     * @param duration
     */
    public void setDuration(int duration) {
        // duration is stored as given; zero or negative values are not rejected here.
        this.duration = duration;
    }

    /**
     * 获取模板段落数量
     *
     * @return
     */
    public int getSegments() {
        return segments;
    }

    /**
     * 设置模板段落数量
     *
     * @param segments
     */
    public void setSegments(int segments) {
        // segments is stored as given, with no check that the count is positive.
        this.segments = segments;
    }

    /**
     * 获取作者
     *
     * @return
     */
    public String getAuthor() {
        return author;
    }

    /**
     * 设置作者
     *
     * @param author
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * 获取比例
     *
     * @return aspectRatio
     */
    public String getAspectRatio() {
        return aspectRatio;
    }

    /**
     * 设置比例
     *
     * @param aspectRatio
     */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * 获取模板类型
     *
     * @return
     */
    public int getTemplateType() {
        return templateType;
    }

    /**
     * 设置模板类型
     *
     * @param templateType
     */
    public void setTemplateType(int templateType) {
        // templateType is kept as any int; no set of allowed types is checked in this class.
        this.templateType = templateType;
    }

    /**
     * 验证对象合法性
     *
     * @return
     */
    public boolean isLegal() {
        // Returns true only when previewPath, coverPath and templatePath are all non-empty;
        // TextUtils.isEmpty treats both null and "" as empty. For example, with coverPath set to
        // "" the result is false even if the other two are filled. Name, category, duration and
        // the other fields are not checked, so an event with a blank name still passes.
        return !TextUtils.isEmpty(previewPath) && !TextUtils.isEmpty(coverPath) && !TextUtils.isEmpty(templatePath);
    }

    @Override
    public String toString() {
        // The paths are printed under the short labels video, cover and template, and aspectRatio
        // and templateType are not printed.
        return "TemplateUploadEvent{"
                + "video='" + previewPath + '\''
                + ", cover='" + coverPath + '\''
                + ", template='" + templatePath + '\''
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", categoryId=" + categoryId
                + ", duration=" + duration
                + ", segments=" + segments
                + ", author='" + author + '\''
                + '}';
    }
}
