package com.huawei.hms.videoeditor.ui.api;

/**
 * How the editor is opened: start mode (1 pick new media, 2 open a draft) and the draft id.
 */
public class VideoEditorLaunchOption {
    private final int startMode;

    private final String draftId;

    private VideoEditorLaunchOption(Builder builder) {
        this.startMode = builder.startMode;
        this.draftId = builder.draftId;
    }

    public int getStartMode() {
        return startMode;
    }

    public String getDraftId() {
        return draftId;
    }

    /**
     * Builder of a launch option.
     */
    public static class Builder {
        private int startMode = 1;

        private String draftId;

        public Builder setStartMode(int startMode) {
            this.startMode = startMode;
            return this;
        }

        public Builder setDraftId(String draftId) {
            this.draftId = draftId;
            return this;
        }

        public VideoEditorLaunchOption build() {
            return new VideoEditorLaunchOption(this);
        }
    }
}
