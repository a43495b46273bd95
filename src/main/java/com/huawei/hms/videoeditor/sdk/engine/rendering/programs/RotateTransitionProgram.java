/*
 * Builds a GL program for a spinning blur transition between two textures and chooses one of two
 * fragment shaders by the type argument. The vertex shader passes positions through untransformed.
 * The fragment shader turns progress into an eased rotation of each pixel about the image centre
 * and blurs along that arc, using inTexture in the first half, outTexture in the second, and
 * outTexture unblurred at the end. initLoc fetches the attribute and uniform locations that the
 * getters and both setUniforms overloads use. The class binds no textures, so the caller binds
 * both and sets the two sampler locations to their units.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Rotating blur transition from the input texture to the output texture.
 */
public class RotateTransitionProgram extends ShaderProgram {
    public int mPositionHandle;
    public int mTextureCoordinateHandle;
    /**
     * Location of the inTexture sampler uniform, not a texture name; the caller sets it to the
     * unit holding the texture shown in the first half.
     */
    public int inputTexture;
    /**
     * Location of the outTexture sampler uniform, read in the second half and after the transition
     * ends.
     */
    public int outputTexture;
    /**
     * Location of u_progress, written by setUniforms(float).
     */
    public int mProgressHandle;
    /**
     * Location of the int uniform inputHeight; together with inputWidth it forms the pixel
     * resolution in which the shader rotates and blurs.
     */
    public int inputHeightHandle;
    public int inputWidthHandle;

