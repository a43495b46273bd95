package com.huawei.hms.mlsdk.dynamic.a;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.face.IRemoteFaceCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * initialize point class for the face module
 *
 */
public class FaceInitializer extends AbstractInitializer
{
    /**
     * The constructor is public, so instances besides the holder's singleton can still be created.
     */
    public FaceInitializer()
    {
    }

    /**
     * Obtains the singleton instance.
     *
     * @return singleton instance
     */
    public static FaceInitializer getInstance() {
        // The holder class initializes on the first call, so the singleton is built lazily and
        // only once, even with concurrent first calls.
        return Holder.INSTANCE;
    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder ibinder) throws Exception {
        // Each call asks the creator behind the binder for a face detector delegate. Remote
        // failures propagate through the declared exception.
        return IRemoteFaceCreator.Stub.asInterface(ibinder).newRemoteFaceDetectorDelegate();
    }

    /**
     * Obtains the dynamic delegate while holding the instance lock.
     */
    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    /**
     * minimum APK version required by the module
     *
     * @return minimum APK version
     */
    @Override
    public int getMinApkVersion() {
        // This is the same minimum as the other ML module initializers.
        return 10000300;
    }

    /**
     * get module name
     *
     * @return: module name
     */
    @Override
    public String getModuleName() {
        return "huawei_module_mlkit_face";
    }

    /**
     * get creator class
     *
     * @return creator class name
     */
    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.face.FaceCreator";
    }

    /**
     * Nothing to release.
     */
    @Override
    public void release() {
    }

    /**
     * Initializer instance holder
     */
    private static final class Holder {

        /**
         * Singleton instance.
         */
        public static final FaceInitializer INSTANCE = new FaceInitializer();
    }
}
