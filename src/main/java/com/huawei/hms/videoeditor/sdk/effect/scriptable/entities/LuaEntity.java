package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.apk.support.LuaTable;
import com.huawei.hms.videoeditor.apk.support.LuaValue;

/**
 * A Java object exposed to Lua. getLuaTable lists its script-callable functions, and
 * createLuaValue gives the script-side value.
 */
public interface LuaEntity {
    public LuaTable getLuaTable();

    public LuaValue createLuaValue();
}
