/*
 * Replaces WordEngine's native methods so text renders on the JVM: jniSetText keeps the code
 * points as a string and jniGetWordBitmap lays that string out line by line with the style's font,
 * colours, spacing and alignment into a bitmap just large enough for it. The other native calls do
 * nothing and return fixed values, so the engine handle is never used for drawing.
 */
package com.huawei.hms.videoeditor.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.engine.word.WordEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Test host stand-in for the native text renderer behind WordEngine: lays the text out line by
 * line with the style's font, size, colours, spacing and alignment, and draws it into a bitmap
 * just large enough for it.
 */
@Implements(WordEngine.class)
public class ShadowWordEngine {
    /**
     * Empty border in pixels on every side of the drawn text.
     */
    private static final int PADDING = 4;

    /**
     * Per engine object; stays empty until jniSetText is called, which gives a one-line empty
     * bitmap.
     */
    private String text = "";

    @Implementation
    protected long jniInit() {
        // A nonzero handle; the other methods ignore it.
        return 1;
    }

    @Implementation
    protected void jniDeinit(long wordEngineObject) {
    }

    @Implementation
    protected void jniSetText(long wordEngineObject, int[] codePoints) {
        // Built from code points, so characters outside the basic plane become surrogate pairs
        // correctly.
        text = new String(codePoints, 0, codePoints.length);
    }

    @Implementation
    protected int jniSetDisplaySize(long wordEngineObject, int displayWidth, int displayHeight) {
        return 0;
    }

    @Implementation
    protected int jniSetEmojiFilePath(String emojiFilePath) {
        return 0;
    }

    @Implementation
    protected Bitmap jniGetWordBitmap(long wordEngineObject, HVEWordStyle style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(style.getFontSize());
        paint.setColor(style.getFontColor());
        paint.setUnderlineText(style.isUnderline());
        // Flags combine, so bold and italic together give Typeface.BOLD_ITALIC.
        int typefaceStyle = (style.isBold() ? Typeface.BOLD : 0) | (style.isItalics() ? Typeface.ITALIC : 0);
        String fontPath = style.getFontPath();
        // A font file is used only when the path names an existing file; otherwise a null base
        // gives the default family with the requested style.
        Typeface base = fontPath != null && new File(fontPath).isFile() ? Typeface.createFromFile(fontPath) : null;
        paint.setTypeface(Typeface.create(base, typefaceStyle));
        // Word space is taken as hundredths of an em, so 50 gives letter spacing of 0.5.
        paint.setLetterSpacing(style.getWordSpace() / 100f);
        // The -1 limit keeps trailing empty strings, so "a\n" yields two lines and the bitmap is
        // tall enough for the blank one.
        String[] lines = text.split("\n", -1);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Each line takes the font's ascent to descent plus the style's row space.
        float lineHeight = metrics.descent - metrics.ascent + style.getRowSpace();
        // Starting at 1 keeps the bitmap at least 1 + 8 = 9 pixels wide when every line is empty.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        // For example, a widest line of 100.3 px gives ceil 101 plus 8 padding, 109 px; two lines
        // of 30 px give 60 + 8 = 68 px high.
        int bitmapWidth = (int) Math.ceil(width) + 2 * PADDING;
        int bitmapHeight = (int) Math.ceil(lineHeight * lines.length) + 2 * PADDING;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(style.getBackgroundColor());
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = paint.measureText(lines[i]);
            float x = PADDING;
            // Centred lines ignore the padding; right-aligned lines end PADDING before the edge,
            // so a 60 px line in a 109 px bitmap starts at 45.
            if (style.getAlignment() == HVEWordStyle.ALIGNMENT_HORIZONTAL_CENTER) {
                x = (bitmapWidth - lineWidth) / 2;
            } else if (style.getAlignment() == HVEWordStyle.ALIGNMENT_HORIZONTAL_RIGHT) {
                x = bitmapWidth - PADDING - lineWidth;
            }
            // Ascent is negative, so subtracting it puts the top of line i at PADDING + i *
            // lineHeight.
            float baseline = PADDING + i * lineHeight - metrics.ascent;
            // The outline is drawn before the fill so the fill covers its inner half; its width is
            // fontSize * fineness / 1000, so 72 and 50 give 3.6 px.
            if (style.getStrokeFineness() > 0 && Color.alpha(style.getStrokeColor()) > 0) {
                Paint stroke = new Paint(paint);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(style.getFontSize() * style.getStrokeFineness() / 1000f);
                stroke.setColor(style.getStrokeColor());
                canvas.drawText(lines[i], x, baseline, stroke);
            }
            canvas.drawText(lines[i], x, baseline, paint);
        }
        return bitmap;
    }
}
