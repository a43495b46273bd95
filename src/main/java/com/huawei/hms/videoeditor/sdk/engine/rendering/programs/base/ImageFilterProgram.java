/*
 * Supplies the shared vertex stage and attribute lookup for the colour filters. Positions reach
 * the rasteriser untouched and the texture coordinate goes out as textureCoordinate, which every
 * subclass fragment shader must declare under that name. initLoc finds and checks the two
 * attribute locations that the getters return to the drawing code.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

/**
 * Base of the single-pass colour filters: a pass-through vertex shader feeding textureCoordinate
 * to a fragment shader that samples inputImageTexture on unit 0.
 */
public class ImageFilterProgram extends ShaderProgram {
    /**
     * No matrix is applied, so a quad spanning -1..1 fills the viewport and texture coordinates
     * 0..1 map straight onto the input frame.
     */
    public static final String VERTEX_SHADER =
        "attribute vec4 aPosition;\n" +
        "attribute vec4 aTextureCoord;\n" +
        "varying vec2 textureCoordinate;\n" +
        "void main() {\n" +
        "    gl_Position = aPosition;\n" +
        "    textureCoordinate = aTextureCoord.xy;\n" +
        "}\n";

    public int mPositionHandle;

    public int mTextureCoordinateHandle;

    public ImageFilterProgram(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void initLoc() {
        mPositionHandle = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(mPositionHandle, "aPosition");
        mTextureCoordinateHandle = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(mTextureCoordinateHandle, "aTextureCoord");
    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordinateHandle() {
        return mTextureCoordinateHandle;
    }
}
