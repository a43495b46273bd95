/*
 * Connects parcel-based detector requests to the native face engine in MLFaceJNI. initializeEngine
 * loads the native library and model paths, folds the detector options into one config bitmask and
 * passes both to the native initializer. detect turns a FaceFrameParcel into a JNIFrame, lets the
 * shared jni instance fill a JNIFace list, and maps each face, with its contours and landmarks,
 * into a FaceParcel. release unloads the native models, and MLFaceDetectorImpl calls these as
 * initialize, detect per frame, then destroy.
 */
package com.huawei.hms.mlkit.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.RemoteException;

import com.huawei.hms.ml.common.face.FaceContourParcel;
import com.huawei.hms.ml.common.face.FaceDetectorOptionsParcel;
import com.huawei.hms.ml.common.face.FaceFrameParcel;
import com.huawei.hms.ml.common.face.FaceParcel;
import com.huawei.hms.ml.common.face.LandmarkParcel;
import com.huawei.hms.ml.common.face.MLVisionPointParcel;
import com.huawei.hms.ml.common.utils.SmartLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper for Face Engine
 */
public final class FaceEngineHelper {
    /**
     * Every detect call goes through this one instance, because execute is an instance native
     * method while initialize and unloadModel are static.
     */
    public static MLFaceJNI jni = new MLFaceJNI();

