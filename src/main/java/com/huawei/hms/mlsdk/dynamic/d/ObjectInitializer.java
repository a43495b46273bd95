package com.huawei.hms.mlsdk.dynamic.d;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.object.IRemoteObjectCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * initialize point class for the object module
 *
 */
public class ObjectInitializer extends AbstractInitializer
{
    /**
     * The constructor is public, so instances besides the holder's singleton can still be created.
     */
    public ObjectInitializer()
    {
    }

    /**
     * Obtains the singleton instance.
     *
     * @return singleton instance
     */
    public static ObjectInitializer getInstance() {
        // The holder class initializes on the first call, so the singleton is built lazily and
        // only once, even with concurrent first calls.
        return Holder.INSTANCE;
    }

    @Override
    public IInterface generateDynamicDelegateBridge(IBinder ibinder) throws Exception {
        // Each call asks the creator behind the binder for an object decoder delegate. Remote
        // failures propagate through the declared exception.
        return IRemoteObjectCreator.Stub.asInterface(ibinder).newRemoteObjectDecoderDelegate();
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
        return "huawei_module_mlkit_object";
    }

    /**
     * get creator class
     *
     * @return creator class name
     */
    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.object.Creator";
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
        public static final ObjectInitializer INSTANCE = new ObjectInitializer();
    }
}
