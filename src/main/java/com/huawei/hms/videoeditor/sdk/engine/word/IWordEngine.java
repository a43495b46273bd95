/*
 * Contract for a text renderer that holds text, style and display size and produces render data
 * for a time, with prepare before use and release at the end.
 */
package com.huawei.hms.videoeditor.sdk.engine.word;

import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;

public interface IWordEngine {
    void prepare();

    boolean release();

    int getWidth();

    int getHeight();

    VideoRenderData update(long currentTime);

    VideoRenderData seek(long seekTime);

    void setText(String text);

    String getText();

    void setWordStyle(HVEWordStyle wordStyle);

    HVEWordStyle getWordStyle();

    void setDisplaySize(int displayWidth, int displayHeight);
}
