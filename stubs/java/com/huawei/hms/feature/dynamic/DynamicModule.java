package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the platform services' dynamic module loader. A module bundled with the app is
 * found through its descriptor class, com.huawei.hms.feature.dynamic.descriptors.MODULE.ModuleDescriptor
 * (static MODULE_VERSION); no platform services app is installed here, so remote modules never load.
 */
public final class DynamicModule {
    public static final int PREFER_REMOTE = 0;

    private static final String DESCRIPTOR_PACKAGE = "com.huawei.hms.feature.dynamic.descriptors.";

    private final Context moduleContext;

    private DynamicModule(Context moduleContext) {
        this.moduleContext = moduleContext;
    }

    /**
     * Version of the module bundled with the app, 0 when none is.
     */
    public static int getLocalVersion(Context context, String moduleName) {
        try {
            Class<?> descriptor = Class.forName(DESCRIPTOR_PACKAGE + moduleName + ".ModuleDescriptor", false,
                context.getClassLoader());
            return descriptor.getField("MODULE_VERSION").getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Version of the module in the platform services app.
     *
     * @throws LoadingException always: the platform services app is not installed
     */
    public static int getRemoteVersion(Context context, String moduleName) throws LoadingException {
        throw notInstalled(moduleName);
    }

    /**
     * Loads a module: the bundled one unless the policy prefers the remote one.
     */
    public static DynamicModule load(Context context, int policy, String moduleName) throws LoadingException {
        if (policy != PREFER_REMOTE && getLocalVersion(context, moduleName) > 0) {
            return new DynamicModule(context);
        }
        throw notInstalled(moduleName);
    }

    private static LoadingException notInstalled(String moduleName) {
        Bundle bundle = new Bundle();
        bundle.putInt("errcode", 2);
        bundle.putString("module_name", moduleName);
        return new LoadingException("platform services not installed: " + moduleName, bundle);
    }

    public Context getModuleContext() {
        return moduleContext;
    }

    /**
     * A module could not be loaded; the bundle tells why.
     */
    public static class LoadingException extends Exception {
        private final Bundle bundle;

        public LoadingException(String message, Bundle bundle) {
            super(message);
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
