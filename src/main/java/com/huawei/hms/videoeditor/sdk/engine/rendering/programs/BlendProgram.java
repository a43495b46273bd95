package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Program of the blend effect, built from the blend shaders in the assets with the blend mode
 * and alignment defined in front. The setters keep values that setUniforms uploads.
 */
public class BlendProgram extends ShaderProgram {
    private float mInputWidth;

    private float mInputHeight;

    private int mBlendWidth;

    private int mBlendHeight;

    private int mInputTexture;

    private int mBlendTexture;

    private float mBlendScale = 1.0f;

    public BlendProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public void setInputImageSize(float width, float height) {
        mInputWidth = width;
        mInputHeight = height;
    }

    public void setBlendImageSize(int width, int height) {
        mBlendWidth = width;
        mBlendHeight = height;
    }

    public void setInputTexture(int texture) {
        mInputTexture = texture;
    }

    public void setBlendTexture(int texture) {
        mBlendTexture = texture;
    }

    /**
     * Input size divided by the blend image size along the side the input fits by.
     */
    public void setBlendScale(float scale) {
        mBlendScale = scale;
    }

    /**
     * Uploads the sizes, scale and both textures; the program must be in use.
     */
    public void setUniforms() {
        setVec2("inputImageSize", mInputWidth, mInputHeight);
        setVec2("blendImageSize", mBlendWidth, mBlendHeight);
        setFloat("blendScale", mBlendScale);
        bindTexture("blendTexture", 1, mBlendTexture);
        bindTexture("inputTexture", 0, mInputTexture);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    }
}
