package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.apk.support.SingleArgFunction;
import com.huawei.hms.videoeditor.apk.support.TripleArgFunction;
import com.huawei.hms.videoeditor.apk.support.DoubleArgFunction;
import com.huawei.hms.videoeditor.apk.support.NoArgFunction;
import com.huawei.hms.videoeditor.apk.support.ValueBridge;
import com.huawei.hms.videoeditor.apk.support.Table;
import com.huawei.hms.videoeditor.apk.support.Value;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Releasable;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.SpriteScene;

/**
 * Exposes a SpriteScene to Lua and is also Releasable; sprites come back to the script as new
 * SpriteEntity wrappers.
 */
public class SpriteSceneEntity implements LuaEntity, Releasable {

    public final SpriteScene spriteScene;

    public SpriteSceneEntity(SpriteScene spriteScene) {
        this.spriteScene = spriteScene;
    }

    @Override
    public Table getLuaTable() {
        Table spriteScene = new Table();
        spriteScene.set("setCanvasSize", new SetCanvasSize());
        spriteScene.set("createSprite", new CreateSprite());
        spriteScene.set("deleteSprite", new DeleteSprite());
        spriteScene.set("getSpriteById", new GetSpriteById());
        spriteScene.set("render", new Render());
        spriteScene.set("renderTo", new RenderTo());
        spriteScene.set("getOutputTexture", new GetOutputTexture());
        spriteScene.set("__index", spriteScene);
        return spriteScene;
    }

    @Override
    public void release() {
        // SpriteEntity is not Releasable, so this is the only release path these entities provide.
        spriteScene.release();
    }

    @Override
    public Value createLuaValue() {
        return ValueBridge.wrap(this);
    }

    class SetCanvasSize extends DoubleArgFunction {
        public SetCanvasSize() {}

        @Override
        public Value call(Value width, Value height) {
            spriteScene.setCanvasSize(width.toint(), height.toint());
            return Value.NONE;
        }

    }

    class CreateSprite extends SingleArgFunction {
        public CreateSprite() {}

        @Override
        public Value call(Value id) {
            // The id is converted with tojstring, and the created sprite is wrapped in a fresh
            // SpriteEntity.
            return new SpriteEntity(spriteScene.createSprite(id.tojstring())).createLuaValue();
        }

    }

    class DeleteSprite extends SingleArgFunction {
        public DeleteSprite() {}

        @Override
        public Value call(Value sprite) {
            // Despite the parameter name, the value goes through tojstring, so scripts pass the
            // sprite's id, not a sprite value.
            spriteScene.deleteSprite(sprite.tojstring());
            return Value.NONE;
        }

    }

    class GetSpriteById extends SingleArgFunction {
        public GetSpriteById() {}

        @Override
        public Value call(Value id) {
            // Every lookup builds a new wrapper, so one sprite can have several SpriteEntity
            // objects at once.
            return new SpriteEntity(spriteScene.getSpriteById(id.tojstring())).createLuaValue();
        }

    }

    class Render extends NoArgFunction {
        public Render() {}

        @Override
        public Value call() {
            spriteScene.render();
            return Value.NONE;
        }

    }

    class RenderTo extends TripleArgFunction {
        public RenderTo() {}

        @Override
        public Value call(Value texId, Value width, Value height) {
            // The texture id, width and height all go through toint before rendering.
            spriteScene.renderTo(texId.toint(), width.toint(), height.toint());
            return Value.NONE;
        }

    }

    class GetOutputTexture extends NoArgFunction {
        public GetOutputTexture() {}

        @Override
        public Value call() {
            return Value.valueOf(spriteScene.getOutputTexture());
        }

    }

}
