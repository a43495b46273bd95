/*
 * Runs a packaged, script-driven video effect read from a directory. The constructors parse
 * config.json from the effect path. On the first frame drawn, loadResource builds shader passes,
 * image animators and sprite scenes from that config, registers them in the shared EntityManager,
 * and hands that manager and the script text to a ScriptEnvironment. Each onDrawFrame takes the
 * colour texture attached to the target framebuffer as input, lets the script render it, and puts
 * the result back as that framebuffer's colour attachment. Values set through the typed setters
 * are also placed in the EntityManager, so the script can read them by key.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLES31;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ImageAnimatorEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ScriptConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ShaderPassEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.SpriteSceneEntity;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.util.EffectParser;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.TextResourceReader;

import java.io.File;
import java.util.Map;

public class ScriptableEffect extends HVEEffect implements IVisibleEffect, Releasable {
    public static final String TAG = "ScriptableEffect";
    /**
     * Effect directory; every resource path in the config, config.json included, is resolved
     * against it by joining with a slash.
     */
    public final String path;
    public final ScriptableEffectConfig config;
    /**
     * Shared registry of named resources and values; loadResource and the typed setters both write
     * into it, and the ScriptEnvironment is built on it.
     */
    public final EntityManager entityManager = new EntityManager();
    /**
     * Null until the first onDrawFrame; that null state triggers lazy loading, and release checks
     * it before releasing.
     */
    public ScriptEnvironment scriptEnvironment;

    /**
     * The effect type read from the config overwrites mEffectType, so NORMAL only stands until
     * config.json has been parsed.
     */
    public ScriptableEffect(Options options) {
        super(options, HVEEffectType.NORMAL);
        this.path = options.getEffectPath();
        config = EffectParser.parseScriptableEffectJsonByPath(path + "/config.json");
        mEffectType = effectTypeParse(config.effectType);
    }

    /**
     * Works like the other constructor; the passed type only reaches the super constructor before
     * mEffectType is overwritten from the config.
     */
    public ScriptableEffect(Options options, HVEEffectType hveEffectType) {
        super(options, hveEffectType);
        this.path = options.getEffectPath();
        config = EffectParser.parseScriptableEffectJsonByPath(path + "/config.json");
        mEffectType = effectTypeParse(config.effectType);

    }

    /**
     * Builds every runtime object the script needs, so it must run with a current GL context:
     * ShaderPass compiles its program in its constructor. All entities are registered before the
     * ScriptEnvironment is created, so the script has them from its start. Each resource list is
     * iterated directly, so a null list in config.json throws a NullPointerException here.
     */
    private void loadResource() {
        for (ShaderPassConfig shaderPassConfig : config.shaderPassConfigs) {
            String vspPath = path + "/" + shaderPassConfig.vertexShaderPath;
            String fspPath = path + "/" + shaderPassConfig.fragmentShaderPath;
            String materialPath = path + "/" + shaderPassConfig.materialPath;
            String meshPath = path + "/" + shaderPassConfig.meshPath;
            String vertexShader = TextResourceReader.readTextFileFromResource(new File(vspPath));
            String fragmentShader = TextResourceReader.readTextFileFromResource(new File(fspPath));
            Material material = Material.fromJSON(FileUtil.readJsonFile(materialPath));
            Mesh mesh = Mesh.fromJSON(FileUtil.readJsonFile(meshPath));
            ShaderPass shaderPass = new ShaderPass(vertexShader, fragmentShader, material, mesh);
            entityManager.putEntity(shaderPassConfig.name, new ShaderPassEntity(shaderPass));
        }
        for (ImageResourceConfig imageConfig : config.imageConfigs) {
            String imgPath = path + "/" + imageConfig.path;
            // Each image entry becomes a StickerEngine, wrapped as an IImageAnimator and keyed by
            // its configured name.
            StickerEngine stickerEngine = new StickerEngine(imgPath, imageConfig.type);
            IImageAnimator animator = new StickerEngineAdapter(stickerEngine);
            entityManager.putEntity(imageConfig.name, new ImageAnimatorEntity(animator));
        }
        for (String scsPath : config.spriteSceneConfigs) {
            String spriteSceneConfigPath = path + "/" + scsPath;
            // Sprite scene entries are paths to separate JSON files; the atlas path inside each is
            // again resolved against the effect directory.
            SpriteSceneConfig spriteSceneConfig = EffectParser.checkedParseJSONByPath(spriteSceneConfigPath, SpriteSceneConfig.class);
            String atlasPath = path + "/" + spriteSceneConfig.atlasPath;
            Bitmap atlasBitmap = BitmapFactory.decodeFile(atlasPath);
            SpriteScene spriteScene = new SpriteScene(atlasBitmap, spriteSceneConfig.textureLocations);
            entityManager.putEntity(spriteSceneConfig.name, new SpriteSceneEntity(spriteScene));
        }
        // Unlike the resource lists, defaultEntities may be absent; its raw values are registered
        // after all resources.
        Map<String, Object> defaultEntities = config.defaultEntities;
        if (defaultEntities != null) {
            for (Map.Entry<String, Object> entry : defaultEntities.entrySet()) {
                entityManager.putEntity(entry.getKey(), entry.getValue());
            }
        }
        String scriptPath = path + "/" + config.scriptPath;
        String script = TextResourceReader.readTextFileFromResource(new File(scriptPath));
        scriptEnvironment = new ScriptEnvironment(entityManager, script);
    }

    @Override
    public void onDrawFrame(long presentationTimeUs, RenderParameter renderParameter) {
        // Frames at or past the effect's end time leave the framebuffer untouched; no start-time
        // check is made here.
        if (presentationTimeUs >= getEndTime()) {
            return;
        }
        if(scriptEnvironment == null) {
            loadResource();
        }

        // read the input texture attached to the target fbo and its size
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, renderParameter.getFboId());
        // The input frame is whatever texture is attached as colour attachment 0 of the target
        // framebuffer.
        int[] attachment = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, attachment, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Width and height come from mip level 0 of that texture, so the script renders at the
        // input's size; a 1920x1080 input gives texWidth 1920 and texHeight 1080.
        int[] size = new int[2];
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, attachment[0]);
        GLES31.glGetTexLevelParameteriv(GLES30.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_WIDTH, size, 0);
        GLES31.glGetTexLevelParameteriv(GLES30.GL_TEXTURE_2D, 0, GLES31.GL_TEXTURE_HEIGHT, size, 1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        int texWidth = size[0];
        int texHeight = size[1];
        // The script is reconfigured on every frame with the current size and time range, so a
        // resized input or moved clip bounds apply from the next frame.
        scriptEnvironment.configure(new ScriptConfig(texWidth, texHeight, getStartTime(), getEndTime()));
        int resultTexId = scriptEnvironment.render(attachment[0], presentationTimeUs);
        // The result is copied into a new texture that replaces the input as the framebuffer's
        // attachment, and the old input texture is then deleted.
        copyTextureToFBO(resultTexId, renderParameter.getFboId(), texWidth, texHeight);
        GlUtil.deleteTexture(attachment[0]);
    }

    /**
     * Allocates an empty RGBA texture of the given size and attaches it to dstFboId as colour
     * attachment 0. It then binds a temporary framebuffer over srcTexId so that glCopyTexImage2D
     * reads from it into the new texture. The temporary framebuffer is deleted; the new texture
     * stays attached to dstFboId, and srcTexId is left alone.
     */
    private void copyTextureToFBO(int srcTexId, int dstFboId, int texWidth, int texHeight) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, dstFboId);
        int[] texIds = new int[1];
        GLES30.glGenTextures(1, texIds, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texIds[0]);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, texWidth, texHeight, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, texIds[0], 0);

        int[] tmp = new int[1];
        GLES30.glGenFramebuffers(1, tmp, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, tmp[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, srcTexId, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texIds[0]);
        // glCopyTexImage2D reads from the bound framebuffer, which is why tmp, not dstFboId, must
        // be bound at this point.
        GLES30.glCopyTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, 0, 0, texWidth, texHeight, 0);

        GLES30.glDeleteFramebuffers(1, tmp, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    /**
     * Registers a value under an id so the script can look it up; the typed setters below go
     * through here.
     */
    public void putEntity(String id, Object entity) {
        entityManager.putEntity(id, entity);
    }

    @Override
    public void update(long timeStamp, VideoRenderData videoRenderData) {
    }

    /**
     * Only the script environment is released, and nothing is released if no frame was ever drawn.
     */
    @Override
    public void release() {
        if(scriptEnvironment != null) {
            scriptEnvironment.release();
        }
    }

    /**
     * Each typed setter stores the value in the base class and also puts it, boxed, into the
     * entity manager under the same key.
     */
    @Override
    public void setFloatVal(String key, float value) {
        super.setFloatVal(key, value);
        putEntity(key, value);
    }

    @Override
    public void setBooleanVal(String key, boolean value) {
        super.setBooleanVal(key, value);
        putEntity(key, value);
    }

    @Override
    public void setLongVal(String key, long value) {
        super.setLongVal(key, value);
        putEntity(key, value);
    }

    @Override
    public void setStringVal(String key, String value) {
        super.setStringVal(key, value);
        putEntity(key, value);
    }
}
