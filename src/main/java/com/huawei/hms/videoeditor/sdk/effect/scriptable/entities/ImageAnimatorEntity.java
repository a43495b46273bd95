/*
 * Exposes an IImageAnimator to Lua scripts as a table of four functions for size and per-time
 * textures. Each function converts Lua numbers to Java longs or ints and returns the result as a
 * Lua number. The table's __index points at the table itself, so it can serve as a metatable;
 * release passes through to the animator.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.IImageAnimator;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Releasable;

public class ImageAnimatorEntity implements LuaEntity, Releasable {
    public final IImageAnimator imageAnimator;

    public ImageAnimatorEntity(IImageAnimator imageAnimator) {
        this.imageAnimator = imageAnimator;
    }

    @Override
    public LuaTable getLuaTable() {
        // A new table with new function objects is built on every call; all of them share this
        // entity's animator.
        LuaTable table = new LuaTable();
        table.set("getWidth", new GetWidth());
        table.set("getHeight", new GetHeight());
        table.set("getTextureAtTime", new GetTextureAtTime());
        table.set("getTextureAtTimeReuse", new GetTextureAtTimeReuse());
        table.set("__index", table);

        return table;
    }

    @Override
    public void release() {
        imageAnimator.release();
    }

    @Override
    public LuaValue createLuaValue() {
        // Wraps this Java object itself, not the table from getLuaTable.
        return CoerceJavaToLua.coerce(this);
    }

    class GetWidth extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return LuaValue.valueOf(imageAnimator.getWidth());
        }
    }

    class GetHeight extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return LuaValue.valueOf(imageAnimator.getHeight());
        }
    }

    class GetTextureAtTime extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue timeMicro) {
            return LuaValue.valueOf(imageAnimator.getTextureAtTime(timeMicro.tolong()));
        }
    }

    /**
     * Takes the time first and the texture id second; the id is truncated to int by toint.
     */
    class GetTextureAtTimeReuse extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue timeMicro, LuaValue id) {
            return LuaValue.valueOf(imageAnimator.getTextureAtTimeReuse(timeMicro.tolong(),
                    id.toint()));
        }
    }
}
