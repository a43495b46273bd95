/*
 * Renders a two-clip zoom transition on the GPU. The vertex shader passes positions and texture
 * coordinates through unchanged. The chosen fragment shader eases progress with a quintic curve
 * and scales coordinates about the centre. It radially blurs the first texture while the eased
 * value is at most 0.5, and the second texture after that. After the program is linked, initLoc
 * must run before either setUniforms overload, because all handle fields start at 0 and location 0
 * is a real location.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

public class ZoomTransitionProgram extends ShaderProgram {
    /**
     * Forwards only the xy of the texture coordinate, so any zw supplied in the attribute is
     * ignored.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    // glsl
    public static final String FRAGMENT_SHADER =
            "precision highp float;\nvarying vec2 vTextureCoord;\n"
                    + "#define uv0 vTextureCoord\n"
                    + "\n"
                    + "uniform int inputHeight;\n"
                    + "uniform int inputWidth;\n"
                    + "\n"
                    + "\n"
                    + "uniform float progress;\n"
                    + "\n"
                    + "uniform sampler2D inputImageTexture, inputImageTexture2;\n"
                    + "\n"
                    + "uniform float zoom_quickness;\n"
                    + "\n"
                    + "#define EPSILON 0.000001    \n"
                    + "\n"
                    + "vec2 zoomNear(vec2 uv, float amount){\n"
                    + "    vec2 UV = vec2(0.0);\n"
                    + "    if(amount <= 0.5){       //same split as main\n"
                    + "        UV = 0.5 + ((uv - 0.5)*(1.0 - amount));\n"
                    + "    }else{\n"
                    + "        UV = 0.5 + ((uv - 0.5)*(2.0 - amount));\n"
                    + "    }\n"
                    + "    return UV;\n"
                    + "}\n"
                    + "\n"
                    + "vec3 blur(sampler2D Tex, vec2 uv, float iTime, float pixelStep){\n"
                    + "    \n"
                    + "    vec2 dir = uv - 0.5;//方向\n"
                    + "    // dir = normalize(dir);//单位向量\n"
                    + "    vec3 color = vec3(0.0);\n"
                    + "    const int len = 10;\n"
                    + "    for(int i= -len; i <= len; i++){\n"
                    + "        vec2 blurCoord = uv + pixelStep*float(i)*dir*2.0*iTime;\n"
                    + "        blurCoord = abs(blurCoord);\n"
                    + "        if(blurCoord.x > 1.0){\n"
                    + "            blurCoord.x = 2.0 - blurCoord.x;\n"
                    + "        }\n"
                    + "        if(blurCoord.y > 1.0){\n"
                    + "            blurCoord.y = 2.0 - blurCoord.y;\n"
                    + "        }\n"
                    + "        color += texture2D(Tex, blurCoord).rgb;\n"
                    + "    }\n"
                    + "    color /= float(2*len+1);\n"
                    + "    // color = texture2D(Tex, uv).rgb;\n"
                    + "    return color;\n"
                    + "}\n"
                    + "float easeInOutQuint(float t) \n"
                    + "{ \n"
                    + "    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n"
                    + "}\n"
                    + "\n"
                    + "void main() {\n"
                    + "    float pixelStep = 10.0/float(inputWidth)*0.5;\n"
                    + "    float TT = easeInOutQuint(progress);\n"
                    + "\t// float progress = clamp(TT, 0.0, 1.0);\n"
                    + "\n"
                    + "    float nQuick = clamp(zoom_quickness, 0.0, 1.0);\n"
                    + "    vec2 uv1 = zoomNear(uv0, TT);\n"
                    + "    \n"
                    + "    if(TT <= 0.5){\n"
                    + "        vec3 colorA = blur(inputImageTexture, uv1, TT, pixelStep).rgb;\n"
                    + "        gl_FragColor = vec4(colorA, 1.0);\n"
                    + "    }else{\n"
                    + "        vec3 colorB = blur(inputImageTexture2, uv1, 1.0 - TT, pixelStep).rgb;\n"
                    + "        gl_FragColor = vec4(colorB, 1.0);\n"
                    + "    }\n"
                    + "    \n"
                    + "}";

    /**
     * Mode 1 differs only in zoomNear. On the first half the factor 1+TT grows from 1 to 1.5, so
     * the first clip shrinks. On the second half the factor TT grows from 0.5 to 1, so the second
     * clip starts at 2x and zooms out to full frame.
     */
    public static final String FRAGMENT_SHADER2 =
            "precision highp float;\nvarying vec2 vTextureCoord;\n"
                    + "#define uv0 vTextureCoord\n"
                    + "\n"
                    + "uniform int inputHeight;\n"
                    + "uniform int inputWidth;\n"
                    + "\n"
                    + "\n"
                    + "uniform float progress;\n"
                    + "\n"
                    + "uniform sampler2D inputImageTexture, inputImageTexture2;\n"
                    + "\n"
                    + "uniform float zoom_quickness;\n"
                    + "\n"
                    + "#define EPSILON 0.000001    \n"
                    + "\n"
                    + "vec2 zoomNear(vec2 uv, float amount){\n"
                    + "    vec2 UV = vec2(0.0);\n"
                    + "    if(amount <= 0.5){       //same split as main\n"
                    + "        UV = 0.5 + ((uv - 0.5)*(1.0 + amount));\n"
                    + "    }else{\n"
                    + "        UV = 0.5 + ((uv - 0.5)*(amount));\n"
                    + "    }\n"
                    + "    return UV;\n"
                    + "}\n"
                    + "vec3 blur(sampler2D Tex, vec2 uv, float iTime, float pixelStep){\n"
                    + "    \n"
                    + "    vec2 dir = uv - 0.5;//方向\n"
                    + "    // dir = normalize(dir);//单位向量\n"
                    + "    vec3 color = vec3(0.0);\n"
                    + "    const int len = 10;\n"
                    + "    for(int i= -len; i <= len; i++){\n"
                    + "        vec2 blurCoord = uv + pixelStep*float(i)*dir*2.0*iTime;\n"
                    + "        blurCoord = abs(blurCoord);\n"
                    + "        if(blurCoord.x > 1.0){\n"
                    + "            blurCoord.x = 2.0 - blurCoord.x;\n"
                    + "        }\n"
                    + "        if(blurCoord.y > 1.0){\n"
                    + "            blurCoord.y = 2.0 - blurCoord.y;\n"
                    + "        }\n"
                    + "        color += texture2D(Tex, blurCoord).rgb;\n"
                    + "    }\n"
                    + "    color /= float(2*len+1);\n"
                    + "    // color = texture2D(Tex, uv).rgb;\n"
                    + "    return color;\n"
                    + "}\n"
                    + "float easeInOutQuint(float t) \n"
                    + "{ \n"
                    + "    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n"
                    + "}\n"
                    + "\n"
                    + "void main() {\n"
                    + "    float pixelStep = 10.0/float(inputWidth)*0.5;\n"
                    + "    float TT = easeInOutQuint(progress);\n"
                    + "\t// float progress = clamp(TT, 0.0, 1.0);\n"
                    + "\n"
                    + "    float nQuick = clamp(zoom_quickness, 0.0, 1.0);\n"
                    + "    vec2 uv1 = zoomNear(uv0, TT);\n"
                    + "    \n"
                    + "    if(TT <= 0.5){\n"
                    + "        vec3 colorA = blur(inputImageTexture, uv1, TT, pixelStep).rgb;\n"
                    + "        gl_FragColor = vec4(colorA, 1.0);\n"
                    + "    }else{\n"
                    + "        vec3 colorB = blur(inputImageTexture2, uv1, 1.0 - TT, pixelStep).rgb;\n"
                    + "        gl_FragColor = vec4(colorB, 1.0);\n"
                    + "    }\n"
                    + "    \n"
                    + "}";

    /**
     * These two fields hold sampler uniform locations, for the first and second texture, not
     * texture ids.
     */
    public int inputTexture;
    public int outputTexture;
    /**
     * Attribute and uniform locations, filled by initLoc from the linked program.
     */
    public int mPositionHandle;
    public int mTextureCoordinateHandle;
    public int mProgressHandle;
    public int inputHeightHandle;
    public int inputWidthHandle;
    public int zoom_quicknessHandle;

    /**
     * A zoomMode of 0 selects FRAGMENT_SHADER, and any other value selects FRAGMENT_SHADER2.
     */
    public ZoomTransitionProgram(int zoomMode) {
        super(VERTEX_SHADER,zoomMode == 0 ? FRAGMENT_SHADER : FRAGMENT_SHADER2);
    }

    @Override
    public void initLoc() {
        // The queries read mProgramHandle, so they are only meaningful once the program exists.
        // Each string must match a shader identifier exactly, otherwise the query returns -1 and
        // later glUniform calls on that location are ignored.
        inputTexture =
                GLES30.glGetUniformLocation(mProgramHandle, "inputImageTexture");
        outputTexture =
                GLES30.glGetUniformLocation(mProgramHandle, "inputImageTexture2");
        // Attribute locations are used by callers when binding vertex and texture-coordinate
        // arrays.
        mPositionHandle = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        mTextureCoordinateHandle =
                GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        // The progress and size locations are the ones both setUniforms overloads write to.
        mProgressHandle = GLES30.glGetUniformLocation(mProgramHandle, "progress");
        inputHeightHandle =
                GLES30.glGetUniformLocation(mProgramHandle, "inputHeight");
        inputWidthHandle =
                GLES30.glGetUniformLocation(mProgramHandle, "inputWidth");
        zoom_quicknessHandle =
                GLES30.glGetUniformLocation(mProgramHandle, "zoom_quickness");


    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordinateHandle() {
        return mTextureCoordinateHandle;
    }

    /**
     * The caller sets this sampler to the texture unit holding the clip shown in the first half.
     */
    public int getInputTexture() {
        return inputTexture;
    }

    /**
     * The caller sets this sampler to the texture unit holding the clip shown in the second half.
     */
    public int getOutputTexture() {
        return outputTexture;
    }

    /**
     * glUniform writes to the program currently in use, so this must run after that program is
     * made current. A progress of 0 shows the first texture unscaled and unblurred, and 1 shows
     * the second texture the same way.
     */
    public void setUniforms(float progress,float zoomQuickness) {
        GLES30.glUniform1f(mProgressHandle, progress);
        GlUtil.checkGlError("glUniform1f");
        // Each GL call is followed by an error check so a failure is caught right after the call
        // that caused it.
        GLES30.glUniform1f(zoom_quicknessHandle, zoomQuickness);
        GlUtil.checkGlError("glUniform1f");
    }

    /**
     * Overload resolution goes by argument types, so passing ints selects this size overload
     * rather than the progress one. inputWidth must be positive, because the shader divides by it
     * to get the blur step.
     */
    public void setUniforms(int inputHeight,int inputWidth) {
        GLES30.glUniform1i(inputHeightHandle, inputHeight);
        GlUtil.checkGlError("glUniform1i");
        // The width sets the blur spacing: doubling it halves pixelStep and so halves the blur
        // spread.
        GLES30.glUniform1i(inputWidthHandle, inputWidth);
        GlUtil.checkGlError("glUniform1i");
    }
}
