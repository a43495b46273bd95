/*
 * A plain holder for a template package's metadata: a list of per-language names, a description,
 * and the package's files with their purpose codes. Nothing is computed here, and every field
 * stays null or zero until set.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import java.util.List;

/**
 * Content of the template package's "mate.json": names per language, description and the files it holds.
 */
public class TemplateUpdateBean {
    /**
     * This is a list, not a map, so finding the name for a language means scanning for a matching
     * languageCode. The list may have no entry for a given language.
     */
    private List<TemplateName> name;

    private String description;

    private List<TemplateAsset> files;

    public List<TemplateName> getName() {
        return name;
    }

    public void setName(List<TemplateName> name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TemplateAsset> getFiles() {
        return files;
    }

    public void setFiles(List<TemplateAsset> files) {
        this.files = files;
    }

    /**
     * The template name in one language.
     */
    public static class TemplateName {
        private String languageCode;

        private String templateName;

        public String getLanguageCode() {
            return languageCode;
        }

        public void setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
        }

        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }
    }

    /**
     * One file of the package: name, format and use (0 package, 1 cover, 4 preview video).
     */
    public static class TemplateAsset {
        private String filename;

        private String format;

        /**
         * Because this is an int, an unset useFor reads as 0, the package code, rather than as
         * missing.
         */
        private int useFor;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public int getUseFor() {
            return useFor;
        }

        public void setUseFor(int useFor) {
            this.useFor = useFor;
        }
    }
}