    /**
     * Texture coordinates arrive as vec4 but only xy is used, and no matrix is applied, so
     * aPosition must already be in clip space.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTextureCoord = aTextureCoord.xy;\n" +
                    "}\n";

    /**
     * Progress is scaled by 1.01 so that the final frames pass t 1.0: progress 0.99 gives t 0.9999
     * and still blurs outTexture, while 1.0 gives 1.01 and samples outTexture directly. The eased
     * value turns each pixel a full 2π about the centre over the transition, reaching π at t 0.5,
     * where the source switches from inTexture to outTexture. Blur intensity is t × 2 in the first
     * half and (1 − t) × 2 in the second, so it peaks at 1 on the switch and falls to 0 as the
     * rotation completes its turn.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "#define textureCoordinate vTextureCoord\n" +
                    "\n" +
                    "uniform int inputHeight; \n" +
                    "uniform int inputWidth;\n" +
                    "\n" +
                    "uniform sampler2D inTexture;\n" +
                    "uniform sampler2D outTexture;\n" +
                    "\n" +
                    "uniform float u_progress;\n" +
                    "\n" +
                    "#define PI 3.14159265\n" +
                    "\n" +
                    "float easeInOutCubic(float x)\n" +
                    "{\n" +
                    "\treturn x < 0.5 ? 2.0 * x * x : 1.0 - pow( -2.0 * x + 2.0, 3.0 ) / 2.0;\n" +
                    "}\n" +
                    "vec2 rotate(vec2 videoImageCoord,vec2 centerImageCoord,float radianAngle)\n" +
                    "{\n" +
                    "    vec2 rotateCenter = centerImageCoord;\n" +
                    "    float rotateAngle = radianAngle ;\n" +
                    "    float cos=cos(rotateAngle);\n" +
                    "    float sin=sin(rotateAngle);      \n" +
                    "    mat3 rotateMat=mat3(cos,-sin,0.0,\n" +
                    "                        sin,cos,0.0,\n" +
                    "                        0.0,0.0,1.0);\n" +
                    "    vec3 deltaOffset;\n" +
                    "    deltaOffset = rotateMat*vec3(videoImageCoord.x- rotateCenter.x,videoImageCoord.y- rotateCenter.y,1.0);\n" +
                    "    videoImageCoord.x = deltaOffset.x+rotateCenter.x;\n" +
                    "    videoImageCoord.y = deltaOffset.y+rotateCenter.y;\n" +
                    "    return videoImageCoord;\n" +
                    "}\n" +
                    "\n" +
                    "vec3 rotateBlur(sampler2D tex,vec2 center,vec2 resolution,vec2 curCoord,float intensity)\n" +
                    "{\n" +
                    "\tvec2 dxy = curCoord - center;\n" +
                    "\tfloat r = length(dxy);\n" +
                    "\tfloat angle = atan(dxy.y,dxy.x);\n" +
                    "\tint num = 15;\n" +
                    "\n" +
                    "\tvec3 color = vec3(0.0);\n" +
                    "\tfloat step = 0.01;\n" +
                    "\tfor(int i = 0; i < num; i++)\n" +
                    "\t{\n" +
                    "\t   angle += (step * intensity);\n" +
                    "\t   \n" +
                    "\t   float  newX = r*cos(angle) + center.x;  \n" +
                    "\t   float  newY = r*sin(angle) + center.y;  \n" +
                    "\t   newX = abs(newX);\n" +
                    "\t   if(newX > resolution.x)\n" +
                    "\t   \t\tnewX = resolution.x - mod(newX,resolution.x);\n" +
                    "\t   newY = abs(newY);\n" +
                    "\t   if(newY > resolution.y)\n" +
                    "\t   \t\tnewY = resolution.y - mod(newY,resolution.y);\t   \n" +
                    "\n" +
                    "\t   color += texture2D(tex, vec2(newX, newY)/resolution).rgb;\n" +
                    "\t}\n" +
                    "\tcolor /= float(num);\t\n" +
                    "\treturn color;\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "\tvec2 resolution = vec2(inputWidth,inputHeight);\n" +
                    "\tvec2 rotateCenter = resolution * 0.5;\n" +
                    "\tvec2 realCoord = textureCoordinate * resolution;\n" +
                    "\n" +
                    "\tfloat t = u_progress * 1.01;\n" +
                    "\t// float bezier = pow((1.0 - t),3.0) * 0.25 + 3.0 * t * pow(1.0 - t,2.0) * 0.1 + \n" +
                    "\t// \t\t\t\t3.0 * t * t * (1.0 - t) * 0.25 + pow(t,3.0);\n" +
                    "\tfloat bezier = easeInOutCubic(t);\n" +
                    "\n" +
                    "\n" +
                    "\tvec3 resultColor = vec3(0.0);\n" +
                    "\trealCoord = rotate(realCoord,rotateCenter,bezier * PI * 2.0);\n" +
                    "\tif(t <= 0.5)\n" +
                    "\t{\n" +
                    "\t\tresultColor = rotateBlur(inTexture,rotateCenter,resolution,realCoord,t * 2.0);\n" +
                    "\t}\n" +
                    "\telse if(t > 0.5 && t <= 1.0)\n" +
                    "\t{\n" +
                    "\t\tresultColor = rotateBlur(outTexture,rotateCenter,resolution,realCoord,(1.0 - t) * 2.0);\n" +
                    "\t}\n" +
                    "\telse\n" +
                    "\t{\n" +
                    "\t\tresultColor = texture2D(outTexture,textureCoordinate).rgb;\n" +
                    "\t}\n" +
                    "\n" +
                    "\tgl_FragColor = vec4(resultColor,1.0);\n" +
                    "}";

    /**
     * Same as FRAGMENT_SHADER except for two lines: the rotation angle is negated, so it turns the
     * other way, and the first half of the easing is 4x³ instead of 2x². Both curves reach 0.5 at
     * x 0.5, but at x 0.25 this one gives 0.0625 against 0.125, so the spin starts more slowly. In
     * both shaders mat3 fills column by column, so rotate returns centre + (dx·cos + dy·sin,
     * −dx·sin + dy·cos). Working in pixels rather than 0..1 coordinates keeps the rotation from
     * stretching non-square frames.
     */
    public static final String FRAGMENT_SHADER2 =
            "precision highp float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "#define textureCoordinate vTextureCoord\n" +
                    "\n" +
                    "uniform int inputHeight; \n" +
                    "uniform int inputWidth;\n" +
                    "\n" +
                    "uniform sampler2D inTexture;\n" +
                    "uniform sampler2D outTexture;\n" +
                    "\n" +
                    "uniform float u_progress;\n" +
                    "\n" +
                    "#define PI 3.14159265\n" +
                    "\n" +
                    "float easeInOutCubic(float x)\n" +
                    "{\n" +
                    "\treturn x < 0.5 ? 4.0 * x * x * x: 1.0 - pow( -2.0 * x + 2.0, 3.0 ) / 2.0;\n" +
                    "}\n" +
                    "vec2 rotate(vec2 videoImageCoord,vec2 centerImageCoord,float radianAngle)\n" +
                    "{\n" +
                    "    vec2 rotateCenter = centerImageCoord;\n" +
                    "    float rotateAngle = radianAngle ;\n" +
                    "    float cos=cos(rotateAngle);\n" +
                    "    float sin=sin(rotateAngle);      \n" +
                    "    mat3 rotateMat=mat3(cos,-sin,0.0,\n" +
                    "                        sin,cos,0.0,\n" +
                    "                        0.0,0.0,1.0);\n" +
                    "    vec3 deltaOffset;\n" +
                    "    deltaOffset = rotateMat*vec3(videoImageCoord.x- rotateCenter.x,videoImageCoord.y- rotateCenter.y,1.0);\n" +
                    "    videoImageCoord.x = deltaOffset.x+rotateCenter.x;\n" +
                    "    videoImageCoord.y = deltaOffset.y+rotateCenter.y;\n" +
                    "    return videoImageCoord;\n" +
                    "}\n" +
                    "\n" +
                    "vec3 rotateBlur(sampler2D tex,vec2 center,vec2 resolution,vec2 curCoord,float intensity)\n" +
                    "{\n" +
                    "\tvec2 dxy = curCoord - center;\n" +
                    "\tfloat r = length(dxy);\n" +
                    "\tfloat angle = atan(dxy.y,dxy.x);\n" +
                    "\tint num = 15;\n" +
                    "\n" +
                    "\tvec3 color = vec3(0.0);\n" +
                    "\tfloat step = 0.01;\n" +
                    "\tfor(int i = 0; i < num; i++)\n" +
                    "\t{\n" +
                    "\t   angle += (step * intensity);\n" +
                    "\t   \n" +
                    "\t   float  newX = r*cos(angle) + center.x;  \n" +
                    "\t   float  newY = r*sin(angle) + center.y;  \n" +
                    "\t   newX = abs(newX);\n" +
                    "\t   if(newX > resolution.x)\n" +
                    "\t   \t\tnewX = resolution.x - mod(newX,resolution.x);\n" +
                    "\t   newY = abs(newY);\n" +
                    "\t   if(newY > resolution.y)\n" +
                    "\t   \t\tnewY = resolution.y - mod(newY,resolution.y);\t   \n" +
                    "\n" +
                    "\t   color += texture2D(tex, vec2(newX, newY)/resolution).rgb;\n" +
                    "\t}\n" +
                    "\tcolor /= float(num);\t\n" +
                    "\treturn color;\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "\tvec2 resolution = vec2(inputWidth,inputHeight);\n" +
                    "\tvec2 rotateCenter = resolution * 0.5;\n" +
                    "\tvec2 realCoord = textureCoordinate * resolution;\n" +
                    "\n" +
                    "\tfloat t = u_progress * 1.01;\n" +
                    "\t// float bezier = pow((1.0 - t),3.0) * 0.25 + 3.0 * t * pow(1.0 - t,2.0) * 0.1 + \n" +
                    "\t// \t\t\t\t3.0 * t * t * (1.0 - t) * 0.25 + pow(t,3.0);\n" +
                    "\tfloat bezier = easeInOutCubic(t);\n" +
                    "\n" +
                    "\n" +
                    "\tvec3 resultColor = vec3(0.0);\n" +
                    "\trealCoord = rotate(realCoord,rotateCenter,-bezier * PI * 2.0);\n" +
                    "\tif(t <= 0.5)\n" +
                    "\t{\n" +
                    "\t\tresultColor = rotateBlur(inTexture,rotateCenter,resolution,realCoord,t * 2.0);\n" +
                    "\t}\n" +
                    "\telse if(t > 0.5 && t <= 1.0)\n" +
                    "\t{\n" +
                    "\t\tresultColor = rotateBlur(outTexture,rotateCenter,resolution,realCoord,(1.0 - t) * 2.0);\n" +
                    "\t}\n" +
                    "\telse\n" +
                    "\t{\n" +
                    "\t\tresultColor = texture2D(outTexture,textureCoordinate).rgb;\n" +
                    "\t}\n" +
                    "\n" +
                    "\tgl_FragColor = vec4(resultColor,1.0);\n" +
                    "}";

