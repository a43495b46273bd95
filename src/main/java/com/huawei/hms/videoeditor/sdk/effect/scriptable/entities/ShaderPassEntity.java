package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.apk.support.DoubleArgFunction;
import com.huawei.hms.videoeditor.apk.support.SingleArgFunction;
import com.huawei.hms.videoeditor.apk.support.NoArgFunction;
import com.huawei.hms.videoeditor.apk.support.ValueBridge;
import com.huawei.hms.videoeditor.apk.support.Table;
import com.huawei.hms.videoeditor.apk.support.Value;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ShaderPass;

/**
 * Exposes a ShaderPass to Lua; the getters wrap the pass's material and mesh in new entity objects
 * on every call.
 */
public class ShaderPassEntity implements LuaEntity {

    public final ShaderPass shaderPass;

    public ShaderPassEntity(ShaderPass shaderPass) {
        this.shaderPass = shaderPass;
    }

    @Override
    public Table getLuaTable() {
        Table shaderPass = new Table();
        shaderPass.set("setInputTexture", new SetInputTexture());
        shaderPass.set("setOutputTextureSize", new SetOutputTextureSize());
        shaderPass.set("render", new Render());
        shaderPass.set("getOutputTexture", new GetOutputTexture());
        shaderPass.set("getMaterial", new GetMaterial());
        shaderPass.set("getMesh", new GetMesh());
        shaderPass.set("define", new Define());
        shaderPass.set("undef", new Undef());
        shaderPass.set("applyDefines", new ApplyDefines());
        // Lets a value using this table as its metatable find these functions by name.
        shaderPass.set("__index", shaderPass);
        return shaderPass;
    }

    @Override
    public Value createLuaValue() {
        return ValueBridge.wrap(this);
    }

    class SetInputTexture extends DoubleArgFunction {
        public SetInputTexture() {}

        @Override
        public Value call(Value param, Value texture) {
            // The texture goes in as an int through toint, bound under the given parameter name.
            shaderPass.setInputTexture(param.tojstring(), texture.toint());
            return Value.NONE;
        }

    }

    class SetOutputTextureSize extends DoubleArgFunction {
        public SetOutputTextureSize() {}

        @Override
        public Value call(Value width, Value height) {
            shaderPass.setOutputTextureSize(width.toint(), height.toint());
            return Value.NONE;
        }

    }

    class Render extends NoArgFunction {
        public Render() {}

        @Override
        public Value call() {
            shaderPass.render();
            return Value.NONE;
        }

    }

    class GetOutputTexture extends NoArgFunction {
        public GetOutputTexture() {}

        @Override
        public Value call() {
            return Value.valueOf(shaderPass.getOutputTexture());
        }

    }

    class GetMaterial extends NoArgFunction {
        public GetMaterial() {}

        @Override
        public Value call() {
            // Each call makes a new MaterialEntity around the pass's material, so the script never
            // holds a wrapper that outlives this call's conversion.
            return new MaterialEntity(shaderPass.getMaterial()).createLuaValue();
        }

    }

    class GetMesh extends NoArgFunction {
        public GetMesh() {}

        @Override
        public Value call() {
            // Same as GetMaterial: a new MeshEntity is built for each call, wrapping the pass's
            // mesh.
            return new MeshEntity(shaderPass.getMesh()).createLuaValue();
        }

    }

    class Define extends DoubleArgFunction {
        public Define() {}

        @Override
        public Value call(Value def, Value value) {
            // Both the name and the value go through tojstring, so a numeric value from Lua
            // arrives as its string form.
            shaderPass.define(def.tojstring(), value.tojstring());
            return Value.NONE;
        }

    }

    class Undef extends SingleArgFunction {
        public Undef() {}

        @Override
        public Value call(Value def) {
            // Only the name is needed to remove a define.
            shaderPass.undef(def.tojstring());
            return Value.NONE;
        }

    }

    class ApplyDefines extends NoArgFunction {
        public ApplyDefines() {}

        @Override
        public Value call() {
            shaderPass.applyDefines();
            return Value.NONE;
        }

    }

}
