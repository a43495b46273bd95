package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat4;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 *
 *   A class representing material properties of scriptable effect
 *
 *   Materials hold named shader parameters. Provides numeric and texture fields.
 *
 */
public class Material {
    /** JSON key for material default value, used when loading a material from JSON */
    public static final String DEFAULT_VALUE_KEY = "defaultValue";

    /**
     * Supported types of elements in a material, taken from GLSL shading language specification
     *
     * Elements of type TEXTURE hold OpenGL texture references and thus are aliased to INT type.
     *
     */
    public enum ElementType {
        /** a 32-bit integer element type in GLSL */
        INT,

        /** a 32-bit float element type in GLSL */
        FLOAT,

        /** a vector of two 32-bit float elements in GLSL */
        VEC2,

        /** a vector of three 32-bit float elements in GLSL */
        VEC3,

        /** a vector of four 32-bit float elements in GLSL */
        VEC4,

        /** a two-by-two matrix of 32-bit float elements in GLSL */
        MAT2,

        /** a three-by-three matrix of 32-bit float elements in GLSL */
        MAT3,

        /** a four-by-four matrix of 32-bit float elements in GLSL */
        MAT4,

        /** represents an OpenGL referenced texture, which itself is of internal type integer */
        TEXTURE,

        ;

        /**
         * Gives the boxed Java type that holds each element type. TEXTURE maps to Integer, like
         * INT, because a texture is held as its OpenGL handle.
         */
        public Type javaType() {
            switch (this) {
                case INT:
                    return Integer.class;
                case FLOAT:
                    return Float.class;
                case VEC2:
                    return Vec2.class;
                case VEC3:
                    return Vec3.class;
                case VEC4:
                    return Vec4.class;
                case MAT2:
                    return Mat2.class;
                case MAT3:
                    return Mat3.class;
                case MAT4:
                    return Mat4.class;
                case TEXTURE:
                    return Integer.class;
                default:
                    throw new IllegalArgumentException(
                        "Unknown ElementType enum case:" + this.toString());
            }
        }
    }

    /**
     * typeMap decides which typed map holds a key's current value. Setting a key with a different
     * type leaves its old entry in the previous map, so read the type first.
     */
    public Map<String, ElementType> typeMap = new HashMap<>();
    /**
     * Shared by INT and TEXTURE elements, so getInt and getTexture return the same value for a key
     * whichever of the two setters stored it.
     */
    public Map<String, Integer> intMap = new HashMap<>();
    public Map<String, Float> floatMap = new HashMap<>();
    public Map<String, Vec2> vec2Map = new HashMap<>();
    public Map<String, Vec3> vec3Map = new HashMap<>();
    public Map<String, Vec4> vec4Map = new HashMap<>();
    public Map<String, Mat2> mat2Map = new HashMap<>();
    public Map<String, Mat3> mat3Map = new HashMap<>();
    public Map<String, Mat4> mat4Map = new HashMap<>();

    /**
     * Sets the supplied integer value to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     int value to set. The previous value is discarded
     */
    public void setInt(String key, Integer element) {
        // The type is recorded together with the value. A null element is accepted and reads back
        // as null, the same as a missing key.
        typeMap.put(key, ElementType.INT);
        intMap.put(key, element);
    }

    /**
     * Sets the supplied float value to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     float value to set. The previous value is discarded
     */
    public void setFloat(String key, Float element) {
        typeMap.put(key, ElementType.FLOAT);
        floatMap.put(key, element);
    }

    /**
     * Sets the supplied length-2 float vector to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     {@link Vec2} class vector to set. The previous value is discarded
     */
    public void setVec2(String key, Vec2 element) {
        typeMap.put(key, ElementType.VEC2);
        vec2Map.put(key, element);
    }

    /**
     * Sets the supplied length-3 float vector to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     {@link Vec3} class vector to set. The previous value is discarded
     */
    public void setVec3(String key, Vec3 element) {
        typeMap.put(key, ElementType.VEC3);
        vec3Map.put(key, element);
    }

    /**
     * Sets the supplied length-4 float vector to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     {@link Vec4} class vector to set. The previous value is discarded
     */
    public void setVec4(String key, Vec4 element) {
        typeMap.put(key, ElementType.VEC4);
        vec4Map.put(key, element);
    }

    /**
     * Sets the supplied two-by-two float matrix to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     {@link Mat2} class matrix to set. The previous value is discarded
     */
    public void setMat2(String key, Mat2 element) {
        typeMap.put(key, ElementType.MAT2);
        mat2Map.put(key, element);
    }

    /**
     * Sets the supplied three-by-three float matrix to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     {@link Mat3} class matrix to set. The previous value is discarded
     */
    public void setMat3(String key, Mat3 element) {
        typeMap.put(key, ElementType.MAT3);
        mat3Map.put(key, element);
    }

