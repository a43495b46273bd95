package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.Ii;
import com.huawei.hms.videoeditor.apk.support.Pk;
import com.huawei.hms.videoeditor.apk.support.Wf;
import com.huawei.hms.videoeditor.apk.support.cg;

import java.io.InputStream;

public class NetworkKitLibraryGlideModule extends Pk {
    public static final String TAG = "NetworkKitLibraryGlideM";

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Wf glide, @NonNull cg register) {
        // Same registration as NetworkKitGlideModule, so both share one HttpClient through the
        // Factory.
        register.b(Ii.class, InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}
