/*
 * Declares the native entry points that ImageEditInterface calls; their bodies come from libraries
 * loaded with System.loadLibrary, and calling one before its library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.huawei.hms.mlkit.imageedit;

public class ImageEditJNI {
    public static final String TAG = ImageEditJNI.class.getSimpleName();

    /**
     * kind selects the model slot; callers pass 0 for the generate model and 1 for the imitate
     * model.
     */
    public static native void setModel(byte[] model, int modelSize, int kind);

    public static native void deleteModel();

    public static native int getFilterMode(byte[] params);

    /**
     * The array declarator placed after the parameters makes the return type float[].
     */
    public static native float getFilterCoefficients(byte[] params)[];

    public static native float getFilterLevel(byte[] params);

    public static native byte[] generate(int[] pixels, int imageWidth, int imageHeight);

    public static native byte[] imitate(int[] content, int width_c, int height_c, int[] filtered, int width_f, int height_f, byte[] base);

    public static native int[] applyGenerateFilters(int[] originImg, float[] params, int imageWidth, int imageHeight, float level);

    public static native int[] applyImitateFilters(int[] originImg, float[] params, int imageWidth, int imageHeight);

    public static native int[] applyGenerateFiltersGles(int[] originImg, float[] params, int imageWidth, int imageHeight, float level);

    public static native int[] applyImitateFiltersGles(int[] originImg, float[] params, int imageWidth, int imageHeight);

    /**
     * channel receives the kind argument of ImageEditInterface.regulate.
     */
    public static native int[] regulate(int[] imgBytes1, int[] imgBytes2, int imageWidth, int imageHeight, float alpha, int channel);

    public static native int[] regulateOpengl(int[] imgBytes1, int[] imgBytes2, int imageWidth, int imageHeight, float alpha, int channel);

    public static native boolean applyFilterByTextureID(int textureID, byte[] filterBytes, int width, int height, float degree);

    public static native void loadEnhanceModel(byte[] model, int modelSize);

    public static native void deleteEnhanceModel();

    public static native float[] enhanceParams(int[] img, int imageWidth, int imageHeight);

    public static native int[] enhanceAdjust(int[] img, int imageWidth, int imageHeight, float[] params);

    public static native int[] enhanceAdjustGles(int[] img, int imageWidth, int imageHeight, float[] params);

    public static native int[] dehaze(int[] img, int width, int high);

    /**
     * The returned int is stored as useOpengl, where 1 enables the GLES variants.
     */
    public static native int glesPipeBuild();

}
