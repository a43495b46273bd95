/*
 * Serves image-edit requests as one process-wide singleton behind a remote stub. initialize loads
 * three native libraries and four asset buffers into static fields. detect runs one edit per call
 * through ImageEditInterface, and destroy frees the native models. The model buffers are static
 * and volatile, so every caller shares them, and each one is read from assets only while it is
 * still null. Model-backed modes in detect check their buffer and return null if initialize has
 * not filled it. detect shrinks large inputs before editing and scales the result back to the
 * caller's size.
 */
package com.huawei.hms.mlkit.imageedit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.imageedit.common.IRemoteImageEditDelegate;
import com.huawei.hms.mlkit.imageedit.common.ImageEditFrameParcel;
import com.huawei.hms.mlkit.imageedit.common.ImageEditOptionsParcel;
import com.huawei.hms.mlkit.imageedit.common.ImageEditParcel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * this class is remote delegate class.
 */
@KeepOriginal
public class ImageEditImpl extends IRemoteImageEditDelegate.Stub {
    /**
     * detect switches on these values; MODE_TEXTURE_ID_FILTER is read from the options parcel only
     * when no frame is given.
     */
    public static final int MODE_APPLY_FILTER = 0;
    public static final int MODE_GENERATE_FILTER = 1;
    public static final int MODE_IMITATE_FILTER = 2;
    public static final int MODE_DEHAZE_IMAGE = 3;
    public static final int MODE_ENHANCE_IMAGE = 4;
    public static final int MODE_REGULATE = 5;
    public static final int MODE_TEXTURE_ID_FILTER = 7;
    /**
     * Common Parameters.
     */
    public static final String TAG = "ImageEdit_ImageEditImpl";
    public static final String MODULE_NAME = "MLKitImageEdit";
    /**
     * Raw asset bytes cached across calls; a non-null value makes loadModel skip the reload, and
     * destroy does not clear them.
     */
    public static volatile byte[] modelBufferGenerateFilter = null;
    public static volatile byte[] modelBufferImitateFilter = null;
    public static volatile byte[] modelBufferEnhanceImage = null;
    /**
     * Three-bytes-per-pixel copy of the base.bin image, filled by the BASE_VARIABLES branch of
     * loadModel.
     */
    public static volatile byte[] baseVariables = null;
    /**
     * Used only as a loadModel task key, distinct from every MODE_ value.
     */
    public static final int BASE_VARIABLES = 6;
    /**
     * Unwrapped in initialize; null until then.
     */
    public Context myContext = null;

    private ImageEditImpl() {
    }

    /**
     * returns the singleton instance.
     *
     * @return ImageEditImpl
     */
    public static ImageEditImpl getInstance() {
        // Holder is initialized on first access, so the instance is created lazily and once, under
        // the JVM's class-initialization guarantee.
        return Holder.sInstance;
    }

    /**
     * this method implement base class initialize method,used to load the image edit libraries and models
     * and initialize the image edit engine.
     *
     * @param iObjectWrapper wrapped Context
     * @param imageEditOptionsParcel ImageEditOptionsParcel
     * @return int
     */
    @KeepOriginal
    @Override
    public int initialize(IObjectWrapper iObjectWrapper, ImageEditOptionsParcel imageEditOptionsParcel) {
        myContext = (Context) ObjectWrapper.unwrap(iObjectWrapper);
        // Decided before any native setup and passed to both native initializers, which use it to
        // pick the GLES or CPU routines.
        boolean isSupportES3 = isSupportOpenglES3(myContext);

        SmartLog.i(TAG, "initialize|[huawei_module_mlkit_imageedit]|[10002300]");
        // A missing library is logged and the Error is rethrown rather than turned into -1, so the
        // caller sees it.
        try {
            System.loadLibrary("colorfilter");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e(TAG, "load library fail!");
            throw e;
        }
        // All three assets must load for the filter engine; if any buffer is still null,
        // initialization stops with -1 before the enhance library is touched.
        loadModel(myContext, "generate.ms", MODE_GENERATE_FILTER);
        loadModel(myContext, "imitate.ms", MODE_IMITATE_FILTER);
        loadModel(myContext, "base.bin", BASE_VARIABLES);
        if (modelBufferGenerateFilter != null && modelBufferImitateFilter != null && baseVariables != null) {
            ImageEditInterface.initialize(modelBufferGenerateFilter, modelBufferImitateFilter, baseVariables,
                    isSupportES3);
        } else {
            SmartLog.e(TAG, "load model fail!");
            return -1;
        }
        try {
            System.loadLibrary("enhance");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e(TAG, "load library fail!");
            throw e;
        }
        // The enhance stage repeats the same pattern: load the library, load the asset, initialize
        // natively, or return -1.
        loadModel(myContext, "enhance.mnn", MODE_ENHANCE_IMAGE);
        if (modelBufferEnhanceImage != null) {
            ImageEditInterface.initializeEnhance(modelBufferEnhanceImage, isSupportES3);
        } else {
            SmartLog.e(TAG, "load enhance model fail!");
            return -1;
        }
        try {
            // Dehaze needs no model, only its library; a 0 return means every stage above
            // completed.
            System.loadLibrary("dehaze");
        } catch (UnsatisfiedLinkError e) {
            SmartLog.e(TAG, "load dehaze library fail!");
            throw e;
        }
        return 0;
    }