    /**
     * Sets the supplied four-by-four float matrix to the element with supplied key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     {@link Mat4} class matrix to set. The previous value is discarded
     */
    public void setMat4(String key, Mat4 element) {
        typeMap.put(key, ElementType.MAT4);
        mat4Map.put(key, element);
    }

    /**
     * Sets the supplied integer reference to a previously created OpenGL texture to the element with
     * supplied key
     *
     * <p>Please note, this method does not allocate, create or setup the texture, so these operations
     * must be done in the calling code.
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param element
     *     int reference to a previously created OpenGL texture. The user is responsible for
     *     setting internal format, texture wrapping, minifying and magnifying filters.
     *     The previous value is discarded.
     */
    public void setTexture(String key, Integer element) {
        // Stores into intMap like setInt. Only the typeMap entry tells a texture apart from a
        // plain int.
        typeMap.put(key, ElementType.TEXTURE);
        intMap.put(key, element);
    }

    /**
     * Gets the integer element matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Integer} element matching provided key
     */
    public Integer getInt(String key) {
        // Returns null when the key never held an int or texture. A key later reset to another
        // type still returns its old int here.
        return intMap.get(key);
    }

    /**
     * Gets the float element matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Float} element matching provided key
     */
    public Float getFloat(String key) {
        return floatMap.get(key);
    }

    /**
     * Gets the length-2 float vector matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Vec2} element matching provided key
     */
    public Vec2 getVec2(String key) {
        return vec2Map.get(key);
    }

    /**
     * Gets the length-3 float vector matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Vec3} element matching provided key
     */
    public Vec3 getVec3(String key) {
        return vec3Map.get(key);
    }

    /**
     * Gets the length-4 float vector matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Vec4} element matching provided key
     */
    public Vec4 getVec4(String key) {
        return vec4Map.get(key);
    }

    /**
     * Gets the two-by-two float matrix element matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Mat2} element matching provided key
     */
    public Mat2 getMat2(String key) {
        return mat2Map.get(key);
    }

    /**
     * Gets the three-by-three float matrix element matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Mat3} element matching provided key
     */
    public Mat3 getMat3(String key) {
        return mat3Map.get(key);
    }

    /**
     * Gets the four-by-four float matrix element matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     {@link Mat4} element matching provided key
     */
    public Mat4 getMat4(String key) {
        return mat4Map.get(key);
    }

    /**
     * Gets the texture reference element matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return
     *     int OpenGL texture reference
     */
    public Integer getTexture(String key) {
        return intMap.get(key);
    }

    /**
     * Gets a {@link Map<String, ElementType>} object containing all the {@link String} keys matching
     * all the {@link ElementType} elements stored in this material
     *
     * @return
     *     a {@link Map} of all the {@link String} keys matching all the {@link ElementType}
     *     elements
     */
    public Map<String, ElementType> getElementTypes() {
        // Returns the live map, not a copy, so changes made through it alter this material.
        return typeMap;
    }

    /**
     * Gets element type matching provided key
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @return element type matching provided key
     */
    public ElementType getType(String key) {
        return typeMap.get(key);
    }

    /**
     * Sets the given key element to the supplied value matching given type
     *
     * @param key
     *     string representing the key, or name of the element
     *
     * @param type
     *     element type to set the value to
     *
     * @param value
     *     a generic {@link Object} representing the value to set
     *
     * @see ElementType
     */
    public void set(String key, ElementType type, Object value) {
        // value must be the boxed class that javaType gives for type, otherwise the cast throws
        // ClassCastException. A null type throws NullPointerException from the switch.
        switch (type) {
            case INT:
                setInt(key, (Integer) value);
                break;
            case FLOAT:
                setFloat(key, (Float) value);
                break;
            case VEC2:
                setVec2(key, (Vec2) value);
                break;
            case VEC3:
                setVec3(key, (Vec3) value);
                break;
            case VEC4:
                setVec4(key, (Vec4) value);
                break;
            case MAT2:
                setMat2(key, (Mat2) value);
                break;
            case MAT3:
                setMat3(key, (Mat3) value);
                break;
            case MAT4:
                setMat4(key, (Mat4) value);
                break;
            case TEXTURE:
                setTexture(key, (Integer) value);
                break;
            default:
                break;
        }
    }

