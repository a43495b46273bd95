package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.opengl.GLES31;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

import java.util.HashMap;
import java.util.Map;

/**
 *   <p>
 *   A class representing a mesh to render by the scriptable effect.
 *
 *   A mesh consists of vertex attributes arrays (one or more attributes per vertex). The attributes
 *   hold attribute data for each vertex, i.e. an array of 3D positions, of 2D texture coordinates
 *   or any other attribute data type, including going beyond the OpenGL core 3D/2D scope.
 *
 *   @see AttribArray
 *
 */
public class Mesh {
    /**
     * Not checked against the attribute arrays. Keep it equal to data.length / getGlSize() for
     * each array.
     */
    public int vertexCount = 0;
    /**
     * Holds one entry per named vertex attribute. The field is final, so only the map's contents
     * change, never the map itself.
     */
    public final Map<String, AttribArray> attribArrays = new HashMap<>();
    /**
     * Separate triangles unless set otherwise or loaded from JSON.
     */
    public Primitive primitive = Primitive.TRIANGLES;

    /**
     * Possible OpenGL attribute types, includes 32-bit float vector data types.
     */
    public enum AttribType {
        /** attribute array is an array of 32-bit floats */
        FLOAT,

        /** attribute array is an array of length-2 32-bit floating point vectors */
        VEC2,

        /** attribute array is an array of length-3 32-bit floating point vectors */
        VEC3,

        /** attribute array is an array of length-4 32-bit floating point vectors */
        VEC4,

        ;

        /**
         * Given an AttribType instance, returns a corresponding OpenGL size parameter
         *
         * @return
         *     int OpenGL size parameter of an attribute
         */
        public int getGlSize() {
            // Components per vertex. For example, VEC3 gives 3, so four vertices need a 12-float
            // array.
            switch (this) {
                case FLOAT:
                    return 1;
                case VEC2:
                    return 2;
                case VEC3:
                    return 3;
                case VEC4:
                    return 4;
            }
            throw new IllegalArgumentException("Unknown AttribType enum case:" + this);
        }

        /**
         * Given a lowercase string representing AttribType name, returns an enum value
         *
         * @param string
         *     a string representing AttribType enum name
         *
         * @return
         *     enum value corresponding to the provided string
         *
         * @exception IllegalArgumentException
         *     if provided argument does not match defined constants
         */
        public static AttribType fromString(String string) {
            // Accepts only these lowercase names. Anything else, including a different case,
            // throws.
            switch (string) {
                case "float":
                    return FLOAT;
                case "vec2":
                    return VEC2;
                case "vec3":
                    return VEC3;
                case "vec4":
                    return VEC4;
            }
            throw new IllegalArgumentException("Unsupported attribute type: " + string);
        }
    }

    /**
     * Possible OpenGL primitive types, includes triangles, triangle strip and triangle fan.
     */
    public enum Primitive {
        /** OpenGL primitive type is triangles {@link Primitive#TRIANGLES} */
        TRIANGLES,

        /** OpenGL primitive type is triangle strip {@link Primitive#TRIANGLE_STRIP} */
        TRIANGLE_STRIP,

        /** OpenGL primitive type is triangle fan {@link Primitive#TRIANGLE_FAN} */
        TRIANGLE_FAN,

        ;

        /**
         * Given a Primitive instance, returns a corresponding OpenGL primitive parameter
         *
         * @return
         *     int OpenGL primitive parameter
         *
         * @exception IllegalArgumentException
         *     if the enum case is unknown
         */
        public int getGlPrimitive() {
            switch (this) {
                case TRIANGLES:
                    return GLES31.GL_TRIANGLES;
                case TRIANGLE_STRIP:
                    return GLES31.GL_TRIANGLE_STRIP;
                case TRIANGLE_FAN:
                    return GLES31.GL_TRIANGLE_FAN;
            }
            throw new IllegalArgumentException("Unknown Primitive enum case:" + this);
        }