    /**
     * Reads one asset into the static buffer chosen by task_type and does nothing if that buffer
     * is already set; task_type values other than the four handled are ignored. An IOException
     * leaves the buffer null, which initialize reports as -1.
     */
    public static void loadModel(Context context, String name, int task_type) {
        if (task_type == MODE_ENHANCE_IMAGE) {
            if (modelBufferEnhanceImage != null) {
                return;
            }
            try {
                InputStream is = context.getAssets().open(name);
                // The array is sized from available() and filled by a single read, whose byte
                // count is only logged.
                byte[] da = new byte[is.available()];
                int ret = is.read(da);
                SmartLog.i(TAG, "MODE_ENHANCE_IMAGE" + ret);
                is.close();
                modelBufferEnhanceImage = da;
            } catch (IOException e) {
                // The asset is missing or unreadable; the buffer stays unset.
            }
        } else if (task_type == MODE_GENERATE_FILTER) {
            if (modelBufferGenerateFilter != null) {
                return;
            }
            try {
                InputStream is = context.getAssets().open(name);
                byte[] da = new byte[is.available()];
                int ret = is.read(da);
                SmartLog.i(TAG, "MODE_GENERATE_FILTER" + ret);
                is.close();
                modelBufferGenerateFilter = da;
            } catch (IOException e) {
                // The asset is missing or unreadable; the buffer stays unset.
            }
        } else if (task_type == MODE_IMITATE_FILTER) {
            if (modelBufferImitateFilter != null) {
                return;
            }
            try {
                InputStream is = context.getAssets().open(name);
                byte[] da = new byte[is.available()];
                int ret = is.read(da);
                SmartLog.i(TAG, "MODE_IMITATE_FILTER" + ret);
                is.close();
                modelBufferImitateFilter = da;
            } catch (IOException e) {
                // The asset is missing or unreadable; the buffer stays unset.
            }
        } else if (task_type == BASE_VARIABLES) {
            if (baseVariables != null) {
                return;
            }
            try {
                InputStream is = context.getAssets().open(name);
                // base.bin is decoded as an image, not copied raw; a failed decode returns null
                // and leaves baseVariables unset.
                Bitmap baseBitMap = BitmapFactory.decodeStream(is);
                is.close();
                if (baseBitMap != null) {
                    int w = baseBitMap.getWidth();
                    int h = baseBitMap.getHeight();
                    int[] img_ = new int[w * h];
                    baseBitMap.getPixels(img_, 0, w, 0, 0, w, h);
                    // Three bytes per pixel with alpha dropped, low byte first: pixel 0xFF112233
                    // becomes 0x33, 0x22, 0x11, and a 4x2 image gives 24 bytes.
                    byte[] da = new byte[w * h * 3];
                    for (int i = 0; i < w * h; i++) {
                        da[i * 3] = (byte) (img_[i] & 0xFF);
                        da[i * 3 + 1] = (byte) (img_[i] >> 8 & 0xFF);
                        da[i * 3 + 2] = (byte) (img_[i] >> 16 & 0xFF);
                    }
                    baseVariables = da;
                }
            } catch (IOException e) {
                SmartLog.i(TAG, "base exception" + e.getMessage());
            } catch (IllegalArgumentException e) {
                SmartLog.i(TAG, "base exception" + e.getMessage());
            }
        }
    }

