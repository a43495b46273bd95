package com.huawei.hms.videoeditor.sdk.effect;

/**
 * ITransitionEffect Interface
 */
public interface ITransitionEffect {
    /**
     * onDrawFrame Interface
     *
     * @param currentTimeStamp currentTimeStamp
     */
    void onDrawFrame(long currentTimeStamp);

    /**
     * Set the input textures
     *
     * @param texA texA
     * @param texB texB
     */
    void setTextureId(int texA, int texB);

    /**
     * release Interface
     *
     */
    void release();

}
