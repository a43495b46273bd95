/*
 * Keys out a color by turning the stored integer settings into entities of the scripted effect on
 * every draw. The constructor zeroes strength and the red, green and blue values. onDrawFrame
 * scales each color channel from 0-255 to 0-1, sets strength divided by 400 as the maximum
 * threshold, and then lets the scripted effect render.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;

public class ChromaKeyEffect extends ScriptableEffect {

    public ChromaKeyEffect(Options options) {
        super(options, HVEEffectType.CHROMAKEY);
        setIntVal(KEYCOLOR_STRENTH_KEY, 0);
        setIntVal(KEYCOLOR_RED_KEY, 0);
        setIntVal(KEYCOLOR_GREEN_KEY, 0);
        setIntVal(KEYCOLOR_BLUE_KEY, 0);
    }

    public void setKeyPosition(float x, float y) {
        // Mode 0 selects keying by a sampled position, while setKeyColor below selects mode 1.
        putEntity("KeyPosition", new Vec2(x, y));
        putEntity("Mode", 0);
    }

    public void setKeyColor(float x, float y, float z) {
        putEntity("KeyColor", new Vec3(x, y, z));
        putEntity("Mode", 1);
    }

    public void setMinThreshold(float min) {
        putEntity("MinThreshold", min);
    }

    public void setMaxThreshold(float max) {
        putEntity("MaxThreshold", max);
    }

    @Override
    public void onDrawFrame(long time, RenderParameter renderParameter) {
        // Each channel maps 0-255 onto 0-1; for example, 255 gives 1.0 and 128 gives about 0.502.
        float colorR = getIntVal(KEYCOLOR_RED_KEY) / 255f;
        float colorG = getIntVal(KEYCOLOR_GREEN_KEY) / 255f;
        float colorB = getIntVal(KEYCOLOR_BLUE_KEY) / 255f;
        // Because this runs on every draw, Mode is always forced back to 1, overriding any earlier
        // setKeyPosition.
        setKeyColor(colorR,colorG,colorB);
        // A strength of 100 gives a maximum threshold of 0.25, and 400 gives 1.0.
        float strenth = getIntVal(KEYCOLOR_STRENTH_KEY) / 400f;
        setMaxThreshold(strenth);
        super.onDrawFrame(time, renderParameter);
    }
}