    /**
     * this method implements base class detect method,used to apply the requested edit to the image.
     *
     * @param frame ImageEditFrameParcel
     * @param imageEditOptionsParcel ImageEditOptionsParcel
     * @return List
     */
    @KeepOriginal
    @Override
    public List<ImageEditParcel> detect(ImageEditFrameParcel frame, ImageEditOptionsParcel imageEditOptionsParcel) {
        SmartLog.w(TAG, "detect|Enter!");
        List<ImageEditParcel> parcelResult = null;
        // With no frame, only the texture mode is accepted, and it is read from the options
        // parcel; every other path reads frame.filterMode.
        if (null == frame && imageEditOptionsParcel.filterMode != MODE_TEXTURE_ID_FILTER) {
            SmartLog.e(TAG, "detect|frame is null");
            throw new RuntimeException("Argument:frame must be mandatory");
        }

        byte[] iConstMapResult = null;
        boolean iDresult = false;

        // Texture path: the native call works on the given texture id, so the result parcel
        // carries no bitmap and no map, only the native success flag.
        if (null == frame) {
            byte[] iDfilterBytes = imageEditOptionsParcel.filterBytes;
            int iDtextureId = imageEditOptionsParcel.textureId;
            int w = imageEditOptionsParcel.width;
            int h = imageEditOptionsParcel.height;
            float degree = imageEditOptionsParcel.degree;

            // Missing filter bytes yield null instead of a parcel, as do the input checks below.
            if (iDfilterBytes == null) {
                SmartLog.e(TAG, "iDfilterBytes is null!!");
                return null;
            }

            iDresult = ImageEditInterface.applyFilterByTextureID(iDtextureId, iDfilterBytes, w, h, degree);

            parcelResult = new ArrayList<ImageEditParcel>();
            ImageEditParcel sElement = new ImageEditParcel(null, iConstMapResult, iDresult);
            parcelResult.add(sElement);
            return parcelResult;
        }

        Bitmap originalContentImage = frame.bitmap;
        // The second image serves as the reference for imitate and regulate.
        Bitmap originalFilteredImage = frame.contentBitmap;
        if (originalContentImage == null) {
            SmartLog.e(TAG, "detect|frame.bitmap is null");
            return null;
        }

        // Edits run on the shrunk copies; originalContentImage is kept so the size can be restored
        // at the end.
        Bitmap contentImage = resizeBitmap(originalContentImage);
        Bitmap filteredImage = null;
        if (originalFilteredImage != null) {
            filteredImage = resizeBitmap(originalFilteredImage);
        }
        // Starts as the resized input, so the map-only modes (generate, imitate) and an unknown
        // mode return the unedited image.
        Bitmap transImage = contentImage;
        int filterMode = frame.filterMode;
        switch (filterMode) {
            case MODE_APPLY_FILTER:
                byte[] filterBytes = frame.filterBytes;
                if (filterBytes == null) {
                    SmartLog.e(TAG, "filterBytes is null!!");
                    return null;
                }
                transImage = ImageEditInterface.applyFilter(contentImage, filterBytes);
                break;
            case MODE_GENERATE_FILTER:
                if (modelBufferGenerateFilter == null) {
                    SmartLog.e(TAG, "GENERATE_FILTERS not initialized!!");
                    return null;
                }
                // Produces filter bytes rather than a bitmap; they return in the parcel's byte
                // field.
                iConstMapResult = ImageEditInterface.filterGenerate(contentImage);
                break;
            case MODE_IMITATE_FILTER:
                if (modelBufferImitateFilter == null) {
                    SmartLog.e(TAG, "IMITATE_FILTERS not initialized!!");
                    return null;
                }
                if (filteredImage == null) {
                    SmartLog.e(TAG, "filteredImage is null!!");
                    return null;
                }
                iConstMapResult = ImageEditInterface.filterImitate(contentImage, filteredImage);
                break;
            case MODE_DEHAZE_IMAGE:
                transImage = ImageEditInterface.imageDehaze(contentImage);
                break;
            case MODE_ENHANCE_IMAGE:
                if (modelBufferEnhanceImage == null) {
                    SmartLog.e(TAG, "IMITATE_ENHANCE not initialized!!");
                    return null;
                }
                // Three parameter lists come back, and only the second is applied; a null or
                // shorter result yields null.
                List<List<Float>> parameters = ImageEditInterface.imageEnhance(contentImage);
                if (parameters != null && parameters.size() > 1) {
                    List<Float> enhanceParams = parameters.get(1);
                    transImage = ImageEditInterface.enhanceAdjust(contentImage, enhanceParams);
                } else {
                    return null;
                }
                break;
            case MODE_REGULATE:
                if (filteredImage == null) {
                    SmartLog.e(TAG, "filteredImage is null!!");
                    return null;
                }
                // Sizes are compared after both images were resized, because regulate reads both
                // pixel arrays with the content image's dimensions.
                if (filteredImage.getWidth() != contentImage.getWidth()
                        || filteredImage.getHeight() != contentImage.getHeight()) {
                    SmartLog.e(TAG, "filteredImage size does not match content image!!");
                    return null;
                }
                float degreeRegulate = frame.degree;
                // The last argument, 0, becomes the native channel value.
                transImage = ImageEditInterface.regulate(contentImage, filteredImage, degreeRegulate, 0);
                break;
            default:
                break;
        }

        // Example: a 10000x6000 input is edited at 5000x3000 and scaled back here to 10000x6000;
        // inputs already within the limit skip this.
        if (transImage.getWidth() != originalContentImage.getWidth() ||
                transImage.getHeight() != originalContentImage.getHeight()) {
            transImage = Bitmap.createScaledBitmap(transImage, originalContentImage.getWidth(),
                    originalContentImage.getHeight(), true);
        }
        parcelResult = new ArrayList<ImageEditParcel>();
        ImageEditParcel element = new ImageEditParcel(transImage, iConstMapResult, iDresult);
        parcelResult.add(element);
        return parcelResult;
    }