        /**
         * Given a lowercase string representing OpenGL primitive name, returns an enum value
         *
         * @param string
         *     a string representing Primitive enum name
         *
         * @return
         *     enum value corresponding to the provided string
         *
         * @exception IllegalArgumentException
         *     if provided argument does not match defined constants
         */
        public static Primitive fromString(String string) {
            // Names are lowercase with underscores, e.g. "triangle_strip", and matching is
            // case-sensitive.
            switch (string) {
                case "triangles":
                    return TRIANGLES;
                case "triangle_strip":
                    return TRIANGLE_STRIP;
                case "triangle_fan":
                    return TRIANGLE_FAN;
            }
            throw new IllegalArgumentException("Unsupported primitive: " + string);
        }
    }

    /**
     * Vertex attribute arrays class
     * <p>
     * Includes the float data array, as well as a corresponding attribute type
     *
     */
    public static class AttribArray {
        public AttribType type;
        public float[] data;

        /**
         * Keeps the given array itself, not a copy. Later edits through the Mesh setters are
         * therefore seen by whoever supplied it, and the other way round.
         */
        public AttribArray(AttribType type, float[] data) {
            this.type = type;
            this.data = data;
        }

        public AttribType getType() {
            return type;
        }

        public float[] getData() {
            return data;
        }
    }

    /**
     * Gets vertex count for the mesh
     *
     * @return vertex count
     */
    public int getVertexCount() {
        return vertexCount;
    }

