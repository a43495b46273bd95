/*
 * Java-side bridge that turns Bitmaps into row-major ARGB int arrays, calls the native routines in
 * ImageEditJNI, and wraps each returned pixel array in a new ARGB_8888 bitmap of the same size.
 * Two static fields hold shared state: baseBuffer is passed to every imitate call, and useOpengl
 * picks the GLES or CPU variant of each routine. Both initializers set models, base data and the
 * GLES flag, so they must run before the filter and enhance routines are used.
 */
package com.huawei.hms.mlkit.imageedit;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageEditInterface {
    public static final String TAG = "ImageEditInterface";
    /**
     * Set by initialize only when all three buffers are non-null; passed to the native imitate
     * call.
     */
    public static byte[] baseBuffer = null;
    /**
     * 1 selects the GLES native variants and any other value the CPU ones; every routine here
     * reads it.
     */
    public static int useOpengl = 0;

    public static void initialize(byte[] model_generate, byte[] model_imitate, byte[] base, boolean isSupportES) {
        if (model_generate != null && model_imitate != null && base != null) {
            // Generate and imitate models are registered under native kinds 0 and 1.
            ImageEditJNI.setModel(model_generate, model_generate.length, 0);
            ImageEditJNI.setModel(model_imitate, model_imitate.length, 1);
            baseBuffer = base;
        }
        // The GLES pipeline is built at most once while it succeeds. With ES support, a flag of 0
        // builds it and stores the native result, and a flag of 1 stays 1; without support the
        // flag is forced to 0. Any other stored value is reset to 0 on the next call.
        if (isSupportES && useOpengl == 0) {
            useOpengl = ImageEditJNI.glesPipeBuild();
        } else if (isSupportES && useOpengl == 1) {
            useOpengl = 1;
        } else {
            useOpengl = 0;
        }
    }

    public static void releaseAllModels() {
        ImageEditJNI.deleteModel();
    }

    public static int getMode(byte[] filterBytes) {
        return ImageEditJNI.getFilterMode(filterBytes);
    }

    public static byte[] filterGenerate(Bitmap inputImage) {
        int inputImageWidth = inputImage.getWidth();
        int inputImageHeight = inputImage.getHeight();
        int[] ImagePixels = new int[inputImageWidth * inputImageHeight];
        // getPixels fills the array row by row with a stride equal to the width, one ARGB int per
        // pixel.
        inputImage.getPixels(ImagePixels, 0, inputImageWidth, 0, 0, inputImageWidth, inputImageHeight);
        return ImageEditJNI.generate(ImagePixels, inputImageWidth, inputImageHeight);
    }

    public static byte[] filterImitate(Bitmap contentImage, Bitmap filteredImage) {
        int contentImageWidth = contentImage.getWidth();
        int contentImageHeight = contentImage.getHeight();
        int[] contentImagePixels = new int[contentImageWidth * contentImageHeight];
        contentImage.getPixels(contentImagePixels, 0, contentImageWidth, 0, 0, contentImageWidth, contentImageHeight);
        int filteredImageWidth = filteredImage.getWidth();
        int filteredImageHeight = filteredImage.getHeight();
        int[] filteredImagePixels = new int[filteredImageWidth * filteredImageHeight];
        filteredImage.getPixels(filteredImagePixels, 0, filteredImageWidth, 0, 0, filteredImageWidth, filteredImageHeight);
        // Both images go in at their own sizes, together with the base data from initialize.
        return ImageEditJNI.imitate(contentImagePixels, contentImageWidth, contentImageHeight, filteredImagePixels, filteredImageWidth, filteredImageHeight, baseBuffer);
    }

    public static Bitmap applyFilter(Bitmap inputImage, byte[] filterBytes) {
        // The native filter mode picks the routine: 0 applies generated-filter coefficients scaled
        // by a level read from the bytes, and 1 applies imitated-filter coefficients; any other
        // mode returns null.
        int mode = ImageEditJNI.getFilterMode(filterBytes);
        Bitmap transImage = null;
        // Coefficients are read once before the branch, and both modes use them.
        float[] pureFilterData = ImageEditJNI.getFilterCoefficients(filterBytes);
        if (mode == 0) {
            int imageWidth = inputImage.getWidth();
            // Gets the height of the image to process
            int imageHeight = inputImage.getHeight();

            // Creates a new temporary array, using a pixel array using the height and width of the original image
            int[] pixels = new int[imageWidth *
                    imageHeight];
            // Gets all pixels in the original image
            inputImage.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            float filter_level = ImageEditJNI.getFilterLevel(filterBytes);
            int[] resultPixels = null;
            if (useOpengl == 1) {
                resultPixels = ImageEditJNI.applyGenerateFiltersGles(pixels, pureFilterData, imageWidth, imageHeight, filter_level);
                transImage = Bitmap.createBitmap(resultPixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            } else {
                resultPixels = ImageEditJNI.applyGenerateFilters(pixels, pureFilterData, imageWidth, imageHeight, filter_level);
                transImage = Bitmap.createBitmap(resultPixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
        }
        if (mode == 1) {
            int imageWidth = inputImage.getWidth();
            // Gets the height of the image to process
            int imageHeight = inputImage.getHeight();

            // Creates a new temporary array, using a pixel array using the height and width of the original image
            int[] pixels = new int[imageWidth * imageHeight];
            // Gets all pixels in the original image
            inputImage.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            int[] resultPixels = null;
            if (useOpengl == 1) {
                resultPixels = ImageEditJNI.applyImitateFiltersGles(pixels, pureFilterData,
                        imageWidth, imageHeight);
                transImage = Bitmap.createBitmap(resultPixels, 0, imageWidth, imageWidth,
                        imageHeight, Bitmap.Config.ARGB_8888);
            } else {
                resultPixels = ImageEditJNI.applyImitateFilters(pixels, pureFilterData, imageWidth, imageHeight);
                transImage = Bitmap.createBitmap(resultPixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
        }
        return transImage;
    }

    /**
     * Both images are read with the first image's width and height, so filteredContent must be at
     * least that large; kind is passed through as the native channel argument.
     */
    public static Bitmap regulate(Bitmap originContent, Bitmap filteredContent, float degree, int kind) {
        int contentWidth = originContent.getWidth();
        int contentHeight = originContent.getHeight();
        int[] origin = new int[contentWidth * contentHeight];
        int[] filter = new int[contentWidth * contentHeight];
        originContent.getPixels(origin, 0, contentWidth, 0, 0, contentWidth, contentHeight);
        filteredContent.getPixels(filter, 0, contentWidth, 0, 0, contentWidth, contentHeight);

        int[] result = null;
        if (useOpengl == 1) {
            result = ImageEditJNI.regulateOpengl(origin, filter, originContent.getWidth(), originContent.getHeight(), degree, kind);
        } else {
            result = ImageEditJNI.regulate(origin, filter, originContent.getWidth(), originContent.getHeight(), degree, kind);
        }
        return Bitmap.createBitmap(result, 0, contentWidth, contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
    }

    public static boolean applyFilterByTextureID(int textuteID, byte[] filterBytes, int width, int height, float degree) {
        // Thin pass-through; the native side reports success as a boolean.
        return ImageEditJNI.applyFilterByTextureID(textuteID, filterBytes, width, height, degree);
    }

    /**
     * Loads the enhance model when one is given, then applies the same GLES-flag rule as
     * initialize, so whichever initializer runs later sets the final flag.
     */
    public static void initializeEnhance(byte[] model_enhance, boolean isSupportES) {
        if (model_enhance != null) {
            ImageEditJNI.loadEnhanceModel(model_enhance, model_enhance.length);
        }
        if (isSupportES && useOpengl == 0) {
            useOpengl = ImageEditJNI.glesPipeBuild();
        } else if (isSupportES && useOpengl == 1) {
            useOpengl = 1;
        } else {
            useOpengl = 0;
        }
    }

    public static void deleteEnhanceModel() {
        ImageEditJNI.deleteEnhanceModel();
    }

    public static List<List<Float>> imageEnhance(Bitmap inputImage) {
        if (inputImage == null) {
            return null;
        }
        int imageWidth = inputImage.getWidth();
        int imageHeight = inputImage.getHeight();

        int[] image = new int[imageWidth *
                imageHeight];
        inputImage.getPixels(image, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        float[] result = ImageEditJNI.enhanceParams(image, imageWidth, imageHeight);
        List<List<Float>> resultParams = new ArrayList<>();
        // Splits the native result into 3 lists of 7 values, list n holding result[7n] to
        // result[7n+6], so list 1 holds indices 7 to 13. The native array must hold at least 21
        // floats.
        for (int num = 0; num < 3; num++) {
            List<Float> temp = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                temp.add(result[num * 7 + i]);
            }
            resultParams.add(temp);
        }
        return resultParams;
    }

    public static Bitmap enhanceAdjust(Bitmap inputImage, List<Float> params) {
        if (inputImage == null) {
            return null;
        }
        int imageWidth = inputImage.getWidth();
        int imageHeight = inputImage.getHeight();

        int[] image = new int[imageWidth *
                imageHeight];
        inputImage.getPixels(image, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        // Unboxes the list into a float array of the same length; a null element would throw
        // NullPointerException.
        float[] paramsF = new float[params.size()];
        for (int i = 0; i < params.size(); i++) {
            paramsF[i] = params.get(i);
        }

        int[] resultPixels = null;
        if (useOpengl == 1) {
            resultPixels = ImageEditJNI.enhanceAdjustGles(image, imageWidth, imageHeight,
                    paramsF);
        } else {
            resultPixels = ImageEditJNI.enhanceAdjust(image, imageWidth, imageHeight, paramsF);
        }
        return Bitmap.createBitmap(resultPixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap imageDehaze(Bitmap inputImage) {
        if (inputImage == null) {
            return null;
        }
        int imageWidth = inputImage.getWidth();
        int imageHeight = inputImage.getHeight();

        int[] image = new int[imageWidth *
                imageHeight];
        inputImage.getPixels(image, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        // Only the CPU dehaze routine exists, so useOpengl is not consulted.
        int[] resultPixels = ImageEditJNI.dehaze(image, imageWidth, imageHeight);
        return Bitmap.createBitmap(resultPixels, 0, imageWidth, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }
}
