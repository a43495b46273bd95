/*
 * Resolves a context from which a dynamic module's creator class is loaded, and builds a
 * binder-backed delegate from that class. getDynamicDelegate calls getDynamicContext, which asks
 * the context policy for a context and may replace it with the application context through
 * switchDynamicContextIfNeed. The creator class is then loaded from that context's class loader
 * and wrapped by the subclass bridge. Both results are cached in volatile fields until release or
 * switchDynamicContext clears them. initial must run first, because most methods reach
 * getApplicationContext, which throws until it has run.
 */
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.DynamicModule;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.dynamic.policy.IContextPolicy;
import com.huawei.hms.mlsdk.dynamic.policy.LocalPolicy;
import com.huawei.hms.mlsdk.dynamic.policy.PreferHighestOrLocal;
import com.huawei.hms.mlsdk.dynamic.policy.PreferHighestOrRemote;
import com.huawei.hms.mlsdk.dynamic.policy.RemotePolicy;

import java.util.Locale;

public abstract class AbstractInitializer implements IInitializer {

    public static final String TAG = "AbstractInitializer";

    /**
     * getLoadExceptionBundle compares the policy by identity with POLICY_LOCAL, so an overriding
     * getContextPolicy must return this shared instance for that check to match.
     */
    public static final IContextPolicy POLICY_LOCAL = new LocalPolicy();

    public static final IContextPolicy POLICY_REMOTE = new RemotePolicy();

    public static final IContextPolicy POLICY_PREFER_HIGHEST_OR_LOCAL = new PreferHighestOrLocal();

    public static final IContextPolicy POLICY_PREFER_HIGHEST_OR_REMOTE = new PreferHighestOrRemote();

    public Context mApplicationContext;

    /**
     * A null value means not yet resolved, or cleared by release or a context switch; the next
     * call then resolves it again.
     */
    public volatile IInterface mDynamicDelegate;
    public volatile Context mDynamicContext;

    /**
     * Get the application context from initialization
     *
     * @return context
     */
    public Context getApplicationContext() {
        if (mApplicationContext == null) {
            throw new IllegalStateException("initial must be called first");
        }
        return mApplicationContext;
    }

