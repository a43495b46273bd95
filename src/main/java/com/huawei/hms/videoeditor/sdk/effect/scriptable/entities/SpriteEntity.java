/*
 * Exposes one Sprite to LuaJ scripts through setters for size, position, rotation, opacity and
 * texture name. getLuaTable collects these as inner-class functions bound to the sprite field.
 * Each function converts its Lua arguments to floats or a string and forwards a single call.
 * SpriteSceneEntity creates these entities in createSprite and getSpriteById.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Sprite;

public class SpriteEntity implements LuaEntity {

    public final Sprite sprite;

    public SpriteEntity(Sprite sprite) {
        this.sprite = sprite;
    }

    /**
     * Uses the same self-indexed table pattern as the other entities: new function objects on each
     * call, with __index pointing to the table.
     */
    @Override
    public LuaTable getLuaTable() {
        LuaTable sprite = new LuaTable();
        sprite.set("setSize", new SetSize());
        sprite.set("setPosition", new SetPosition());
        sprite.set("setRotation", new SetRotation());
        sprite.set("setOpacity", new SetOpacity());
        sprite.set("setTextureName", new SetTextureName());
        sprite.set("__index", sprite);
        return sprite;
    }

    @Override
    public LuaValue createLuaValue() {
        return CoerceJavaToLua.coerce(this);
    }

    /**
     * Unlike the scene's integer canvas size, sprite size and position stay floats, so a
     * fractional value such as 12.5 passes through unchanged.
     */
    class SetSize extends TwoArgFunction {
        public SetSize() {}

        @Override
        public LuaValue call(LuaValue width, LuaValue height) {
            sprite.setSize(width.tofloat(), height.tofloat());
            return LuaValue.NONE;
        }

    }

    class SetPosition extends TwoArgFunction {
        public SetPosition() {}

        @Override
        public LuaValue call(LuaValue x, LuaValue y) {
            sprite.setPosition(x.tofloat(), y.tofloat());
            return LuaValue.NONE;
        }

    }

    /**
     * Rotation is forwarded as a raw float, and Sprite decides its unit.
     */
    class SetRotation extends OneArgFunction {
        public SetRotation() {}

        @Override
        public LuaValue call(LuaValue rotation) {
            sprite.setRotation(rotation.tofloat());
            return LuaValue.NONE;
        }

    }

    class SetOpacity extends OneArgFunction {
        public SetOpacity() {}

        @Override
        public LuaValue call(LuaValue opacity) {
            sprite.setOpacity(opacity.tofloat());
            return LuaValue.NONE;
        }

    }

    /**
     * The texture is chosen by name here, not by the integer texture values that ShaderPassEntity
     * uses.
     */
    class SetTextureName extends OneArgFunction {
        public SetTextureName() {}

        @Override
        public LuaValue call(LuaValue textureName) {
            sprite.setTextureName(textureName.tojstring());
            return LuaValue.NONE;
        }

    }

}