    /**
     * Sets vertex count for the mesh
     *
     * @param vertexCount
     *     vertex count to set for the mesh
     */
    public void setVertexCount(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    /**
     * Gets primitive type for the mesh
     *
     * @return primitive type corresponding to the mesh
     */
    public Primitive getPrimitive() {
        return primitive;
    }

    /**
     * Sets primitive type for the given mesh
     *
     * @param primitive the type of primitive to set
     */
    public void setPrimitive(Primitive primitive) {
        this.primitive = primitive;
    }

    /**
     * Gets all vertex attribute arrays
     *
     * @return vertex attribute arrays
     */
    public Map<String, AttribArray> getAttribArrays() {
        return attribArrays;
    }

    /**
     * Sets the data array containing float elements for the requested vertex attribute
     *
     * @param key attribute array key
     * @param data   data array containing float elements
     */
    public void setFloatArray(final String key, final float[] data) {
        // Replaces any attribute already stored under key. The array length is not checked against
        // the type or vertexCount.
        attribArrays.put(key, new AttribArray(AttribType.FLOAT, data));
    }

    /**
     * Sets the data array containing vec2 elements for the requested vertex attribute
     *
     * @param key attribute array key
     * @param data   data array containing vec2 elements
     */
    public void setVec2Array(final String key, final float[] data) {
        attribArrays.put(key, new AttribArray(AttribType.VEC2, data));
    }

    /**
     * Sets the data array containing vec3 elements for the requested vertex attribute
     *
     * @param key attribute array key
     * @param data   data array containing vec3 elements
     */
    public void setVec3Array(final String key, final float[] data) {
        attribArrays.put(key, new AttribArray(AttribType.VEC3, data));
    }

    /**
     * Sets the data array containing vec4 elements for the requested vertex attribute
     *
     * @param key attribute array key
     * @param data   data array containing vec4 elements
     */
    public void setVec4Array(final String key, final float[] data) {
        attribArrays.put(key, new AttribArray(AttribType.VEC4, data));
    }

    /**
     * Modifies the data array in place, setting the single specified element to provided value
     *
     * @param key attribute array key
     * @param i     array element index
     * @param element  value to set
     */
    public void setFloat(final String key, final int i, final float element) {
        // Writes in place. A missing key throws NullPointerException, and an index past the array
        // throws ArrayIndexOutOfBoundsException.
        attribArrays.get(key).data[i] = element;
    }

    /**
     * Modifies the data array in place, setting the single specified vec2 element to provided values
     *
     * @param key attribute array key
     * @param i     array element index
     * @param x     value to set as x coordinate
     * @param y     value to set as y coordinate
     */
    public void setVec2(final String key, final int i, final float x, final float y) {
        // The stride is 2 floats per vertex, so i = 3 writes data[6] and data[7]. The stride comes
        // from this method, not from the stored attribute type.
        attribArrays.get(key).data[2 * i] = x;
        attribArrays.get(key).data[2 * i + 1] = y;
    }

    /**
     * Modifies the data array in place, setting the single specified vec2 element to provided value
     *
     * @param key attribute array key
     * @param i     array element index
     * @param vec   vector value to set
     */
    public void setVec2(final String key, final int i, final Vec2 vec) {
        setVec2(key, i, vec.x, vec.y);
    }

    /**
     * Modifies the data array in place, setting the single specified vec3 element to provided values
     *
     * @param key attribute array key
     * @param i     array element index
     * @param x     value to set as x coordinate
     * @param y     value to set as y coordinate
     * @param z     value to set as z coordinate
     */
    public void setVec3(final String key, final int i, final float x, final float y, final float z) {
        // Stride 3: i = 2 writes data[6], data[7] and data[8].
        attribArrays.get(key).data[3 * i] = x;
        attribArrays.get(key).data[3 * i + 1] = y;
        attribArrays.get(key).data[3 * i + 2] = z;
    }

    /**
     * Modifies the data array in place, setting the single specified vec3 element to provided value
     *
     * @param key attribute array key
     * @param i     array element index
     * @param vec   vector value to set
     */
    public void setVec3(final String key, final int i, final Vec3 vec) {
        setVec3(key, i, vec.x, vec.y, vec.z);
    }

    /**
     * Modifies the data array in place, setting the single specified vec4 element to provided values
     *
     * @param key attribute array key
     * @param i     array element index
     * @param x     value to set as x coordinate
     * @param y     value to set as y coordinate
     * @param z     value to set as z coordinate
     * @param w     value to set as w coordinate
     */
    public void setVec4(
        final String key, final int i, final float x, final float y, final float z, final float w) {
        // Stride 4: i = 1 writes data[4] through data[7].
        attribArrays.get(key).data[4 * i] = x;
        attribArrays.get(key).data[4 * i + 1] = y;
        attribArrays.get(key).data[4 * i + 2] = z;
        attribArrays.get(key).data[4 * i + 3] = w;
    }

    /**
     * Modifies the data array in place, setting the single specified vec4 element to provided value
     *
     * @param key attribute array key
     * @param i     array element index
     * @param vec   vector value to set
     */
    public void setVec4(final String key, final int i, final Vec4 vec) {
        setVec4(key, i, vec.x, vec.y, vec.z, vec.w);
    }

    /**
     * Loads a new mesh from a JSON string
     *
     * @param string the string containing the JSON for the mesh to load
     * @return returns a new mesh that has been created
     */
    public static Mesh fromJSON(String string) {
        // Expects "attribArrays" (an object of {type, data} entries), "vertexCount" and
        // "primitive". An unknown attribute type or primitive name throws
        // IllegalArgumentException.
        JSONObject jsonObject = JSON.parseObject(string);

        Mesh mesh = new Mesh();
        final JSONObject attribArrays = jsonObject.getJSONObject("attribArrays");
        for (Map.Entry<String, Object> entry : attribArrays.entrySet()) {
            final String key = entry.getKey();
            // Each attribute entry must itself be a JSON object, otherwise ClassCastException.
            JSONObject value = (JSONObject) entry.getValue();
            final AttribType type = AttribType.fromString(value.getString("type"));
            final float[] data = value.getObject("data", float[].class);
            mesh.attribArrays.put(key, new AttribArray(type, data));
        }
        // Taken as given, not derived from the data arrays.
        mesh.vertexCount = jsonObject.getIntValue("vertexCount");
        mesh.primitive = Primitive.fromString(jsonObject.getString("primitive"));
        return mesh;
    }
}
