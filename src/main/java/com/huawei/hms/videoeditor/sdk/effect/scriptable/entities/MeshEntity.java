/*
 * Exposes a Mesh to LuaJ scripts as setters for named float, vector and float-array parameters,
 * the primitive type and the vertex count. getLuaTable builds a table of function objects. Each
 * function is a non-static inner class that reads the enclosing entity's mesh field, so every
 * function from one table acts on the same Mesh. Each function converts its Lua arguments to Java
 * values, forwards them in a single call and returns no values. createLuaValue instead wraps the
 * entity object itself as LuaJ userdata.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.Mesh;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

public class MeshEntity implements LuaEntity {

    public final Mesh mesh;

    public MeshEntity(Mesh mesh) {
        this.mesh = mesh;
    }

    /**
     * Each call builds a new table with fresh function objects. The local variable shadows the
     * mesh field only inside this method, and the inner functions still read the field. Pointing
     * __index at the table itself lets the table serve as its own metatable, so missing-key
     * lookups resolve to these same functions.
     */
    @Override
    public LuaTable getLuaTable() {
        LuaTable mesh = new LuaTable();
        mesh.set("setFloat", new SetFloat());
        mesh.set("setVec2", new SetVec2());
        mesh.set("setVec3", new SetVec3());
        mesh.set("setVec4", new SetVec4());
        mesh.set("setFloatArray", new SetFloatArray());
        mesh.set("setVec2Array", new SetVec2Array());
        mesh.set("setVec3Array", new SetVec3Array());
        mesh.set("setVec4Array", new SetVec4Array());
        mesh.set("setPrimitive", new SetPrimitive());
        mesh.set("setVertexCount", new SetVertexCount());
        mesh.set("__index", mesh);
        return mesh;
    }

    /**
     * Coerces the Java object rather than the table from getLuaTable, so Lua sees LuaJ's
     * reflective view of the public mesh field and methods.
     */
    @Override
    public LuaValue createLuaValue() {
        return CoerceJavaToLua.coerce(this);
    }


    /**
     * Arguments are positional from the first Lua argument and no receiver is consumed, so it
     * expects a call like mesh.setFloat(name, index, value). A missing argument arrives as nil,
     * which becomes the string "nil" or 0.
     */
    class SetFloat extends ThreeArgFunction {
        public SetFloat() {}

        @Override
        public LuaValue call(LuaValue param, LuaValue index, LuaValue value) {
            mesh.setFloat(param.tojstring(), index.toint(), value.tofloat());
            return LuaValue.NONE;
        }

    }

    /**
     * VarArgFunction is needed for four arguments: the name at position 1, the index at 2, then x
     * and y at 3 and 4. Absent positions read as 0 through Varargs.toint and Varargs.tofloat.
     */
    class SetVec2 extends VarArgFunction {
        public SetVec2() {}

        @Override
        public Varargs invoke(Varargs args) {
            mesh.setVec2(args.tojstring(1), args.toint(2), new Vec2(args.tofloat(3), args.tofloat(4)));
            return LuaValue.NONE;
        }

    }

    /**
     * Same layout as SetVec2, with z read from position 5.
     */
    class SetVec3 extends VarArgFunction {
        public SetVec3() {}

        @Override
        public Varargs invoke(Varargs args) {
            mesh.setVec3(args.tojstring(1), args.toint(2),
                    new Vec3(args.tofloat(3), args.tofloat(4), args.tofloat(5)));
            return LuaValue.NONE;
        }

    }

    /**
     * Same layout again, with w at position 6, which is the most arguments any function here
     * reads.
     */
    class SetVec4 extends VarArgFunction {
        public SetVec4() {}

        @Override
        public Varargs invoke(Varargs args) {
            mesh.setVec4(args.tojstring(1), args.toint(2),
                    new Vec4(args.tofloat(3), args.tofloat(4), args.tofloat(5), args.tofloat(6)));
            return LuaValue.NONE;
        }

    }

    /**
     * Shared base for the four array setters. It can be static because getArray never touches the
     * mesh, and each subclass still supplies call.
     */
    static abstract class SetArrayBase extends TwoArgFunction {
        public SetArrayBase() {}

        // Lua tables are indexed from 1
        public float[] getArray(LuaValue val) {
            // length() is the Lua length operator, so a table {0.5, 1, 2} gives len 3 and the
            // result [0.5, 1.0, 2.0]. An empty table yields an empty array.
            int len = val.length();
            float[] r = new float[len];
            for (int i = 0; i < len; i++) {
                // i + 1 maps the zero-based Java slot to the one-based Lua key, and a nil entry
                // becomes 0.
                r[i] = val.get(i + 1).tofloat();
            }
            return r;
        }
    }

    class SetFloatArray extends SetArrayBase {
        public SetFloatArray() {}

        @Override
        public LuaValue call(LuaValue param, LuaValue arr) {
            mesh.setFloatArray(param.tojstring(), getArray(arr));
            return LuaValue.NONE;
        }

    }

    /**
     * Components arrive as one flat float array, for example {x1, y1, x2, y2} for two vectors, and
     * no grouping into vectors happens here.
     */
    class SetVec2Array extends SetArrayBase {
        public SetVec2Array() {}

        @Override
        public LuaValue call(LuaValue param, LuaValue arr) {
            mesh.setVec2Array(param.tojstring(), getArray(arr));
            return LuaValue.NONE;
        }

    }

    class SetVec3Array extends SetArrayBase {
        public SetVec3Array() {}

        @Override
        public LuaValue call(LuaValue param, LuaValue arr) {
            mesh.setVec3Array(param.tojstring(), getArray(arr));
            return LuaValue.NONE;
        }

    }

    class SetVec4Array extends SetArrayBase {
        public SetVec4Array() {}

        @Override
        public LuaValue call(LuaValue param, LuaValue arr) {
            mesh.setVec4Array(param.tojstring(), getArray(arr));
            return LuaValue.NONE;
        }

    }

    /**
     * The primitive is passed as text. Mapping it to a Mesh.Primitive value, and handling an
     * unknown name, are left to Mesh.Primitive.fromString.
     */
    class SetPrimitive extends OneArgFunction {
        public SetPrimitive() {}

        @Override
        public LuaValue call(LuaValue primitive) {
            mesh.setPrimitive(Mesh.Primitive.fromString(primitive.tojstring()));
            return LuaValue.NONE;
        }

    }

    /**
     * toint converts the Lua number, so a nil argument gives a vertex count of 0.
     */
    class SetVertexCount extends OneArgFunction {
        public SetVertexCount() {}

        @Override
        public LuaValue call(LuaValue vertexCount) {
            mesh.setVertexCount(vertexCount.toint());
            return LuaValue.NONE;
        }

    }

}
