/*
 * Renders a text string to a bitmap through a native engine addressed by the handle in
 * wordEngineObject. The constructor creates the native object and sends the text as Unicode code
 * points. prepare loads the font files, and setText, setWordStyle and setDisplaySize update the
 * state. update, seek, getWidth and getHeight each render a fresh bitmap from that state, and
 * release frees the native object and zeroes the handle.
 */
package com.huawei.hms.videoeditor.sdk.engine.word;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class WordEngine implements IWordEngine {
    public static final String TAG = "WordEngine";

    public static final String DEFAULT_TEXT = "";

    public long wordEngineObject;

    /**
     * A per-instance flag, though set under a class-wide lock. It becomes true only when the
     * native call returns 0, so a failing call is retried on the next prepare.
     */
    public boolean initEmojiTypeFace = false;

    public String text;

    public HVEWordStyle wordStyle;

    public VideoRenderData renderData;

    /**
     * A shared 100 by 100 fallback returned by every instance when no font file can be found.
     */
    public static Bitmap blankBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

    public WordEngine(String text) {
        this.text = DEFAULT_TEXT;
        this.wordStyle = new HVEWordStyle();
        this.renderData = new VideoRenderData();

        if (null == text) {
            this.text = DEFAULT_TEXT;
        } else {
            this.text = text;
        }
        wordEngineObject = jniInit();
        jniSetText(wordEngineObject, stringToCodePoint(this.text));
    }

    @Override
    public void prepare() {
        Context context = HuaweiVideoEditor.getContext();
        if (context != null) {
            FontFileManager.getInstance().init(context);
            synchronized (WordEngine.class) {
                if (!initEmojiTypeFace) {
                    if (0 == jniSetEmojiFilePath(FontFileManager.getInstance().getEmojiFilePath())) {
                        initEmojiTypeFace = true;
                    }
                }
            }
        }
    }

    /**
     * Afterwards the handle is 0, and the method returns true whatever the native call did.
     */
    @Override
    public synchronized boolean release() {
        jniDeinit(wordEngineObject);
        wordEngineObject = 0;
        return true;
    }

    /**
     * Each call renders a full bitmap: a null render gives 0, and the fallback bitmap gives 100.
     */
    @Override
    public int getWidth() {
        Bitmap bitmap = getImage();
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        Bitmap bitmap = getImage();
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    /**
     * The time is not used. The bitmap is rebuilt from the current text and style, and the same
     * renderData object is returned on every call.
     */
    @Override
    public synchronized VideoRenderData update(long currentTime) {
        renderData.setBitmap(getImage());
        return renderData;
    }

    @Override
    public synchronized VideoRenderData seek(long seekTime) {
        renderData.setBitmap(getImage());
        return renderData;
    }

    @KeepOriginal
    public long getWordEngineObject() {
        return wordEngineObject;
    }

    @KeepOriginal
    public void setWordEngineObject(long wordEngineObject) {
        this.wordEngineObject = wordEngineObject;
    }

    @Override
    public synchronized void setText(String text) {
        if (null == text) {
            this.text = DEFAULT_TEXT;
        } else {
            this.text = text;
        }
        jniSetText(wordEngineObject, stringToCodePoint(this.text));
    }

    @Override
    public synchronized String getText() {
        return text;
    }

    /**
     * Copies into the held style instead of keeping the caller's object, so references from
     * getWordStyle stay valid; passing the held object itself does nothing.
     */
    @Override
    public synchronized void setWordStyle(HVEWordStyle wordStyle) {
        if (this.wordStyle != wordStyle) {
            this.wordStyle.copyFrom(wordStyle);
        }
    }

    @Override
    public synchronized HVEWordStyle getWordStyle() {
        return wordStyle;
    }

    @Override
    public synchronized void setDisplaySize(int displayWidth, int displayHeight) {
        SmartLog.d(TAG, "setDisplaySize " + this + "," + displayWidth + "," + displayHeight);
        // The native side returns a font size, and only positive values replace
        // wordStyle.fontSize.
        int fontSize = jniSetDisplaySize(wordEngineObject, displayWidth, displayHeight);
        if (fontSize > 0) {
            wordStyle.fontSize = fontSize;
        }
    }

    /**
     * Splits by code point so characters outside the Basic Multilingual Plane arrive whole: "a"
     * followed by U+1F600 has length 3 but gives two entries, 0x61 and 0x1F600.
     */
    private int[] stringToCodePoint(String text) {
        int index = 0;
        int[] unicodeIndex = new int[text.codePointCount(0, text.length())];
        for (int i = 0; i < unicodeIndex.length; i++) {
            unicodeIndex[i] = text.codePointAt(index);
            index = text.offsetByCodePoints(index, 1);
        }
        return unicodeIndex;
    }

    private Bitmap getImage() {
        synchronized (this) {
            // A missing fontPath is replaced by the extracted default font when available, and the
            // resolved path is written back into the style before rendering.
            String checkedPath = FontFileManager.getInstance().checkFontFile(wordStyle.fontPath);
            if (!checkedPath.isEmpty()) {
                wordStyle.fontPath = checkedPath;
                final Bitmap bitmap = jniGetWordBitmap(wordEngineObject, wordStyle);
                if (bitmap == null) {
                    SmartLog.e(TAG, "getImage return null bitmap");
                }
                return bitmap;
            }
        }
        SmartLog.e(TAG, "font file can not access");
        // Reached only when no usable font file is found; a null native result is returned as null
        // instead.
        return blankBitmap;
    }

    private native long jniInit();

    private native void jniDeinit(long wordEngineObject);

    private native Bitmap jniGetWordBitmap(long wordEngineObject, HVEWordStyle wordStyle);

    private native void jniSetText(long wordEngineObject, int[] text);

    private native int jniSetDisplaySize(long wordEngineObject, int displayWidth, int displayHeight);

    private native int jniSetEmojiFilePath(String emojiFilePath);
}
