/*
 * One shader pass entry: the entity name, plus shader, material and mesh paths relative to the
 * effect directory.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class ShaderPassConfig {
    public String name;
    public String vertexShaderPath;
    public String fragmentShaderPath;
    public String materialPath;
    public String meshPath;
}
