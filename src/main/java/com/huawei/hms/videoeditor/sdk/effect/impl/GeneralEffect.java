/*
 * Builds a shader effect from a material directory: the constructor reads effect.json and the
 * vertex and fragment shader text, then seeds the effect's stored float, int and string values
 * from the JSON defaults. On each frame, onDrawFrame creates a GeneralRenderer once, queues
 * setUniforms and a texture wrap-mode setup on it, and draws. setUniforms sends the stored values,
 * the affected uniforms of each selected option and the external textures to the shader program.
 * Textures are decoded on first use and recorded in externalTextures, which release reads to
 * delete them.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.GeneralRenderer;
import com.huawei.hms.videoeditor.sdk.util.EffectParser;
import com.huawei.hms.videoeditor.sdk.util.TextResourceReader;
import com.huawei.hms.videoeditor.sdk.v1.EffectMaterialAnalyer;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;

import java.io.File;
import java.util.ArrayList;

public class GeneralEffect extends HVEEffect implements
    com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect {
    public final static String TAG = "GeneralEffect";

    public GeneralRenderer generalRenderer;

    public int frameWidth;

    public int frameHeight;

    public int fboId;

    public GeneralEffectBean generalEffectBean;

    public String fragmentStr;

    public String vertexStr;

    /**
     * Texture ids, one per declared external texture and in declaration order, so index i matches
     * entry i of generalEffectBean.externalTextures; a slot holds 0 when its file cannot be
     * decoded.
     */
    public final ArrayList<Integer> externalTextures = new ArrayList<>();

    public String mPath;

    /**
     * Set by initializeTextures so that setUniforms decodes and uploads the texture files only
     * once.
     */
    public boolean texturesInitialized = false;

    /**
     * construction method
     *
     * @param options
     */
    public GeneralEffect(Options options) {
        super(options, HVEEffectType.NORMAL);

        // Shaders and defaults are loaded here, before any frame is drawn.
        loadResource(options.getEffectPath());
    }

    private void loadResource(String path) {
        mPath = path;

        EffectMaterialAnalyer effectMaterialAnalyer = EffectMaterialAnalyer.create(path);

        String fragmentShaderPath, vertexShaderPath;

        // When the material supplies shader info, the shaders come from its shader path; otherwise
        // they are read from the effect directory itself.
        ShaderBean shaderBean = effectMaterialAnalyer.getShaderInfo();

        if (shaderBean != null) {
            fragmentShaderPath = shaderBean.getShaderPath() + "/fragment.shader";
            vertexShaderPath = shaderBean.getShaderPath() + "/vertex.shader";
        } else {
            fragmentShaderPath = path + "/fragment.shader";
            vertexShaderPath = path + "/vertex.shader";
        }
        // effect.json is always read from the effect directory, whichever directory the shaders
        // come from.
        this.generalEffectBean = EffectParser
            .parseGeneralEffectJsonByPath(path + "/effect.json");
        fragmentStr = TextResourceReader.readTextFileFromResource(new File(fragmentShaderPath));
        vertexStr = TextResourceReader.readTextFileFromResource(new File(vertexShaderPath));

        // Without a parsed bean the shader text is still kept, but no defaults are stored;
        // setUniforms also returns early in that case.
        if (this.generalEffectBean == null) {
            return;
        }

        for (GeneralEffectBean.ConfigurableUniform uniform : generalEffectBean.configurableUniforms) {
            switch (uniform.type) {
                case "float":
                    setFloatVal(uniform.name, uniform.defaultValue);
                    break;
                case "int":
                    // The JSON default is a float, so the cast truncates it: 2.7 becomes 2.
                    setIntVal(uniform.name, (int)uniform.defaultValue);
                    break;
                default:
                    break;
            }
        }

        for (GeneralEffectBean.OptionSet optionSet : generalEffectBean.optionSets) {
            // The first option of each set becomes the initial selection, stored as a string under
            // the set's name; setUniforms later matches this string against option names.
            setStringVal(optionSet.name, optionSet.options.get(0).name);
        }
    }

    /**
     * drawframe, rendering
     *
     * @param timestamp
     * @param renderParameter
     */
    @Override
    public void onDrawFrame(final long timestamp, RenderParameter renderParameter) {
        fboId = renderParameter.getFboId();
        // A zero framebuffer id means there is no target, so nothing is drawn and no renderer is
        // created.
        if (fboId == 0) {
            return;
        }
        frameWidth = renderParameter.getDisplayWidth();
        frameHeight = renderParameter.getDisplayHeight();

        // The renderer is built once, with the first non-zero fboId; later frames only retarget it
        // through setFbo.
        if (generalRenderer == null) {
            generalRenderer = new GeneralRenderer(fboId, vertexStr, fragmentStr);
        }
        generalRenderer.setFbo(fboId);
        generalRenderer.setDuration(getStartTime(), getEndTime());
        // Two tasks are queued on the renderer in this order: first the uniforms, then the
        // mirrored-repeat wrap mode, which applies to whichever 2D texture is bound at that
        // moment.
        generalRenderer.runOnDraw(this::setUniforms);
        generalRenderer.runOnDraw(() -> {
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S,
                GLES30.GL_MIRRORED_REPEAT);
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T,
                GLES30.GL_MIRRORED_REPEAT);
        });
        generalRenderer.onDrawFrame(frameWidth, frameHeight, timestamp);
    }

    @Override
    public void update(long timestamp, VideoRenderData assertBean) {
    }

    @Override
    public void release() {
        // No texture has been created, so there is nothing to delete.
        if (externalTextures.size() == 0) {
            return;
        }
        // GlUtil.deleteTextures takes primitive ints, so the boxed list is unboxed here; under the
        // GL standard, slots holding 0 are ignored on delete.
        Integer[] textureArray = externalTextures.toArray(new Integer[0]);
        int[] textures = new int[externalTextures.size()];
        for (int i = 0; i < textureArray.length; i++) {
            textures[i] = textureArray[i];
        }
        GlUtil.deleteTextures(textures);
    }

    public void initializeTextures() {
        for (GeneralEffectBean.ExternalTexture externalTexture : generalEffectBean.externalTextures) {
            String texturePath = mPath + "/textures/" + externalTexture.fileName;
            Bitmap bitmap = BitmapFactory.decodeFile(texturePath);
            if (bitmap == null) {
                // A file that cannot be decoded keeps its slot with texture 0.
                externalTextures.add(0);
                continue;
            }
            externalTextures.add(GlUtil.createTexture(bitmap));
            // The bitmap is recycled once createTexture returns, because only the texture id is
            // kept.
            bitmap.recycle();
        }

        texturesInitialized = true;
    }

    private void setUniforms() {
        // The program is fetched before the null check, so generalRenderer must already exist;
        // onDrawFrame guarantees this.
        ShaderProgram shaderProgram = generalRenderer.getShaderProgram();

        if (generalEffectBean == null) {
            return;
        }

        // uniform.name keys the effect's stored value, and uniform.uniformName is the name in the
        // shader; types other than "float" and "int" are skipped.
        for (GeneralEffectBean.ConfigurableUniform uniform : generalEffectBean.configurableUniforms) {
            switch (uniform.type) {
                case "float":
                    shaderProgram.setFloat(uniform.uniformName, getFloatVal(uniform.name));
                    break;
                case "int":
                    shaderProgram.setInt(uniform.uniformName, getIntVal(uniform.name));
                    break;
                default:
                    break;
            }
        }

        // For a bean shaped like GeneralEffectBean.mock, a stored "Right-Left" for the set
        // "Direction" sets u_dx to -1 and u_dy to 0. If no option name matches, nothing is set for
        // that set.
        for (GeneralEffectBean.OptionSet optionSet : generalEffectBean.optionSets) {
            final String optionName = getStringVal(optionSet.name);
            for (GeneralEffectBean.OptionSet.Option option : optionSet.options) {
                if (option.name.equals(optionName)) {
                    for (GeneralEffectBean.OptionSet.Option.AffectedUniform affectedUniform : option.affectedUniforms) {
                        shaderProgram.setFloat(affectedUniform.name, affectedUniform.value);
                    }
                    break;
                }
            }
        }

        if (generalEffectBean.externalTextures != null) {
            if (!texturesInitialized) {
                initializeTextures();
            }
            // Texture units start at 1: the texture at index i is bound to unit i + 1, so the
            // second declared texture uses unit 2.
            for (int i = 0; i < generalEffectBean.externalTextures.size(); i++) {
                String uniformName = generalEffectBean.externalTextures.get(i).uniformName;
                shaderProgram
                    .bindTexture(uniformName, i + 1, externalTextures.get(i));
            }
        }
    }
}
