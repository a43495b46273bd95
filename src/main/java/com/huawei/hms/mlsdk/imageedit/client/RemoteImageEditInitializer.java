/*
 * Describes the image-edit dynamic module to the AbstractInitializer base: its module name,
 * creator class, minimum version and how to build a delegate from the creator's binder. One shared
 * instance is created lazily by the holder class on the first getInstance call, and
 * RemoteOnDeviceImageEdit reaches the remote delegate through getDynamicDelegate.
 */
package com.huawei.hms.mlsdk.imageedit.client;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.imageedit.common.IRemoteImageEditCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * 动态加载module
 *
 */
public class RemoteImageEditInitializer extends AbstractInitializer {

    public static final String TAG = "ImageEdit_SDK_RemoteImageEditInitializer";


    /**
     * 模块名称
     */
    public static final String MODULE_NAME = "huawei_module_mlkit_imageedit";

    /**
     * 动态远端实现类的包名+类名
     */
    public static final String CREATOR_CLASS = "com.huawei.hms.mlkit.imageedit.ImageEditCreator";

    /**
     * 静态内部类，保证实例唯一
     *
     */
    private static final class Holder {
        /**
         * The JVM initializes the holder class lazily and thread-safely, so the instance is built
         * once, on first access.
         */
        private static final RemoteImageEditInitializer INSTANCE = new RemoteImageEditInitializer();
    }

    /**
     * 对外提供统一接口
     *
     * @return 实例
     */
    public static RemoteImageEditInitializer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 私有构造方法
     */
    private RemoteImageEditInitializer() {
    }

    /**
     * 获取动态module实例
     *
     * @return module实例
     */
    @Override
    public synchronized IInterface getDynamicDelegate() {
        SmartLog.i(TAG, "getDynamicDelegate|Enter!");
        // The method is synchronized, so concurrent callers go through the base lookup one at a
        // time.
        return super.getDynamicDelegate();
    }

    /**
     * 释放时仅记录日志
     */
    @Override
    public void release() {
        // The base release is not called here, so no base-class cleanup runs.
        SmartLog.i(TAG, "release|Enter!");
    }

    /**
     * 自定义module实现类的完整包名和类名
     *
     * @return 实现类的完整包名和类名
     */
    @Override
    public String getCreatorClass() {
        return CREATOR_CLASS;
    }

    /**
     * 最小apk版本
     *
     * @return 最小apk版本
     */
    @Override
    public int getMinApkVersion() {
        return 10000300;
    }

    /**
     * 模块名称
     *
     * @return 模块名称
     */
    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    /**
     * 获取远端模块代理接口
     *
     * @return 远端模块代理接口
     */
    @Override
    public IInterface generateDynamicDelegateBridge(IBinder creatorBinder) throws Exception {
        SmartLog.i(TAG, "generateDynamicDelegateBridge|Enter!");
        // Wraps the binder as an IRemoteImageEditCreator proxy and asks it for a new delegate on
        // every call.
        return IRemoteImageEditCreator.Stub.asInterface(creatorBinder).newRemoteImageEditDelegate();
    }

}
