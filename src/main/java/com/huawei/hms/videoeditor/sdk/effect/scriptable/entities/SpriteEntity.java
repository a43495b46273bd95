package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.apk.support.DoubleArgFunction;
import com.huawei.hms.videoeditor.apk.support.SingleArgFunction;
import com.huawei.hms.videoeditor.apk.support.ValueBridge;
import com.huawei.hms.videoeditor.apk.support.Table;
import com.huawei.hms.videoeditor.apk.support.Value;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Sprite;

/**
 * Exposes a Sprite to Lua; every argument is converted to float or string before it reaches the
 * sprite, and no setter returns a value.
 */
public class SpriteEntity implements LuaEntity {

    public final Sprite sprite;

    public SpriteEntity(Sprite sprite) {
        this.sprite = sprite;
    }

    @Override
    public Table getLuaTable() {
        Table sprite = new Table();
        sprite.set("setSize", new SetSize());
        sprite.set("setPosition", new SetPosition());
        sprite.set("setRotation", new SetRotation());
        sprite.set("setOpacity", new SetOpacity());
        sprite.set("setTextureName", new SetTextureName());
        // Lets a value using this table as its metatable find these setters by name.
        sprite.set("__index", sprite);
        return sprite;
    }

    @Override
    public Value createLuaValue() {
        return ValueBridge.wrap(this);
    }

    class SetSize extends DoubleArgFunction {
        public SetSize() {}

        @Override
        public Value call(Value width, Value height) {
            // Size and position stay floats, unlike the scene's canvas size, which goes through
            // toint.
            sprite.setSize(width.tofloat(), height.tofloat());
            return Value.NONE;
        }

    }

    class SetPosition extends DoubleArgFunction {
        public SetPosition() {}

        @Override
        public Value call(Value x, Value y) {
            sprite.setPosition(x.tofloat(), y.tofloat());
            return Value.NONE;
        }

    }

    class SetRotation extends SingleArgFunction {
        public SetRotation() {}

        @Override
        public Value call(Value rotation) {
            sprite.setRotation(rotation.tofloat());
            return Value.NONE;
        }

    }

    class SetOpacity extends SingleArgFunction {
        public SetOpacity() {}

        @Override
        public Value call(Value opacity) {
            sprite.setOpacity(opacity.tofloat());
            return Value.NONE;
        }

    }

    class SetTextureName extends SingleArgFunction {
        public SetTextureName() {}

        @Override
        public Value call(Value textureName) {
            // The texture is referenced by name, not by an int handle.
            sprite.setTextureName(textureName.tojstring());
            return Value.NONE;
        }

    }

}
