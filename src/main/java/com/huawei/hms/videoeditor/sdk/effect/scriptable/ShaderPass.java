/*
 * Draws one mesh with one shader program into an offscreen framebuffer. A Material feeds uniforms
 * and texture samplers, and a Mesh feeds vertex attributes. Callers set input textures and an
 * output size, call render, then read the result with getOutputTexture. Each render recreates the
 * framebuffer and its depth renderbuffer at the current output size, so a size change needs no
 * extra call. Preprocessor defines are only collected until applyDefines rebuilds the program with
 * them.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class ShaderPass implements Releasable {
    /**
     * Framebuffer and depth renderbuffer ids; 0 means none exists, which releaseFBOandRBO and
     * getOutputTexture rely on.
     */
    public int mFboId = 0;

    public int mRboId = 0;

    /**
     * Texture ids keyed by sampler name; applyMaterial binds only those samplers that have an
     * entry here.
     */
    public Map<String, Integer> mInputTextures = new HashMap<>();

    public int mOutputWidth, mOutputHeight;

    public ShaderPassProgram mProgram;

    public Material mMaterial;

    public Mesh mMesh;

    /**
     * Pending defines; the plain shader sources are kept so that applyDefines rebuilds from them
     * and defines never pile up across rebuilds.
     */
    public Map<String, String> mShaderDefines = new HashMap<>();

    public String mVertexShader;

    public String mFragmentShader;

    public ShaderPass(String vertexShader, String fragmentShader, Material material, Mesh mesh) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mProgram = new ShaderPassProgram(vertexShader, fragmentShader);
        mMaterial = material;
        mMesh = mesh;
    }

    public void setInputTexture(String id, int texId) {
        mInputTextures.put(id, texId);
    }

    public void setOutputTextureSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /**
     * Always draws into a fresh framebuffer at the current output size. Depth is cleared and
     * tested, which relies on the renderbuffer from createFBO. The program must be in use before
     * applyMaterial, because glUniform calls act on the current program.
     */
    public void render() {
        releaseFBOandRBO();
        createFBO();

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
        GLES30.glViewport(0, 0, mOutputWidth, mOutputHeight);

        mProgram.useProgram();
        applyMaterial();
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        enableVertexAttribs();
        // Primitive and vertex count come from the mesh; the draw uses no index buffer.
        GLES30.glDrawArrays(mMesh.getPrimitive().getGlPrimitive(), 0, mMesh.getVertexCount());
        disableVertexAttribs();
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);

        // This unbinds the texture only on the unit that is active last.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * GlUtil.createFramebuffer supplies the framebuffer; this adds a 24-bit depth renderbuffer of
     * the same size, so both use mOutputWidth and mOutputHeight.
     */
    public void createFBO() {
        mFboId = GlUtil.createFramebuffer(mOutputWidth, mOutputHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);

        int[] rboIds = new int[1];
        GLES30.glGenRenderbuffers(1, rboIds, 0);
        mRboId = rboIds[0];
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, mRboId);
        GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT24, mOutputWidth, mOutputHeight);
        GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, 0);
        GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT, GLES30.GL_RENDERBUFFER, mRboId);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Returns 0 before the first render or after release; otherwise it asks GL for the object at
     * colour attachment 0 instead of caching it.
     */
    public int getOutputTexture() {
        if (mFboId == 0) {
            return 0;
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        int[] attachmentObjects = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, attachmentObjects, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return attachmentObjects[0];
    }

    public Material getMaterial() {
        return mMaterial;
    }

    public Mesh getMesh() {
        return mMesh;
    }

    /**
     * Zeroing each id after deleting it makes a second call do nothing.
     */
    public void releaseFBOandRBO() {
        if (mFboId != 0) {
            GlUtil.releaseFbo(mFboId);
            mFboId = 0;
        }
        if (mRboId != 0) {
            int[] rboIds = new int[1];
            rboIds[0] = mRboId;
            GLES30.glDeleteRenderbuffers(1, rboIds, 0);
            mRboId = 0;
        }
    }

    @Override
    public void release() {
        releaseFBOandRBO();
        mProgram.deleteProgram();
    }

    /**
     * Builds a new client-side FloatBuffer for each attribute on every draw and points GL at it.
     * Components are tightly packed, so the stride is size times SIZEOF_FLOAT; a type with GL size
     * 3 gives a 12-byte stride. Locations are looked up by attribute name in the current program.
     */
    public void enableVertexAttribs() {
        for (Map.Entry<String, Mesh.AttribArray> entries : mMesh.getAttribArrays().entrySet()) {
            FloatBuffer buffer = GlUtil.createFloatBuffer(entries.getValue().getData());
            buffer.position(0);
            int location = mProgram.getAttributeLocation(entries.getKey());
            int size = entries.getValue().getType().getGlSize();
            GLES30.glEnableVertexAttribArray(location);
            GLES30.glVertexAttribPointer(location, size, GLES30.GL_FLOAT, false, size * SIZEOF_FLOAT, buffer);
        }
    }

    public void disableVertexAttribs() {
        for (String key : mMesh.getAttribArrays().keySet()) {
            int location = mProgram.getAttributeLocation(key);
            GLES30.glDisableVertexAttribArray(location);
        }
    }

    /**
     * Uploads every material entry by its declared element type. For a TEXTURE entry the material
     * value is the texture unit and the id comes from mInputTextures.
     */
    public void applyMaterial() {
        for (Map.Entry<String, Material.ElementType> entries : mMaterial.getElementTypes().entrySet()) {
            String key = entries.getKey();
            switch (entries.getValue()) {
                case INT:
                    mProgram.setInt(key, mMaterial.getInt(key));
                    break;
                case FLOAT:
                    mProgram.setFloat(key, mMaterial.getFloat(key));
                    break;
                case VEC2:
                    mProgram.setVec2(key, mMaterial.getVec2(key));
                    break;
                case VEC3:
                    mProgram.setVec3(key, mMaterial.getVec3(key));
                    break;
                case VEC4:
                    mProgram.setVec4(key, mMaterial.getVec4(key));
                    break;
                case MAT2:
                    mProgram.setMat2(key, mMaterial.getMat2(key));
                    break;
                case MAT3:
                    mProgram.setMat3(key, mMaterial.getMat3(key));
                    break;
                case MAT4:
                    mProgram.setMat4(key, mMaterial.getMat4(key));
                    break;
                case TEXTURE:
                    Integer id = mInputTextures.get(key);
                    if (id == null) {
                        // no input texture set for this sampler, skip it
                        continue;
                    }
                    mProgram.bindTexture(key, mMaterial.getTexture(key), id);
                    break;
                default:
                    break;
            }
        }
    }

    public void define(String variable, String value) {
        mShaderDefines.put(variable, value);
    }

    public void undef(String variable) {
        mShaderDefines.remove(variable);
    }

    /**
     * Prepends one line per define to both shaders and recompiles. For example, define("BLUR",
     * "5") adds "#define BLUR 5" followed by a newline. The old program is deleted first, and line
     * order follows the HashMap, so it is unspecified.
     */
    public void applyDefines() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entries : mShaderDefines.entrySet()) {
            sb.append("#define ").append(entries.getKey()).append(" ").append(entries.getValue()).append("\n");
        }
        String defines = sb.toString();
        mProgram.deleteProgram();
        mProgram = new ShaderPassProgram(defines + mVertexShader, defines + mFragmentShader);
    }

    /**
     * Bytes per float: 32 / 8 = 4.
     */
    public static final int SIZEOF_FLOAT = Float.SIZE / Byte.SIZE;
}
