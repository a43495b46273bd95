/*
 * Carries a TTS error code, a message and an optional extension object. Instances come only from
 * the nested Builder because the constructor is private. toString renders all three fields, and
 * the engine sends that text as errMsg when it reports an error.
 */
package com.huawei.hms.mlsdk.tts;

/**
 * TTS错误类，存储错误枚举类型和信息
 */
public class MLTtsError {
    /**
     * 参数错误
     */
    public static final int ERR_ILLEGAL_PARAMETER = 11301;

    /**
     * 网络连接失败
     */
    public static final int ERR_NET_CONNECT_FAILED = 11302;

    /**
     * 余额不足
     */
    public static final int ERR_INSUFFICIENT_BALANCE = 11303;

    /**
     * 语音合成失败
     */
    public static final int ERR_SPEECH_SYNTHESIS_FAILED = 11304;

    /**
     * 音频播放失败
     */
    public static final int ERR_AUDIO_PLAYER_FAILED = 11305;

    /**
     * 鉴权失败
     */
    public static final int ERR_AUTHORIZE_FAILED = 11306;

    /**
     * Authorize token is invalide
     */
    public static final int ERR_AUTHORIZE_TOKEN_INVALIDE = 11307;

    /**
     * 内部错误
     */
    public static final int ERR_INTERNAL = 11398;

    /**
     * 未知错误
     */
    public static final int ERR_UNKNOWN = 11399;

    /**
     * Left at 0 if the Builder never set it.
     */
    public int errorId;

    public String errorMsg;

    public Object extension;

    /**
     * 获取错误码ID
     *
     * @return errorId
     */
    public int getErrorId() {
        return errorId;
    }

    /**
     * 获取错误信息
     *
     * @return errorMsg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 获取错误码的附加字段
     *
     * @return extension
     */
    public Object getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "MLTtsError{" +
                "errorId=" + errorId +
                ", errorMsg='" + errorMsg + '\'' +
                ", extension=" + extension +
                '}';
    }

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private MLTtsError(int errorId, String errorMsg, Object extension) {
        this.errorId = errorId;
        this.errorMsg = errorMsg;
        this.extension = extension;
    }

    /**
     * MLTtsError的构造器。构建工具类MLTtsError对象
     */
    public static class Builder {
        /**
         * Builder fields start at Java defaults, 0 and null; each setter overwrites one field and
         * returns the same Builder, so calls can be chained in any order.
         */
        public int errorId;

        public String errorMsg;

        public Object extension;

        /**
         * 配置错误码字段
         *
         * @param errorId 错误码ID
         * @return builder
         */
        public Builder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        /**
         * 设置错误码的错误信息字段
         *
         * @param errorMsg 错误码的错误信息
         * @return builder
         */
        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /**
         * 设置错误码的附加字段
         *
         * @param extension 错误码的附加字段
         * @return builder
         */
        public Builder setExtension(Object extension) {
            this.extension = extension;
            return this;
        }

        /**
         * 构建方法
         *
         * @return MLTtsError
         */
        public MLTtsError build() {
            // Each call makes a new error from the current field values, so one Builder can
            // produce several errors with the same content.
            return new MLTtsError(errorId, errorMsg, extension);
        }
    }
}
