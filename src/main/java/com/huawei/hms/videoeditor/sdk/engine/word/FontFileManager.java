/*
 * Copies a font bundled in the app assets into the app's files directory and resolves font paths,
 * falling back to that copy when a requested font file is missing. init must run with a live
 * Context before checkFontFile can use the fallback. The Context is held only weakly, so both
 * init's extraction and checkFontFile's fallback fail once it has been collected. The holder class
 * creates the singleton lazily.
 */
package com.huawei.hms.videoeditor.sdk.engine.word;

import android.content.Context;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class FontFileManager {
    public static final String TAG = "FontFileManager";

    public WeakReference<Context> contextWrapper;

    private static class FontFileManagerHolder {
        public static final FontFileManager INSTANCE = new FontFileManager();
    }

    public static FontFileManager getInstance() {
        return FontFileManagerHolder.INSTANCE;
    }

    /**
     * The weak reference is replaced even for a null context, which makes later extraction and
     * fallback lookups fail until init is called again with a real one. The destination sits under
     * the files directory with the application tag as prefix, and the asset is copied on every
     * call.
     */
    public synchronized boolean init(Context context) {
        contextWrapper = new WeakReference<>(context);
        if (context == null) {
            return false;
        }
        String fontDistPath = context.getFilesDir() + File.separator +
                HVEApplication.getInstance().getTag() + "font/HarmonyOSHansGB2312-Medium.ttf";
        return extractFile("font/HarmonyOSHansGB2312-Medium.ttf", fontDistPath);
    }

    private boolean extractFile(String srcPath, String distPath) {
        if (contextWrapper == null) {
            SmartLog.e(TAG, "extractFile failure");
            return false;
        }

        Context context = contextWrapper.get();
        if (context == null) {
            SmartLog.e(TAG, "extractFile failure");
            return false;
        }

        InputStream myInput = null;
        OutputStream myOutput = null;
        File file = new File(distPath);
        // The copy goes to a .tmp sibling and is renamed only after it is fully written and
        // closed, so the final path never holds a partial font; the rename result is the return
        // value.
        File tmpFile = new File(distPath + ".tmp");

        try {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        SmartLog.e(TAG, "extractFile mkdirs error");
                    }
                }
            }

            SmartLog.d(TAG, "extractFile " + srcPath + "," + distPath);
            myInput = context.getAssets().open(srcPath);
            myOutput = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // read returns -1 at the end of the asset, which ends the loop.
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
            myOutput.close();
            // Cleared after a successful close so the finally block does not close it again.
            myOutput = null;
            return tmpFile.renameTo(file);
        } catch (IOException | NullPointerException e) {
            SmartLog.e(TAG, "extractFile " + e);
            return false;
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "extractFile " + e);
            } finally {
                try {
                    if (myOutput != null) {
                        myOutput.close();
                    }
                } catch (IOException e) {
                    SmartLog.e(TAG, "extractFile " + e);
                }
            }
        }
    }

    public String getEmojiFilePath() {
        return "/system/fonts/NotoColorEmoji.ttf";
    }

    /**
     * Returns the given path if that file exists, otherwise the extracted default font path if it
     * exists, otherwise an empty string. A null or empty input also gives an empty string.
     */
    public String checkFontFile(String fontFilePath) {
        if (fontFilePath == null || fontFilePath.isEmpty()) {
            return "";
        }

        File fontFile = new File(fontFilePath);
        if (fontFile.exists()) {
            return fontFilePath;
        }

        if (contextWrapper == null) {
            SmartLog.d(TAG, "context is null, can not load font file");
            return "";
        }

        Context context = contextWrapper.get();
        if (context == null) {
            SmartLog.d(TAG, "context is null, can not load font file");
            return "";
        }

        String fontDistPath = context.getFilesDir() + File.separator +
                HVEApplication.getInstance().getTag() + "font/HarmonyOSHansGB2312-Medium.ttf";
        File fontDistFile = new File(fontDistPath);
        if (fontDistFile.exists()) {
            return fontDistPath;
        }

        return "";
    }
}
