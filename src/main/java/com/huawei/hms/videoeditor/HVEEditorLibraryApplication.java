/*
 * Acts as an androidx.startup initializer: create sets up the HVIAbilitySDK context and stores the
 * application context in a static field, which getContext reads; getContext returns null until
 * create or setContext has run.
 */
package com.huawei.hms.videoeditor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hvi.ability.component.init.HVIAbilitySDK;

import java.util.Collections;
import java.util.List;

@KeepOriginal
public class HVEEditorLibraryApplication implements Initializer<Object> {
    public static Context applicationContext;

    @Override
    @NonNull
    public Object create(@NonNull Context context) {
        // Skips the SDK setup if its context was already set, so repeated runs do not set it
        // again.
        if (!HVIAbilitySDK.isContextInit()) {
            HVIAbilitySDK.initContext(context);
        }
        setContext(context.getApplicationContext());
        return new Object();
    }

    @Override
    @NonNull
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    public static void setContext(Context context) {
        applicationContext = context;
    }

    @KeepOriginal
    public static Context getContext() {
        return applicationContext;
    }
}
