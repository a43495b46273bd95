package com.huawei.hms.framework.network.integration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.Ii;
import com.huawei.hms.videoeditor.apk.support.Ok;
import com.huawei.hms.videoeditor.apk.support.Wf;
import com.huawei.hms.videoeditor.apk.support.Yf;
import com.huawei.hms.videoeditor.apk.support.cg;

import java.io.InputStream;

@Deprecated
public class NetworkKitGlideModule implements Ok {
    public static final String TAG = "NetworkKitGlideModule";

    @Override
    public void applyOptions(@NonNull Context context, @NonNull Yf builder) {
        // NO op
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Wf glide, @NonNull cg register) {
        // Building the Factory from a context also initialises HttpClientGlobalInstance and fixes
        // the shared HttpClient.
        register.b(Ii.class, InputStream.class, new NetworkKitUrlLoader.Factory(context));
    }
}
