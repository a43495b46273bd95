/*
 * Holds a sprite scene's name, atlas image path and the atlas region for each texture name, as
 * four edge floats per region.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.Map;

@KeepOriginal
public class SpriteSceneConfig {
    public String name;

    public Map<String, TextureLocation> textureLocations;

    public String atlasPath;

    @KeepOriginal
    public static class TextureLocation {
        public float left;
        public float right;
        public float top;
        public float bottom;
    }
}
