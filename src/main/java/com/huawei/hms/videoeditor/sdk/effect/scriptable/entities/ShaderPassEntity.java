/*
 * Exposes a ShaderPass to LuaJ scripts through functions that bind named input textures, size the
 * output, set and clear defines, render, and read back the output texture, material and mesh.
 * getLuaTable gathers these function objects. Each one is an inner class bound to this entity's
 * shaderPass field, so one table drives one pass. The material and mesh getters hand Lua new
 * wrapper entities around the objects the pass returns, so scripts can edit them through their own
 * functions.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ShaderPass;

public class ShaderPassEntity implements LuaEntity {

    public final ShaderPass shaderPass;

    public ShaderPassEntity(ShaderPass shaderPass) {
        this.shaderPass = shaderPass;
    }

    /**
     * Builds a new table on every call, with __index pointing back to the table so it can act as
     * its own metatable. The local name shadows the field only inside this method.
     */
    @Override
    public LuaTable getLuaTable() {
        LuaTable shaderPass = new LuaTable();
        shaderPass.set("setInputTexture", new SetInputTexture());
        shaderPass.set("setOutputTextureSize", new SetOutputTextureSize());
        shaderPass.set("render", new Render());
        shaderPass.set("getOutputTexture", new GetOutputTexture());
        shaderPass.set("getMaterial", new GetMaterial());
        shaderPass.set("getMesh", new GetMesh());
        shaderPass.set("define", new Define());
        shaderPass.set("undef", new Undef());
        shaderPass.set("applyDefines", new ApplyDefines());
        shaderPass.set("__index", shaderPass);
        return shaderPass;
    }

    /**
     * Wraps this entity object as LuaJ userdata instead of returning the function table.
     */
    @Override
    public LuaValue createLuaValue() {
        return CoerceJavaToLua.coerce(this);
    }

    /**
     * The texture argument is converted with toint, so the pass receives an integer keyed by the
     * parameter name.
     */
    class SetInputTexture extends TwoArgFunction {
        public SetInputTexture() {}

        @Override
        public LuaValue call(LuaValue param, LuaValue texture) {
            shaderPass.setInputTexture(param.tojstring(), texture.toint());
            return LuaValue.NONE;
        }

    }

    /**
     * Both sizes are converted with toint, so a nil argument becomes 0.
     */
    class SetOutputTextureSize extends TwoArgFunction {
        public SetOutputTextureSize() {}

        @Override
        public LuaValue call(LuaValue width, LuaValue height) {
            shaderPass.setOutputTextureSize(width.toint(), height.toint());
            return LuaValue.NONE;
        }

    }

    class Render extends ZeroArgFunction {
        public Render() {}

        @Override
        public LuaValue call() {
            shaderPass.render();
            return LuaValue.NONE;
        }

    }

    /**
     * Returns the pass's output texture as a Lua value, which a script can pass to another pass's
     * setInputTexture.
     */
    class GetOutputTexture extends ZeroArgFunction {
        public GetOutputTexture() {}

        @Override
        public LuaValue call() {
            return LuaValue.valueOf(shaderPass.getOutputTexture());
        }

    }

    /**
     * Each call builds a new MaterialEntity, so two calls give distinct userdata even when
     * getMaterial returns the same object.
     */
    class GetMaterial extends ZeroArgFunction {
        public GetMaterial() {}

        @Override
        public LuaValue call() {
            return new MaterialEntity(shaderPass.getMaterial()).createLuaValue();
        }

    }

    /**
     * Likewise wraps the pass's mesh in a new MeshEntity, whose setters then act on that Mesh.
     */
    class GetMesh extends ZeroArgFunction {
        public GetMesh() {}

        @Override
        public LuaValue call() {
            return new MeshEntity(shaderPass.getMesh()).createLuaValue();
        }

    }

    /**
     * Name and value both go through tojstring, so a numeric value such as 3 reaches define as the
     * text "3".
     */
    class Define extends TwoArgFunction {
        public Define() {}

        @Override
        public LuaValue call(LuaValue def, LuaValue value) {
            shaderPass.define(def.tojstring(), value.tojstring());
            return LuaValue.NONE;
        }

    }

    class Undef extends OneArgFunction {
        public Undef() {}

        @Override
        public LuaValue call(LuaValue def) {
            shaderPass.undef(def.tojstring());
            return LuaValue.NONE;
        }

    }

    /**
     * Forwards to applyDefines on the pass, and ZeroArgFunction ignores any Lua arguments passed
     * to it.
     */
    class ApplyDefines extends ZeroArgFunction {
        public ApplyDefines() {}

        @Override
        public LuaValue call() {
            shaderPass.applyDefines();
            return LuaValue.NONE;
        }

    }

}