    @Override
    public void initial(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("applicationContext can't be null");
        }
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it reports no application context.
        mApplicationContext = applicationContext != null ? applicationContext : context;
    }

    @Override
    public IInterface getDynamicDelegate() {
        if (mDynamicDelegate != null) {
            return mDynamicDelegate;
        }

        Context context = getDynamicContext();
        if (context == null) {
            return null;
        }

        try {
            Class<?> clazz = context.getClassLoader().loadClass(getCreatorClass());
            IBinder binder = (IBinder) clazz.newInstance();
            mDynamicDelegate = generateDynamicDelegateBridge( binder);
        } catch (Exception e) {
            SmartLog.e(TAG, "getDynamicDelegate Exception e: " + e);
            // The delegate stays null for this call. A forced switch stores the application
            // context when a local plugin exists, so the next call retries the creator class from
            // the local context.
            switchDynamicContextIfNeed(context, true);
        }

        return mDynamicDelegate;
    }

    public abstract IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception;

    public abstract String getCreatorClass();

    public IContextPolicy getContextPolicy() {
        return POLICY_PREFER_HIGHEST_OR_REMOTE;
    }

    public abstract String getModuleName();

    public abstract int getMinApkVersion();

    @Override
    public Context getDynamicContext() {
        if (mDynamicContext != null) {
            return mDynamicContext;
        }

        IContextPolicy policy = getContextPolicy();
        // The policy decides between the local and remote module contexts; the result may be null.
        Context context = policy.getDynamicContext(getApplicationContext(), getModuleName());

        // Stores whatever context results, even null. A null is therefore not cached, and the next
        // call asks the policy again.
        switchDynamicContextIfNeed(context, false);
        return mDynamicContext;
    }

    private Context switchDynamicContextIfNeed(Context context, boolean isForce) {
        // Identity with the application context is what marks a context as LOCAL; any other
        // non-null context counts as REMOTE.
        if (context != null && context != getApplicationContext()) {
            boolean isCreatorClassRemote = isCreatorClassRemote(context);
            boolean isLocalExisted = isLocalExisted();

            SmartLog.e(TAG, String.format(Locale.ENGLISH,
                    "%s -> isForce = %b, isCreatorClassRemote = %b, isLocalExisted = %b",
                    getModuleName(), isForce, isCreatorClassRemote, isLocalExisted));

            // The context switches to local only if a local plugin exists and either the switch is
            // forced or the creator class was not loaded remotely. For example, isForce false,
            // remote true and local existing keeps the remote context.
            if ((isForce || !isCreatorClassRemote) && isLocalExisted) {
                context = getApplicationContext();
                SmartLog.e(TAG, String.format(Locale.ENGLISH,
                        "%s -> Force to switch the context of the dynamic module to the context of full sdk",
                        getModuleName()));
            }

        } else {
            SmartLog.e(TAG, String.format(Locale.ENGLISH,
                    "%s -> No need to switch because the context of the dynamic module is null or the context of full sdk",
                    getModuleName()));
        }

        SmartLog.e(TAG, String.format(Locale.ENGLISH,
                "%s -> The context of the dynamic module belongs to %s",
                getModuleName(),
                context == null ? "NULL" : (context == getApplicationContext() ? "LOCAL" : "REMOTE")));

        mDynamicContext = context;
        return context;
    }

    @Override
    public boolean switchDynamicContext() {
        SmartLog.e(TAG, String.format(Locale.ENGLISH,
                "%s -> Something wrong, need to switch context, current is %s",
                getModuleName(),
                mDynamicContext == null ? "NULL" : (mDynamicContext == getApplicationContext() ? "LOCAL" : "REMOTE")));

        // Do not switch the context to local if the local plugin does not exist.
        if (!isLocalExisted()) {
            return false;
        }

        // Clearing the delegate makes the next getDynamicDelegate rebuild it from the application
        // context. The method returns false when the context is already local.
        if (mDynamicContext != getApplicationContext()) {
            mDynamicContext = getApplicationContext();
            mDynamicDelegate = null;

            SmartLog.e(TAG, String.format(Locale.ENGLISH,
                    "%s -> Switch the context of the dynamic module to %s", getModuleName(), "LOCAL"));
            return true;
        }

        return false;
    }

    private boolean isCreatorClassRemote(Context context) {
        try {
            Class<?> clazz = context.getClassLoader().loadClass(getCreatorClass());
            ClassLoader classLoader = clazz.getClassLoader();
            if (classLoader != null) {
                // Treats the creator class as remote when the class name of its loader contains
                // that package string.
                return classLoader.getClass().getName().contains("com.huawei.hms");
            }
        } catch (ClassNotFoundException e) {
            SmartLog.e(TAG, "isCreatorClassRemote ClassNotFoundException e: " + e);
        }
        // A missing class or a null (bootstrap) loader both yield false.
        return false;
    }

    @Override
    public int getLocalVersion() {
        return DynamicModule.getLocalVersion(getApplicationContext(), getModuleName());
    }

    @Override
    public int getRemoteVersion() {
        try {
            return DynamicModule.getRemoteVersion(getApplicationContext(), getModuleName());
        } catch (DynamicModule.LoadingException e) {
            SmartLog.e(TAG, "getRemoteVersion DynamicModule.LoadingException e: " + e);
        }
        // Returns -1 on a loading failure, so isRemoteExisted reports false.
        return -1;
    }

    @Override
    public boolean isLocalExisted() {
        // Only a positive version counts as an existing local plugin.
        return getLocalVersion() > 0;
    }

    @Override
    public boolean isRemoteExisted() {
        return getRemoteVersion() > 0;
    }

    @Override
    public synchronized Bundle getLoadExceptionBundle() {
        Bundle bundle = null;
        // Returns null without loading when a context is already cached or the local-only policy
        // is in use.
        if (mDynamicContext != null || getContextPolicy() == POLICY_LOCAL) {
            return bundle;
        }

        Context dynamicContext = getDynamicContext();
        if (dynamicContext != null) {
            return bundle;
        }

        // No dynamic context was found; load the module again to obtain the failure details
        try {
            // This load exists only to capture the LoadingException and its bundle; if it
            // succeeds, the bundle stays null.
            DynamicModule module = DynamicModule.load(getApplicationContext(), DynamicModule.PREFER_REMOTE, getModuleName());
            module.getModuleContext();
        } catch (DynamicModule.LoadingException e) {
            SmartLog.e(TAG, "getLoadExceptionBundle DynamicModule.LoadingException e: " + e);
            bundle = e.getBundle();
        }

        return bundle;
    }

    @Override
    public boolean isOperational() {
        // May trigger full context and delegate resolution as a side effect.
        IInterface delegate = getDynamicDelegate();
        return delegate != null;
    }

    @Override
    public void release() {
        // Both steps only null the caches. Later calls resolve the context through the policy
        // again and rebuild the delegate.
        releaseDynamicContext();
        releaseDynamicDelegate();
    }

    public void releaseDynamicContext() {
        mDynamicContext = null;
    }

    public void releaseDynamicDelegate() {
        mDynamicDelegate = null;
    }
}
