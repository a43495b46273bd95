/*
 * One column of materials as the cloud returns it: its id and name, the list of its
 * MaterialsCutContent items, a picture URL, a template string and an int type. All fields are
 * public and may be set directly or through the setters, and none is checked.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * One material column: its id and name, the materials in it and its picture.
 */
@KeepOriginal
public class MaterialsCutColumn {
    /**
     * Id of the column, as used in column and content requests.
     */
    public String columnId;

    public String columnName;

    /**
     * Materials of the column; it may be null, and toString then prints "null".
     */
    public List<MaterialsCutContent> contents;

    /**
     * Address of the column's picture.
     */
    public String pictureUrl;

    /**
     * Stored and printed as a plain string.
     */
    public String template;

    /**
     * Int type of the column; 0 until set.
     */
    public int type;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public List<MaterialsCutContent> getContents() {
        return contents;
    }

    public void setContents(List<MaterialsCutContent> contents) {
        this.contents = contents;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The contents list is printed too, so the text grows with each material's own toString.
        return "MaterialsCutColumn{" + "columnId='" + columnId + '\'' + ", columnName='" + columnName + '\''
            + ", contents=" + contents + ", pictureUrl='" + pictureUrl + '\'' + ", template='" + template + '\''
            + ", type=" + type + '}';
    }
}