    /**
     * Loads material from a JSON string. The string must contain defaultValues for all available
     * parameters.
     *
     * @param string
     *     JSON string describing the material elements
     *
     * @return
     *     When loading a material from JSON, all these elements are loaded according to
     *     their type and added to the material being constructed, after which it is returned.
     */
    public static Material fromJSON(String string) {
        // Each top-level key becomes an element name. Its value must be an object with a "type"
        // string and a "defaultValue".
        JSONObject materialJson = JSON.parseObject(string);
        Material out = new Material();
        for (Map.Entry<String, Object> entry : materialJson.entrySet()) {
            String key = entry.getKey();
            // A top-level value that is not a JSON object throws ClassCastException here.
            JSONObject valueJson = (JSONObject) entry.getValue();
            // An unknown type name throws IllegalArgumentException from typeFromString, which
            // aborts the whole load.
            ElementType type = typeFromString(valueJson.getString("type"));

            switch (type) {
                case INT:
                    out.setInt(key, valueJson.getIntValue(DEFAULT_VALUE_KEY));
                    break;
                case FLOAT:
                    out.setFloat(key, valueJson.getFloat(DEFAULT_VALUE_KEY));
                    break;
                case VEC2:
                    out.setVec2(key, valueJson.getObject(DEFAULT_VALUE_KEY, Vec2.class));
                    break;
                case VEC3:
                    out.setVec3(key, valueJson.getObject(DEFAULT_VALUE_KEY, Vec3.class));
                    break;
                case VEC4:
                    out.setVec4(key, valueJson.getObject(DEFAULT_VALUE_KEY, Vec4.class));
                    break;
                case MAT2: {
                    // Matrices arrive as flat float arrays, e.g. a 3x3 identity as
                    // [1,0,0,0,1,0,0,0,1], and are wrapped by the matching matrix class.
                    float[] flatData = valueJson.getObject(DEFAULT_VALUE_KEY, float[].class);
                    out.setMat2(key, new Mat2(flatData));
                    break;
                }
                case MAT3: {
                    float[] flatData = valueJson.getObject(DEFAULT_VALUE_KEY, float[].class);
                    out.setMat3(key, new Mat3(flatData));
                    break;
                }
                case MAT4: {
                    float[] flatData = valueJson.getObject(DEFAULT_VALUE_KEY, float[].class);
                    out.setMat4(key, new Mat4(flatData));
                    break;
                }
                case TEXTURE:
                    // The texture default is a raw integer handle. No texture is created here.
                    out.setTexture(key, valueJson.getIntValue(DEFAULT_VALUE_KEY));
                    break;
                default:
                    break;
            }
        }
        return out;
    }

    /**
     * Maps the lowercase names used in material JSON to enum constants. Matching is exact and
     * case-sensitive, and a null string throws NullPointerException.
     */
    public static ElementType typeFromString(String string) {
        switch (string) {
            case "int":
                return ElementType.INT;
            case "float":
                return ElementType.FLOAT;
            case "vec2":
                return ElementType.VEC2;
            case "vec3":
                return ElementType.VEC3;
            case "vec4":
                return ElementType.VEC4;
            case "mat2":
                return ElementType.MAT2;
            case "mat3":
                return ElementType.MAT3;
            case "mat4":
                return ElementType.MAT4;
            case "texture":
                return ElementType.TEXTURE;
        }
        throw new IllegalArgumentException("No such type: " + string);
    }

    /**
     * Self-check of fromJSON. It parses one int, one mat3 and one texture element and throws
     * RuntimeException on any mismatch, otherwise it returns normally.
     */
    public static void testParse() {
        String materialJson =
            "{"
                + "'someInt': { 'type': 'int', 'defaultValue': 1 },"
                + "'someMat3': { 'type': 'mat3', 'defaultValue': [1,0,0,0,1,0,0,0,1] },"
                + "'someTexture': { 'type': 'texture', 'defaultValue': 2 }"
                + "}";

        Material material = Material.fromJSON(materialJson);

        // getInt returns a boxed Integer. Comparing it with != 1 unboxes it, so a missing key ends
        // in NullPointerException rather than the test's own exception.
        if (material.getType("someInt") != ElementType.INT
            || material.getInt("someInt") != 1) {
            throw new RuntimeException("material parsing test failed");
        }

        // The texture element is read back through getInt, which relies on INT and TEXTURE sharing
        // intMap.
        if (material.getType("someTexture") != ElementType.TEXTURE
            || material.getInt("someTexture") != 2) {
            throw new RuntimeException("material parsing test failed");
        }

        // Lists the same nine values in the same order as the JSON defaultValue above.
        float[] mat3FlatExpected = new float[] {
            1, 0, 0,
            0, 1, 0,
            0, 0, 1
        };

        // Compares element by element, so it passes only if Mat3 returns the nine values in the
        // order they were given.
        if (!Arrays.equals(material.getMat3("someMat3").getFlat(), mat3FlatExpected)) {
            throw new RuntimeException("material parsing test failed");
        }
    }
}