    /**
     * this method implements base class destroy method,used to release the image edit models.
     *
     * @return int
     */
    @KeepOriginal
    @Override
    public int destroy() throws RemoteException {
        // Frees both native model sets; the static Java buffers stay set, so a later initialize
        // reuses them without rereading assets.
        SmartLog.i(TAG, "destroy...");
        ImageEditInterface.releaseAllModels();
        ImageEditInterface.deleteEnhanceModel();
        return 0;
    }

    /**
     * Limits the longer side to 5000 pixels and keeps the aspect ratio: 10000x6000 scales by 0.5
     * to 5000x3000, while 5000x100 keeps its size. A scaled bitmap is created in both cases.
     */
    private Bitmap resizeBitmap(Bitmap bitmap) {
        int MAX_AREA = 5000;

        int currentWidth = bitmap.getWidth();
        int currentHeight = bitmap.getHeight();
        int areaBitmap = Math.max(currentWidth, currentHeight);

        int scaleWidth;
        int scaleHeight;
        if (areaBitmap > MAX_AREA) {
            float scale = MAX_AREA / (float)areaBitmap;
            scaleWidth = Math.round(currentWidth * scale);
            scaleHeight = Math.round(currentHeight * scale);
        } else {
            scaleWidth = currentWidth;
            scaleHeight = currentHeight;
        }

        Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);

        return newbitmap;
    }

    /**
     * True only when reqGlEsVersion is at least 0x3000; a null context yields false without
     * querying ActivityManager.
     */
    private boolean isSupportOpenglES3(Context context) {
        if (context == null) {
            return false;
        }
        int support = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        support = info.reqGlEsVersion >= 0x3000 ? 1 : 0;
        return support == 1;
    }

    /**
     * Singleton.
     */
    private static final class Holder {
        public static ImageEditImpl sInstance = new ImageEditImpl();
    }
}
