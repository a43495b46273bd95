/*
 * Draws textured quads cut from one atlas bitmap into an offscreen framebuffer, all in a single GL
 * draw call. Callers add, find and remove Sprite entries by key, set the canvas size, then call
 * render or renderTo. Each render rebuilds the framebuffer and recomputes six vertices per sprite,
 * which form two triangles rotated about the sprite centre and mapped from pixels to clip space.
 * It fills matching atlas coordinates and opacities and draws them with alpha blending. release
 * frees the framebuffer, atlas texture and shader program.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpriteScene implements Releasable {
    /**
     * aPosition is declared vec4 but fed two floats per vertex, so GL fills in z = 0 and w = 1.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" + "attribute vec4 aTextureCoord;\n" + "attribute float aOpacity" + "\n"
                    + ";varying vec2 textureCoordinate;\n" + "varying float opacity;\n" + "void main() {\n"
                    + "gl_Position = aPosition;\n" + "textureCoordinate = aTextureCoord.xy;\n" + "opacity = aOpacity;\n"
                    + "}\n";

    /**
     * Only alpha is scaled by opacity, which pairs with the GL_SRC_ALPHA blend in renderTo: an
     * opaque texel at opacity 0.5 covers half of what lies beneath it.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" + "uniform sampler2D atlas;" + "varying vec2 textureCoordinate;\n"
                    + "varying float opacity;\n" + "void main() {\n"
                    + "gl_FragColor = texture2D(atlas, textureCoordinate);\n" + "gl_FragColor.a *= opacity;\n" + "}\n";

    public int mOutputWidth;

    public int mOutputHeight;

    /**
     * Framebuffer from the last render, 0 when none is held; it stays allocated until the next
     * resetFBO or release.
     */
    public int mFboId = 0;

    /**
     * Sprites draw in HashMap iteration order, not creation order, and that order decides which
     * overlapping sprite ends up on top.
     */
    public final Map<String, Sprite> sprites = new HashMap<>();

    public int atlasTexId = 0;

    public ShaderPassProgram mProgram = new ShaderPassProgram(VERTEX_SHADER, FRAGMENT_SHADER);

    /**
     * Every sprite's textureName must be a key here, or calculateTextureCoordinates throws
     * NullPointerException.
     */
    public final Map<String, SpriteSceneConfig.TextureLocation> textureLocations;

    public SpriteScene(Bitmap atlas, Map<String, SpriteSceneConfig.TextureLocation> textureLocations) {
        atlasTexId = GlUtil.createImageTexture(atlas);
        this.textureLocations = textureLocations;
    }

    public void setCanvasSize(int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
    }

    /**
     * A key already in use is replaced, so the earlier sprite stops being drawn.
     */
    public Sprite createSprite(String key) {
        Sprite sprite = new Sprite();
        sprites.put(key, sprite);
        return sprite;
    }

    public void deleteSprite(String key) {
        sprites.remove(key);
    }

    public Sprite getSpriteById(String id) {
        return sprites.get(id);
    }

    /**
     * Target 0 does not mean the default framebuffer: renderTo creates its own framebuffer of
     * canvas size, so setCanvasSize must be called first.
     */
    public void render() {
        renderTo(0, mOutputWidth, mOutputHeight);
    }

    /**
     * The given size replaces the canvas size only for this call, so vertices are normalized
     * against the target's size; the old values are restored at the end.
     */
    public void renderTo(int textureId, int w, int h) {
        int prew = mOutputWidth;
        int preh = mOutputHeight;
        mOutputWidth = w;
        mOutputHeight = h;
        resetFBO(textureId, w, h);
        mProgram.useProgram();

        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);

        mProgram.bindTexture("atlas", 0, atlasTexId);
        enableVertexAttribs();
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, sprites.size() * 6);
        disableVertexAttribs();
        GLES30.glDisable(GLES30.GL_BLEND);
        if (textureId != 0) {
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
        }
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        this.mOutputWidth = prew;
        this.mOutputHeight = preh;
    }

    /**
     * Returns the name attached as color attachment 0 of mFboId, binding that framebuffer only for
     * the query.
     */
    public int getOutputTexture() {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        int[] params = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, params, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return params[0];
    }

    /**
     * Frees the previous framebuffer first, so every render uses a new one. With fid 0, GlUtil
     * creates a framebuffer of the given size; otherwise an empty one is generated and the
     * caller's texture is attached as its color target. Both paths leave it bound for renderTo's
     * draw.
     */
    public void resetFBO(int fid, int output_width, int output_height) {
        releaseFBO();
        if (fid == 0) {
            mFboId = GlUtil.createFramebuffer(output_width, output_height);
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        } else {
            int[] params = new int[1];
            GLES30.glGenFramebuffers(1, params, 0);
            mFboId = params[0];
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, fid, 0);
        }
    }

    public void releaseFBO() {
        if (mFboId != 0) {
            GlUtil.releaseFbo(mFboId);
            mFboId = 0;
        }
    }

    @Override
    public void release() {
        releaseFBO();
        GlUtil.deleteTexture(atlasTexId);
        atlasTexId = 0;
        mProgram.deleteProgram();
    }

    public static final int SIZEOF_FLOAT = 4;

    /**
     * Rebuilds all per-vertex arrays from the current sprites on every call: 12 floats per sprite
     * for positions, 12 for atlas coordinates and 6 for opacity.
     */
    public void enableVertexAttribs() {
        float[] vertexPositions = new float[sprites.size() * 6 * 2];
        float[] textureCoordinates = new float[sprites.size() * 6 * 2];
        float[] opacities = new float[sprites.size() * 6];

        // sprite_idx counts vertices, not sprites: for the third sprite it is 12, giving float
        // offset 24 in the two-component arrays and opacity slots 12 to 17.
        int sprite_idx = 0;
        for (Sprite sprite : sprites.values()) {
            calculateVertexPositions(sprite, vertexPositions, sprite_idx * 2);
            calculateTextureCoordinates(sprite, textureCoordinates, sprite_idx * 2);
            Arrays.fill(opacities, sprite_idx, sprite_idx + 6, sprite.opacity);
            sprite_idx += 6;
        }

        int aPositionLoc = mProgram.getAttributeLocation("aPosition");
        int aTextureCoordLoc = mProgram.getAttributeLocation("aTextureCoord");
        int aOpacityLoc = mProgram.getAttributeLocation("aOpacity");

        GLES30.glEnableVertexAttribArray(aPositionLoc);
        GLES30.glVertexAttribPointer(aPositionLoc, 2, GLES30.GL_FLOAT, false, 2 * SIZEOF_FLOAT, GlUtil.createFloatBuffer(vertexPositions));

        GLES30.glEnableVertexAttribArray(aTextureCoordLoc);
        GLES30.glVertexAttribPointer(aTextureCoordLoc, 2, GLES30.GL_FLOAT, false, 2 * SIZEOF_FLOAT, GlUtil.createFloatBuffer(textureCoordinates));

        GLES30.glEnableVertexAttribArray(aOpacityLoc);
        GLES30.glVertexAttribPointer(aOpacityLoc, 1, GLES30.GL_FLOAT, false, SIZEOF_FLOAT, GlUtil.createFloatBuffer(opacities));
    }

    /**
     * Together with rotateY this is a standard 2D rotation from precomputed cos and sin; cos 0 and
     * sin 1 turn the point (1, 0) into (0, 1).
     */
    public float rotateX(float x, float y, float cos, float sin) {
        return x * cos - y * sin;
    }

    public float rotateY(float x, float y, float cos, float sin) {
        return x * sin + y * cos;
    }

    /**
     * Writes 12 floats from offset. sprite.x and sprite.y are the centre in pixels and rotation is
     * in radians. The diagonal corners (w/2,-h/2) and (-w/2,h/2) appear in both triangles.
     */
    public void calculateVertexPositions(Sprite sprite, float[] vertexPositions, int offset) {
        // Two triangles per sprite, corners rotated around the sprite center
        float sin = (float) Math.sin(sprite.rotation);
        float cos = (float) Math.cos(sprite.rotation);
        vertexPositions[offset] = rotateX(-sprite.width / 2, -sprite.height / 2, cos, sin) + sprite.x;
        vertexPositions[offset + 1] = rotateY(-sprite.width / 2, -sprite.height / 2, cos, sin) + sprite.y;

        vertexPositions[offset + 2] = rotateX(sprite.width / 2, -sprite.height / 2, cos, sin) + sprite.x;
        vertexPositions[offset + 3] = rotateY(sprite.width / 2, -sprite.height / 2, cos, sin) + sprite.y;

        vertexPositions[offset + 4] = rotateX(-sprite.width / 2, sprite.height / 2, cos, sin) + sprite.x;
        vertexPositions[offset + 5] = rotateY(-sprite.width / 2, sprite.height / 2, cos, sin) + sprite.y;

        vertexPositions[offset + 6] = rotateX(sprite.width / 2, -sprite.height / 2, cos, sin) + sprite.x;
        vertexPositions[offset + 7] = rotateY(sprite.width / 2, -sprite.height / 2, cos, sin) + sprite.y;

        vertexPositions[offset + 8] = rotateX(-sprite.width / 2, sprite.height / 2, cos, sin) + sprite.x;
        vertexPositions[offset + 9] = rotateY(-sprite.width / 2, sprite.height / 2, cos, sin) + sprite.y;

        vertexPositions[offset + 10] = rotateX(sprite.width / 2, sprite.height / 2, cos, sin) + sprite.x;
        vertexPositions[offset + 11] = rotateY(sprite.width / 2, sprite.height / 2, cos, sin) + sprite.y;

        // Pixel coordinates to normalized device coordinates
        for (int i = offset; i < offset + 12; i += 2) {
            // On a 1000 px wide canvas, x = 250 gives 250 / 1000 * 2 - 1 = -0.5; a zero canvas
            // size yields infinity or NaN.
            vertexPositions[i] = vertexPositions[i] / mOutputWidth * 2f - 1f;
            vertexPositions[i + 1] = vertexPositions[i + 1] / mOutputHeight * 2f - 1f;
        }
    }

    /**
     * The corner at -height/2 takes the region's top and the corner at +height/2 its bottom, so
     * changing the vertex order here requires the same change in calculateVertexPositions.
     */
    public void calculateTextureCoordinates(Sprite sprite, float[] texureCoordinates, int offset) {
        SpriteSceneConfig.TextureLocation atlasPosition = textureLocations.get(sprite.textureName);
        // Same vertex order as calculateVertexPositions
        texureCoordinates[offset] = atlasPosition.left;
        texureCoordinates[offset + 1] = atlasPosition.top;

        texureCoordinates[offset + 2] = atlasPosition.right;
        texureCoordinates[offset + 3] = atlasPosition.top;

        texureCoordinates[offset + 4] = atlasPosition.left;
        texureCoordinates[offset + 5] = atlasPosition.bottom;

        texureCoordinates[offset + 6] = atlasPosition.right;
        texureCoordinates[offset + 7] = atlasPosition.top;

        texureCoordinates[offset + 8] = atlasPosition.left;
        texureCoordinates[offset + 9] = atlasPosition.bottom;

        texureCoordinates[offset + 10] = atlasPosition.right;
        texureCoordinates[offset + 11] = atlasPosition.bottom;
    }

    public void disableVertexAttribs() {
        GLES30.glDisableVertexAttribArray(mProgram.getAttributeLocation("aPosition"));
        GLES30.glDisableVertexAttribArray(mProgram.getAttributeLocation("aTextureCoord"));
        GLES30.glDisableVertexAttribArray(mProgram.getAttributeLocation("aOpacity"));
    }
}
