package com.huawei.hms.videoeditor.sdk.engine.rendering.gles;

import android.content.Context;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads shader sources shipped in the assets.
 */
public class ShaderHelper {
    public static final String TAG = "ShaderHelper";

    private ShaderHelper() {
    }

    /**
     * Returns the text of an asset file, or null when the context is missing or it can't be read.
     */
    public static String readRawTextFileFromAssets(Context context, String fileName) {
        if (context == null) {
            SmartLog.e(TAG, "readRawTextFileFromAssets: context is null");
            return null;
        }
        StringBuilder body = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            SmartLog.e(TAG, "readRawTextFileFromAssets " + fileName + ": " + e.getMessage());
            return null;
        }
        return body.toString();
    }
}
