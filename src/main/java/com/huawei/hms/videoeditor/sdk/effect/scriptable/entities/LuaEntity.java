/*
 * Contract for Java objects handed to Lua: a function table and a wrapped value.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public interface LuaEntity {
    public LuaTable getLuaTable();

    public LuaValue createLuaValue();
}
