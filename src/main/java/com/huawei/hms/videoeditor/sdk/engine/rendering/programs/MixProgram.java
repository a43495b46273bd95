/*
 * Builds a GL program that composites a main texture over a base texture using a per-channel blend
 * expression supplied by the caller. The vertex shader passes the attribute coordinates through
 * for MainTex and derives baseTex coordinates from the clip-space position. The fragment shader
 * un-premultiplies the main colour and applies Blendf to each channel. It then mixes the result
 * over the base colour by the alpha uniform times the main colour's alpha, and writes opaque
 * output. The setters write to the locations that initLoc fetches.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

public class MixProgram extends ShaderProgram {
    public int muMVPMatrixLoc;
    public int mBlendTextureLoc;
    public int mInputTextureLoc;
    public int mBlendTextureAlphaLoc;

    /**
     * uv1 maps clip-space x and y from -1..1 to 0..1 without dividing by w, so a vertex at clip x
     * -1 samples baseTex at u 0 and one at x 1 samples it at u 1.
     */
    public static final String VERTEX_SHADER =
            "precision highp float;\n" +
                    "\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTextureCoord;\n" +
                    "varying vec2 uv0;\n" +
                    "varying vec2 uv1;\n" +
                    "uniform mat4 u_MVP;\n" +
                    "void main() \n" +
                    "{ \n" +
                    "    gl_Position = u_MVP * aPosition;\n" +
                    "    uv0 = aTextureCoord;\n" +
                    "    uv1 = gl_Position.xy * 0.5 + 0.5;\n" +
                    "}\n";

    /**
     * Dividing rgb by a undoes premultiplied alpha: rgb (0.4, 0.2, 0.0) with a 0.5 becomes (0.8,
     * 0.4, 0.0), and the a > 0 test avoids dividing by zero. The mix weight is alpha times
     * colorB.a, so alpha 0.5 with a 0.8 gives 0.4 of the blended colour over 0.6 of the base.
     */
    public static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D MainTex;\n" +
                    "uniform sampler2D baseTex;\n" +
                    "uniform float alpha;\n" +
                    "\n" +
                    "varying vec2 uv0;\n" +
                    "varying vec2 uv1;\n" +
                    "\n" +
                    "void main (void) {\n" +
                    "    vec3 color = vec3(0.0);\n" +
                    "\n" +
                    "    vec4 colorA = texture2D(baseTex, uv1);\n" +
                    "    vec4 colorB = texture2D(MainTex, uv0);\n" +
                    "    if (colorB.a > 0.0)\n" +
                    "        colorB = vec4(clamp(colorB.rgb / colorB.a, 0.0, 1.0), colorB.a);\n" +
                    "\n" +
                    "    color = mix(colorA.rgb, vec3(Blendf(colorA.r, colorB.r), Blendf(colorA.g, colorB.g), Blendf(colorA.b, colorB.b)), alpha * colorB.a);\n" +
                    "\n" +
                    "    \n" +
                    "    gl_FragColor = vec4(color,1.0);\n" +
                    "}\n";

    // The blend expression is injected as the Blendf macro in front of the fragment shader
    public MixProgram(String effectFunction) {
        // The macro ends at the newline, so effectFunction must be a one-line GLSL expression in
        // base and blend. It goes before FRAGMENT_SHADER because main calls Blendf.
        super(VERTEX_SHADER, "#define Blendf(base, blend) " + effectFunction + "\n" + FRAGMENT_SHADER);
    }

    @Override
    public void initLoc() {
        muMVPMatrixLoc = GLES30.glGetUniformLocation(mProgramHandle, "u_MVP");
        mBlendTextureLoc = GLES30.glGetUniformLocation(mProgramHandle, "baseTex");
        mInputTextureLoc = GLES30.glGetUniformLocation(mProgramHandle, "MainTex");
        mBlendTextureAlphaLoc = GLES30.glGetUniformLocation(mProgramHandle, "alpha");
    }

    /**
     * Binds to texture unit 0 and points MainTex at that unit; glUniform1i writes to the program
     * currently in use.
     */
    public void setInputTexture(int inputTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(mInputTextureLoc, 0);
    }

    /**
     * baseTex goes on unit 1 so that it does not replace the MainTex binding on unit 0.
     */
    public void setBlendTexture(int blendTextureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTextureId);
        GLES20.glUniform1i(mBlendTextureLoc, 1);
    }

    public void setUniforms(float progress) {
        GLES30.glUniform1f(mBlendTextureAlphaLoc, progress);
    }

    public void setMvpMatrix(float[] mvpMatrix) {
        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

}
