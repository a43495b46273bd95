package com.huawei.hms.videoeditor.sdk.effect.scriptable;

/**
 * One textured quad of a sprite scene: centre, size, rotation (radians), opacity and the name of
 * its picture in the scene's atlas.
 */
public class Sprite {
    public float x;

    public float y;

    public float width;

    public float height;

    public float rotation;

    public float opacity = 1.0f;

    public String textureName;

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }
}