    /**
     * Initialize Engine
     *
     * @param context Context
     * @param options Options
     * @return Initialize result
     */
    public static int initializeEngine(Context context, FaceDetectorOptionsParcel options) throws RemoteException {
        // Stays -1 when loadLibrary returns no paths, as after a failed library load; in that case
        // the native initializer is never called.
        int result = -1;
        try {
            List<String> modelPathList = MLFaceJNI.loadLibrary(context);
            if (!modelPathList.isEmpty()) {
                int config = 0;

                // Bit 2 of classificationMode turns on all seven classification flags 0x40 through
                // 0x1000, so classificationMode 2 alone gives 0x1FC0. Otherwise mode bit 4 maps to
                // config bit 0x40.
                if ((options.classificationMode & 2) > 0) {
                    config = config | 64 | (64 << 1) | (64 << 2) | (64 << 3) | (64 << 4) | (64 << 5)
                            | (64 << 6);
                } else if ((options.classificationMode << 4 & 64) > 0) {
                    config = config | 64;
                }

                // Each check shifts the mode left by four, so mode bit 4 << n becomes config bit
                // 64 << n. Example: mode 0x14 fails the bit-2 test and 0x14 << 4 is 0x140, so
                // config gets 0x40 above and 0x100 from the 64 << 2 check.
                if ((options.classificationMode << 4 & (64 << 1)) > 0) {
                    config = config | (64 << 1);
                }

                if ((options.classificationMode << 4 & (64 << 2)) > 0) {
                    config = config | (64 << 2);
                }

                if ((options.classificationMode << 4 & (64 << 3)) > 0) {
                    config = config | (64 << 3);
                }

                if ((options.classificationMode << 4 & (64 << 4)) > 0) {
                    config = config | (64 << 4);
                }

                if ((options.classificationMode << 4 & (64 << 5)) > 0) {
                    config = config | (64 << 5);
                }

                if ((options.classificationMode << 4 & (64 << 6)) > 0) {
                    config = config | (64 << 6);
                }

                // Tracking mode 0 adds robust tracking and mode 1 adds fast tracking; any other
                // mode keeps only the base flag 0x01.
                if (options.trackingEnabled) {
                    config = config | MLFaceJNI.ENABLE_TRACKING;
                    if (options.trackingMode == 0) {
                        config = config | MLFaceJNI.ENABLE_ROBUST_TRACKING;
                    }

                    if (options.trackingMode == 1) {
                        config = config | MLFaceJNI.ENABLE_FAST_TRACKING;
                    }
                }

                if (options.performanceMode == 1) {
                    config = config | MLFaceJNI.ENABLE_FASTMODE;
                }

                // Landmark mode 1 and contour mode 2 both request contour output through the same
                // flag 0x08.
                if (options.landmarkMode == 1 || options.contourMode == 2) {
                    config = config | MLFaceJNI.ENABLE_CONTOUR;
                }
                if (!options.poseDisabled) {
                    config = config | MLFaceJNI.ENABLE_POSE;
                }
                // Example: classification mode 2, tracking on with mode 0, performance mode 1,
                // landmark mode 1 and pose enabled give 0x1FC0 | 0x01 | 0x40000 | 0x04 | 0x08 |
                // 0x20 = 0x41FED. The paths keep the order in which loadLibrary built them.
                result = MLFaceJNI.initialize(config, modelPathList.toArray(new String[0]));
            }
        } catch (RuntimeException rE) {
            // Any failure, runtime or checked, leaves as a RemoteException carrying the original
            // message.
            SmartLog.e("faceExecutor", "initialize failed " + rE.getMessage());
            throw new RemoteException(rE.getMessage());
        } catch (Exception e) {
            SmartLog.e("faceExecutor", "initialize failed " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
        return result;

    }

    /**
     * The native id fills both mId and trackingId. The contour and landmark lists must be
     * non-null, and so must each landmark point, or pf.x throws NullPointerException.
     */
    public static FaceParcel toFaceParcel(JNIFace jniFace) {
        FaceParcel faceParcel = new FaceParcel();

        faceParcel.mId = jniFace.getId();
        faceParcel.trackingId = jniFace.getId();
        faceParcel.width = jniFace.getWidth();
        faceParcel.height = jniFace.getHeight();

        faceParcel.position = jniFace.getPosition();
        faceParcel.headEulerAngleX = jniFace.getEulerX();
        faceParcel.headEulerAngleY = jniFace.getEulerY();
        faceParcel.headEulerAngleZ = jniFace.getEulerZ();
        faceParcel.leftEyeOpenProbability = jniFace.getIsLeftEyeOpenProbability();
        faceParcel.rightEyeOpenProbability = jniFace.getIsRightEyeOpenProbability();
        faceParcel.smilingProbability = jniFace.getIsSmilingProbability();

        faceParcel.neutralProbability = jniFace.getNeutralProbability();
        faceParcel.angryProbability = jniFace.getAngryProbability();
        faceParcel.disgustProbability = jniFace.getDisgustProbability();
        faceParcel.fearProbability = jniFace.getFearProbability();
        faceParcel.sadProbability = jniFace.getSadProbability();
        faceParcel.surpriseProbability = jniFace.getSurpriseProbability();

        faceParcel.sunGlassProbability = jniFace.getSunGlassProbability();
        faceParcel.sexProbability = jniFace.getSexProbability();
        faceParcel.hatProbability = jniFace.getHatProbability();
        faceParcel.moustacheProbability = jniFace.getMoustacheProbability();

        faceParcel.age = jniFace.getAge();

        faceParcel.allPoints = jniFace.getAllPoints();

        List<JNIContour> jniContours = jniFace.getContours();
        List<FaceContourParcel> faceContourParcels = new ArrayList<>();
        for (int index = 0; index < jniContours.size(); index++) {

            // Each contour keeps its type code and stores its points twice: as MLVisionPointParcel
            // with z set to 0, and as the raw PointF array. A null array gives an empty point list
            // and null positions.
            int type = jniContours.get(index).getIq();
            PointF[] pf = jniContours.get(index).getPoints();
            List<MLVisionPointParcel> points = new ArrayList<>();
            if (pf != null) {
                for (int i = 0; i < pf.length; i++) {
                    points.add(new MLVisionPointParcel(pf[i].x, pf[i].y, 0));
                }
            }

            FaceContourParcel contour = new FaceContourParcel();
            contour.setFaceContourType(type);
            contour.setPoints(points);
            contour.setPositions(pf);
            faceContourParcels.add(contour);
        }
        faceParcel.contours = faceContourParcels;

        List<JNILandmark> jniLandmarks = jniFace.getLandmarks();
        List<LandmarkParcel> landmarkParcels = new ArrayList<>();
        for (int index = 0; index < jniLandmarks.size(); index++) {
            int type = jniLandmarks.get(index).getIq();
            PointF pf = jniLandmarks.get(index).getPoint();

            MLVisionPointParcel point = new MLVisionPointParcel(pf.x, pf.y, 0.0f);
            LandmarkParcel landmark = new LandmarkParcel();
            landmark.point = point;
            landmark.landmarkType = type;
            landmark.position = pf;
            landmarkParcels.add(landmark);
        }
        faceParcel.landmarks = landmarkParcels;
        return faceParcel;
    }

    /**
     * Detect
     *
     * @param frameParcel Frameparcel
     * @return List<FaceParcel>
     */
    public static List<FaceParcel> detect(FaceFrameParcel frameParcel) {
        // Native execute appends the faces it finds to this list; the face count comes from the
        // list's size, not from execute's return value.
        List<JNIFace> jniFaces = new ArrayList<>();
        try {
            jni.execute(toJniFrame(frameParcel), jniFaces);
        } catch (RuntimeException rE) {
            // Runtime failures are rethrown after logging, while any other exception is logged and
            // reported as no faces.
            SmartLog.e("faceExecutor", "detect RuntimeException: " + rE.getMessage());
            throw rE;
        } catch (Exception e) {
            SmartLog.e("faceExecutor", "detect Exception: " + e.getMessage());
            return new ArrayList<>();
        }
        List<FaceParcel> faceParcels = new ArrayList<>();

        for (int index = 0; index < jniFaces.size(); index++) {
            faceParcels.add(toFaceParcel(jniFaces.get(index)));
        }
        return faceParcels;
    }

    /**
     * A Bitmap is repacked to three bytes per pixel; without one, the parcel's bytes pass through
     * unchanged. Width, height and the other frame fields always come from the parcel, even when a
     * bitmap supplied the pixels.
     */
    public static JNIFrame toJniFrame(FaceFrameParcel frameParcel) {
        JNIFrame jniFrame = new JNIFrame();
        Bitmap bitmap = frameParcel.getBitmap();
        if(bitmap != null){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int length = bitmap.getByteCount();
            // The stride-4 indexing below needs exactly four bytes per pixel, so any other layout,
            // such as a two-byte RGB_565 bitmap, is converted to ARGB_8888 first.
            if (length != width * height * 4) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            // Example: a 640x480 bitmap fills 1,228,800 buffer bytes and yields 921,600 output
            // bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bitmapArr = byteBuffer.array();
            byte[] nv21 = new byte[3 * width * height];
            // copy pixels in buffer order, keeping the first three bytes of every four
            for (int i = 0, j = 0, k = 0; i < width; i++) {
                for (j = 0; j < height; j++) {
                    nv21[k++] = bitmapArr[(i * height + j) * 4];
                    nv21[k++] = bitmapArr[(i * height + j) * 4 + 1];
                    nv21[k++] = bitmapArr[(i * height + j) * 4 + 2];
                }
            }
            jniFrame.setBytes(nv21);
        }else {
            jniFrame.setBytes(frameParcel.getBytes());
        }
        jniFrame.setRotation(frameParcel.getRotation());
        jniFrame.setFormat(frameParcel.getFormat());

        jniFrame.setTimestampMillis(frameParcel.getTimestampMillis());
        jniFrame.setFrameId(frameParcel.getFrameId());
        jniFrame.setWidth(frameParcel.getWidth());
        jniFrame.setHeight(frameParcel.getHeight());
        jniFrame.setContinuousMode(frameParcel.getContinuousMode());
        return jniFrame;
    }

    /**
     * Release
     *
     * @throws RemoteException
     */
    public static void release() throws RemoteException {
        // As in initializeEngine, any failure reaches the caller as a RemoteException.
        try {
            MLFaceJNI.unloadModel();
        } catch (RuntimeException rE) {
            SmartLog.e("faceExecutor", "unload model failed " + rE.getMessage());
            throw new RemoteException(rE.getMessage());
        } catch (Exception e) {
            SmartLog.e("faceExecutor", "unload model failed " + e.getMessage());
            throw new RemoteException(e.getMessage());
        }
    }

}
