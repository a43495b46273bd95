package com.huawei.hms.videoeditor.sdk.engine.rendering.gles;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES helpers shared by the renderers: programs, textures, framebuffers and buffers.
 */
public class GlUtil {
    public static final String TAG = "GlUtil";

    public static final int SIZEOF_FLOAT = 4;

    private GlUtil() {
    }

    /**
     * Compiles both shaders and links them. Returns 0 when either step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES30.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES30.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            SmartLog.e(TAG, "Could not create program");
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(pixelShader);
            return 0;
        }
        GLES30.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES30.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES30.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES30.GL_TRUE) {
            SmartLog.e(TAG, "Could not link program: " + GLES30.glGetProgramInfoLog(program));
            GLES30.glDeleteProgram(program);
            GLES30.glDeleteShader(vertexShader);
            GLES30.glDeleteShader(pixelShader);
            return 0;
        }
        // The shaders stay alive while attached, so they can be flagged for deletion now.
        GLES30.glDeleteShader(vertexShader);
        GLES30.glDeleteShader(pixelShader);
        return program;
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES30.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            SmartLog.e(TAG, "Could not compile shader " + shaderType + ": " + GLES30.glGetShaderInfoLog(shader));
            GLES30.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Logs a pending GL error. Drawing goes on, the frame is only incomplete.
     */
    public static void checkGlError(String op) {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            SmartLog.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Logs a shader attribute or uniform the linked program does not have.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            SmartLog.e(TAG, "Unable to locate '" + label + "' in program");
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Creates a framebuffer with an RGBA texture of the given size as its colour attachment.
     */
    public static int createFramebuffer(int width, int height) {
        int[] values = new int[1];
        GLES30.glGenTextures(1, values, 0);
        int texture = values[0];
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA,
            GLES30.GL_UNSIGNED_BYTE, null);
        setTextureParameters(GLES30.GL_TEXTURE_2D);
        GLES30.glGenFramebuffers(1, values, 0);
        int framebuffer = values[0];
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
            texture, 0);
        int status = GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
        if (status != GLES30.GL_FRAMEBUFFER_COMPLETE) {
            SmartLog.e(TAG, "Framebuffer not complete, status=" + status);
        }
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        checkGlError("createFramebuffer");
        return framebuffer;
    }

    /**
     * Deletes a framebuffer made by createFramebuffer together with its colour texture.
     */
    public static void releaseFbo(int fboId) {
        if (fboId == 0) {
            return;
        }
        deleteTexture(attachedTexture(fboId));
        GLES30.glDeleteFramebuffers(1, new int[] {fboId}, 0);
    }

    /**
     * The colour texture of a framebuffer made by createFramebuffer.
     */
    public static int attachedTexture(int fboId) {
        int[] values = new int[1];
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        GLES30.glGetFramebufferAttachmentParameteriv(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
            GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, values, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return values[0];
    }

    /**
     * Reads the bound framebuffer into a bitmap of the given size, upright: GL rows run bottom-up, so they are
     * copied out in reverse order. The operation name labels a GL error.
     */
    public static Bitmap readPixelsUpright(int width, int height, String op) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
        checkGlError(op);
        int rowBytes = width * 4;
        byte[] upright = new byte[rowBytes * height];
        for (int row = 0; row < height; row++) {
            buffer.position((height - 1 - row) * rowBytes);
            buffer.get(upright, row * rowBytes, rowBytes);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(upright));
        return bitmap;
    }

    public static int createTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            SmartLog.e(TAG, "createTexture: no bitmap");
            return 0;
        }
        int texture = genTexture(GLES30.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        checkGlError("createTexture");
        return texture;
    }

    public static int createImageTexture(Bitmap bitmap) {
        return createTexture(bitmap);
    }

    public static int createImageTexture(ByteBuffer data, int width, int height, int format) {
        int texture = genTexture(GLES30.GL_TEXTURE_2D);
        if (data != null) {
            data.position(0);
        }
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES30.GL_UNSIGNED_BYTE,
            data);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        checkGlError("createImageTexture");
        return texture;
    }

    public static int createImageTexture(byte[] data, int width, int height, int format) {
        ByteBuffer buffer = null;
        if (data != null) {
            buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            buffer.put(data);
        }
        return createImageTexture(buffer, width, height, format);
    }

    /**
     * Replaces the pixels of a texture made by createImageTexture; the size must not change.
     */
    public static void updateImageTexture(ByteBuffer data, int texture, int width, int height, int format) {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        if (data != null) {
            data.position(0);
        }
        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES30.GL_UNSIGNED_BYTE, data);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        checkGlError("updateImageTexture");
    }

    /**
     * Creates an external texture for a SurfaceTexture fed by a decoder or the camera.
     */
    public static int createOESTextureObject() {
        int texture = genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return texture;
    }

    public static void deleteTexture(int texture) {
        if (texture != 0) {
            GLES30.glDeleteTextures(1, new int[] {texture}, 0);
        }
    }

    public static void deleteTextures(int[] textures) {
        if (textures != null && textures.length > 0) {
            GLES30.glDeleteTextures(textures.length, textures, 0);
        }
    }

    private static int genTexture(int target) {
        int[] textures = new int[1];
        GLES30.glGenTextures(1, textures, 0);
        GLES30.glBindTexture(target, textures[0]);
        setTextureParameters(target);
        return textures[0];
    }

    private static void setTextureParameters(int target) {
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
    }
}
