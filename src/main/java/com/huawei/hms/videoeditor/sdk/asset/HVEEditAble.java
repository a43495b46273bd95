package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * Placement of a visible asset on the canvas: position, size and rotation.
 */
@KeepOriginal
public interface HVEEditAble {
    HVEPosition2D getPosition();

    void setPosition(float posX, float posY);

    HVESize getSize();

    void setSize(float width, float height);

    float getRotation();

    void setRotation(float degree);

    /**
     * The four corners: left-bottom, left-top, right-top, right-bottom.
     */
    List<HVEPosition2D> getRect();
}
