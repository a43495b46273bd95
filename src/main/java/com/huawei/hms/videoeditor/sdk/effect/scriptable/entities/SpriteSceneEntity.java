/*
 * Exposes a SpriteScene to LuaJ scripts. Scripts can size the canvas; create, look up and delete
 * sprites by string id; render; and read back the output texture. The function table holds
 * inner-class functions bound to the spriteScene field. The sprite-returning functions wrap each
 * result in a new SpriteEntity, so scripts then drive that sprite through its own functions. The
 * class also implements Releasable and passes release straight to the scene.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Releasable;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.SpriteScene;

public class SpriteSceneEntity implements LuaEntity, Releasable {

    public final SpriteScene spriteScene;

    public SpriteSceneEntity(SpriteScene spriteScene) {
        this.spriteScene = spriteScene;
    }

    /**
     * Builds a fresh self-indexed table on each call. The local name hides the field only inside
     * this method.
     */
    @Override
    public LuaTable getLuaTable() {
        LuaTable spriteScene = new LuaTable();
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

    /**
     * Delegates only to the scene, because the SpriteEntity wrappers handed out have no release of
     * their own.
     */
    @Override
    public void release() {
        spriteScene.release();
    }

    @Override
    public LuaValue createLuaValue() {
        return CoerceJavaToLua.coerce(this);
    }

    class SetCanvasSize extends TwoArgFunction {
        public SetCanvasSize() {}

        @Override
        public LuaValue call(LuaValue width, LuaValue height) {
            spriteScene.setCanvasSize(width.toint(), height.toint());
            return LuaValue.NONE;
        }

    }

    /**
     * The id is the string form of the argument, so scripts must create and look up a sprite with
     * the same text. Each call returns new wrapper userdata.
     */
    class CreateSprite extends OneArgFunction {
        public CreateSprite() {}

        @Override
        public LuaValue call(LuaValue id) {
            return new SpriteEntity(spriteScene.createSprite(id.tojstring())).createLuaValue();
        }

    }

    /**
     * The sprite is identified by tojstring of the argument, so it expects the id string that was
     * given to createSprite.
     */
    class DeleteSprite extends OneArgFunction {
        public DeleteSprite() {}

        @Override
        public LuaValue call(LuaValue sprite) {
            spriteScene.deleteSprite(sprite.tojstring());
            return LuaValue.NONE;
        }

    }

    /**
     * Builds a new SpriteEntity on every lookup, so two lookups of the same id yield different
     * userdata wrapping whatever object the scene returns.
     */
    class GetSpriteById extends OneArgFunction {
        public GetSpriteById() {}

        @Override
        public LuaValue call(LuaValue id) {
            return new SpriteEntity(spriteScene.getSpriteById(id.tojstring())).createLuaValue();
        }

    }

    class Render extends ZeroArgFunction {
        public Render() {}

        @Override
        public LuaValue call() {
            spriteScene.render();
            return LuaValue.NONE;
        }

    }

    /**
     * Takes the target texture id, width and height, each converted with toint, so a nil argument
     * gives 0.
     */
    class RenderTo extends ThreeArgFunction {
        public RenderTo() {}

        @Override
        public LuaValue call(LuaValue texId, LuaValue width, LuaValue height) {
            spriteScene.renderTo(texId.toint(), width.toint(), height.toint());
            return LuaValue.NONE;
        }

    }

    /**
     * Wraps the scene's output texture as a Lua value for scripts.
     */
    class GetOutputTexture extends ZeroArgFunction {
        public GetOutputTexture() {}

        @Override
        public LuaValue call() {
            return LuaValue.valueOf(spriteScene.getOutputTexture());
        }

    }

}
