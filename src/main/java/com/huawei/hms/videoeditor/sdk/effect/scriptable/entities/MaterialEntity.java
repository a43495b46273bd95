/*
 * Lets Lua scripts set shader parameters on a Material through a table of setter functions. Each
 * setter converts its Lua arguments to Java strings, numbers, vectors or matrices, forwards them
 * to the matching Material setter and returns no values. Vectors are passed as separate numbers
 * and matrices as one Lua array.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Material;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat4;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

public class MaterialEntity implements LuaEntity {
    public final Material material;

    public MaterialEntity(Material material) {
        this.material = material;
    }

    @Override
    public LuaTable getLuaTable() {
        LuaTable table = new LuaTable();
        table.set("setInt", new SetInt());
        table.set("setFloat", new SetFloat());
        table.set("setVec2", new SetVec2());
        table.set("setVec3", new SetVec3());
        table.set("setVec4", new SetVec4());
        table.set("setMat2", new SetMat2());
        table.set("setMat3", new SetMat3());
        table.set("setMat4", new SetMat4());
        table.set("setTexture", new SetTexture());
        // __index points at the table itself, so it can serve as a metatable whose lookups resolve
        // to these setters.
        table.set("__index", table);

        return table;
    }

    @Override
    public LuaValue createLuaValue() {
        return CoerceJavaToLua.coerce(this);
    }

    class SetInt extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            // Lua numbers are truncated with toint; the uniform name comes from tojstring.
            material.setInt(name.tojstring(), value.toint());
            return LuaValue.NONE;
        }
    }

    class SetFloat extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            material.setFloat(name.tojstring(), value.tofloat());
            return LuaValue.NONE;
        }
    }

    class SetVec2 extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue x, LuaValue y) {
            material.setVec2(name.tojstring(), new Vec2(x.tofloat(), y.tofloat()));
            return LuaValue.NONE;
        }
    }

    /**
     * The Vec3 and Vec4 setters need four and five arguments, more than luaj's fixed-arity
     * ThreeArgFunction takes. They therefore read positional Varargs, with the name at index 1.
     */
    class SetVec3 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            material.setVec3(args.tojstring(1),
                    new Vec3(args.tofloat(2), args.tofloat(3), args.tofloat(4)));

            return LuaValue.NONE;
        }
    }

    class SetVec4 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            material.setVec4(args.tojstring(1),
                    new Vec4(args.tofloat(2), args.tofloat(3), args.tofloat(4), args.tofloat(5)));

            return LuaValue.NONE;
        }
    }

    /**
     * Static, so it holds no Material; the subclasses are inner classes that do.
     */
    static abstract class SetMatBase extends TwoArgFunction {
        /**
         * Lua arrays start at 1, so flat[i] is read from value[i + 1]: size 4 reads value[1] to
         * value[4]. luaj's tofloat returns 0 for non-numbers, so a short table pads the matrix
         * with zeros instead of failing.
         */
        public float[] getFlat(LuaValue value, int size) {
            float[] flat = new float[size];
            for (int i = 0; i < size; i++) {
                flat[i] = value.get(i + 1).tofloat();
            }
            return flat;
        }
    }

    class SetMat2 extends SetMatBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            Mat2 matrix = new Mat2();
            // Mat2 takes 4 values, Mat3 9 and Mat4 16; how these map to rows and columns is up to
            // setFlat.
            matrix.setFlat(getFlat(value, 4));
            material.setMat2(name.tojstring(), matrix);
            return LuaValue.NONE;
        }
    }

    class SetMat3 extends SetMatBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            Mat3 matrix = new Mat3();
            matrix.setFlat(getFlat(value, 9));
            material.setMat3(name.tojstring(), matrix);
            return LuaValue.NONE;
        }
    }

    class SetMat4 extends SetMatBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            Mat4 matrix = new Mat4();
            matrix.setFlat(getFlat(value, 16));
            material.setMat4(name.tojstring(), matrix);
            return LuaValue.NONE;
        }
    }

    class SetTexture extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue textureId) {
            // The texture is passed as an integer id, truncated from the Lua number by toint.
            material.setTexture(name.tojstring(), textureId.toint());
            return LuaValue.NONE;
        }
    }
}
