/*
 * Carries one column's numeric id and name as public fields with matching getters and setters;
 * toString wraps the name in single quotes, so a null name prints as 'null'.
 */
package com.huawei.videoeditor.materials.template.response;

/**
 * One template column (category): its id and name.
 */
public class TemplateCutColumn {
    public long columnId;

    public String columnName;

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String toString() {
        return "TemplateCutColumn{" + "columnId=" + columnId + ", columnName='" + columnName + '\'' + '}';
    }
}
