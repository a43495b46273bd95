// Stand-in for the AppGallery Connect services config of the AGC core SDK: reads the app's
// agconnect-services.json asset and answers path lookups such as "client/app_id".
package com.huawei.agconnect.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AGConnectServicesConfig {
    private static final String TAG = "AGConnectServicesConfig";

    private static final String FILE_NAME = "agconnect-services.json";

    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = new JSONObject();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no usable " + FILE_NAME + ": " + e.getMessage());
        }
        return new AGConnectServicesConfig(json);
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /**
     * The string at a slash-separated path, or the default when any part is missing.
     */
    public String getString(String path, String defaultValue) {
        if (path == null) {
            return defaultValue;
        }
        String[] parts = path.split("/");
        JSONObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return defaultValue;
            }
        }
        Object value = node.opt(parts[parts.length - 1]);
        return value == null || value == JSONObject.NULL ? defaultValue : String.valueOf(value);
    }
}