    // type 0 rotates one way, any other value uses the opposite direction
    public RotateTransitionProgram(int type) {
        // Besides direction, the two shaders ease the first half differently, as FRAGMENT_SHADER2
        // describes.
        super(VERTEX_SHADER, type == 0 ? FRAGMENT_SHADER : FRAGMENT_SHADER2);
    }

    @Override
    public void initLoc() {
        // The two sampler locations are stored in inputTexture and outputTexture, which the
        // getters return for the caller's glUniform1i calls.
        inputTexture = GLES30.glGetUniformLocation(mProgramHandle, "inTexture");
        outputTexture = GLES30.glGetUniformLocation(mProgramHandle, "outTexture");
        // Exposed through getPositionHandle and getTextureCoordinateHandle so the caller can point
        // its vertex and texture-coordinate buffers at them.
        mPositionHandle = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        mTextureCoordinateHandle = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        mProgressHandle = GLES30.glGetUniformLocation(mProgramHandle, "u_progress");

        inputHeightHandle = GLES30.glGetUniformLocation(mProgramHandle, "inputHeight");
        inputWidthHandle = GLES30.glGetUniformLocation(mProgramHandle, "inputWidth");
    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordinateHandle() {
        return mTextureCoordinateHandle;
    }

    public int getInputTexture() {
        return inputTexture;
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    /**
     * At progress 0 both the rotation angle and the blur intensity are 0, so the frame is
     * inTexture unchanged. Values are not clamped here, so any progress above 1 also shows
     * outTexture plainly.
     */
    public void setUniforms(float progress) {
        GLES30.glUniform1f(mProgressHandle, progress);
        GlUtil.checkGlError("glUniform1f");
    }

    /**
     * Height comes first, matching the parameter order, so swapping the arguments transposes the
     * resolution. The shader works in pixels from these values: rotateBlur takes 15 samples,
     * stepping the angle by 0.01 × intensity (a span of 0.15 rad at intensity 1), and averages
     * them. It folds samples that fall outside the frame back in, so with width 1000 an x of 1030
     * becomes 970 and an x of −20 becomes 20.
     */
    public void setUniforms(int inputHeight, int inputWidth) {
        GLES30.glUniform1i(inputHeightHandle, inputHeight);
        GlUtil.checkGlError("glUniform1i");
        GLES30.glUniform1i(inputWidthHandle, inputWidth);
        GlUtil.checkGlError("glUniform1i");
    }
}
