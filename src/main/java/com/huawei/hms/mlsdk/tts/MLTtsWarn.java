/*
 * Carries a TTS warning code, a message and an optional extension object, built only through the
 * nested Builder because the constructor is private. The engine hands these to the listener's
 * onWarn and logs them through toString.
 */
package com.huawei.hms.mlsdk.tts;

/**
 * TTS警告类，存储警告码和信息
 */
public class MLTtsWarn {
    /**
     * 带宽不足
     */
    public static final int WARN_INSUFFICIENT_BANDWIDTH = 113001;

    /**
     * Zero when the Builder never set it.
     */
    public int warnId;

    public String warnMsg;

    public Object extension;

    /**
     * 获取附加字段
     *
     * @return extension
     */
    public Object getExtension() {
        return extension;
    }

    /**
     * 获取warnId
     *
     * @return warnId
     */
    public int getWarnId() {
        return warnId;
    }

    /**
     * 获取warnMsg
     *
     * @return warnMsg
     */
    public String getWarnMsg() {
        return warnMsg;
    }

    @Override
    public String toString() {
        return "MLTtsWarn{" +
                "warnId=" + warnId +
                ", warnMsg='" + warnMsg + '\'' +
                ", extension=" + extension +
                '}';
    }

    private MLTtsWarn(int warnId, String warnMsg, Object extension) {
        this.warnId = warnId;
        this.warnMsg = warnMsg;
        this.extension = extension;
    }

    /**
     * MLTtsWarn的构造器
     */
    public static class Builder {
        /**
         * Start at 0 and null until set; each setter returns this Builder, so calls chain in any
         * order.
         */
        public int warnId;

        public String warnMsg;

        public Object extension;

        /**
         * 设置附加字段
         *
         * @return builder
         */
        public Builder setExtension(Object extension) {
            this.extension = extension;
            return this;
        }

        /**
         * 设置WarnId
         *
         * @return builder
         */
        public Builder setWarnId(int warnId) {
            this.warnId = warnId;
            return this;
        }

        /**
         * 设置WarnMsg
         *
         * @return builder
         */
        public Builder setWarnMsg(String warnMsg) {
            this.warnMsg = warnMsg;
            return this;
        }

        /**
         * 构建MLTtsWarn对象
         *
         * @return MLTtsWarn
         */
        public MLTtsWarn build() {
            // Builds a new warning from the current values on every call; the Builder keeps those
            // values, so repeated builds give warnings with the same content.
            return new MLTtsWarn(warnId, warnMsg, extension);
        }

    }
}
