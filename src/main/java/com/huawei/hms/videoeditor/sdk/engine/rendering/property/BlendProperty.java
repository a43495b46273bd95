/*
 * Plain mutable holder of blend settings: texture sizes, a texture id, a pixel buffer and the mode
 * and alignment names, exposed both as public fields and through getters and setters.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.property;

import java.nio.ByteBuffer;

public class BlendProperty {

    public float textureWidth;
    public float textureHeight;
    public int blendTextureWidth;
    public int blendTextureHeight;
    /**
     * Starts at -1 until a caller assigns an id.
     */
    public int texId = -1;
    public ByteBuffer byteBuffer;
    /**
     * These defaults stay until setBlendMode or setBlendAlign replaces them.
     */
    public String blendMode = "blendNormal";
    public String blendAlign = "fill";

    public BlendProperty() {
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public String getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(String blendMode) {
        this.blendMode = blendMode;
    }

    public String getBlendAlign() {
        return blendAlign;
    }

    public void setBlendAlign(String blendAlign) {
        this.blendAlign = blendAlign;
    }

}
