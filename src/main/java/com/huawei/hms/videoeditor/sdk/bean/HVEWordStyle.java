/*
 * Holds the text styling for a word as public fields with defaults: font file, colors, stroke,
 * shadow, alignment, spacing, emphasis flags and size. Most setters just store the value and
 * return the same instance, so calls can be chained. setFontPath does more work, resolving a
 * material directory to a font file through its config.json. copyFrom and clone give two ways to
 * duplicate a style.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;

/*
 * class HVEWordStyle describes the style of a word.
 */
@KeepOriginal
public class HVEWordStyle implements Cloneable{
    // Default font style.
    public static final String DEFAULT_FONT_PATH = "font/HarmonyOSHansGB2312-Medium.ttf";

    // Default horizontal_alignment.
    public static final int ALIGNMENT_HORIZONTAL_LEFT = 0;

    // Horizontal_alignment of center.
    public static final int ALIGNMENT_HORIZONTAL_CENTER = 1;

    // Horizontal_alignment of right.
    public static final int ALIGNMENT_HORIZONTAL_RIGHT = 2;

    // Alignment of top.
    public static final int ALIGNMENT_VERTICAL_TOP = 3;

    // Vertical_alignment of center.
    public static final int ALIGNMENT_VERTICAL_CENTER = 4;

    // Vertical_alignment of bottom.
    public static final int ALIGNMENT_VERTICAL_BOTTOM = 5;

    /**
     * Log tag used by parseJSONByPath when reporting the input directory and the resolved font
     * path.
     */
    public static final String TAG = "HVEWordStyle";

    // Default font style.
    public String fontPath = DEFAULT_FONT_PATH;

    /**
     * Colors are packed ARGB ints: 0XFFFFFFFF is fully opaque white, with the top byte as alpha.
     */
    public int fontColor = 0XFFFFFFFF;

    public int backgroundColor = 0X00000000; //0XFFFFFFFF : white; 0X00000000 : no background.

    /**
     * Opaque black stroke by default.
     */
    public int strokeColor = 0XFF000000;

    public int strokeFineness = 50;

    /**
     * The alpha byte is 0, so the default shadow is fully transparent.
     */
    public int shadowColor = 0x00000000;

    // An alignment parameter that can be used to align characters.
    public int alignment = ALIGNMENT_HORIZONTAL_LEFT;

    // Define size of word spacing between words. Default size is 0.
    public int wordSpace = 0;

    // Define size of row spacing between rows. Default size is 0.
    public int rowSpace = 0;

    // True means that the font is bold.
    public boolean bold = false;

    // True means that the font is oblique.
    public boolean italics = false;

    // True means that the font is underline.
    public boolean underline = false;

    public int fontSize = 72;

    /**
     * Empty by default; copyFrom carries it across with the other fields.
     */
    public String mCloudId = "";

    public String getCloudId(){
        return mCloudId;
    }

    /**
     * Like the other setters, returns this so calls can be chained, e.g. new
     * HVEWordStyle().setFontSize(48).setBold(true).
     */
    public HVEWordStyle setCloudId(String cloudId){
        this.mCloudId = cloudId;
        return this;
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * Takes a material directory, not a font file. Any exception while resolving it, such as an
     * unreadable config or a value of the wrong JSON type, resets fontPath to DEFAULT_FONT_PATH
     * instead of propagating.
     */
    public HVEWordStyle setFontPath(String fontPath) {
        try {
            this.fontPath = parseJSONByPath(fontPath);
        } catch (Exception e) {
            this.fontPath = DEFAULT_FONT_PATH;
        }
        return this;
    }

    /**
     * Reads sourcePath/config.json and looks up materials.font.source, falling back to
     * materials.font.sourcePath, then joins that value onto the directory. For example, "/x/f"
     * with {"materials":{"font":{"source":"a.ttf"}}} yields "/x/f/a.ttf". Missing keys are skipped
     * rather than thrown, so a config lacking them does not trigger the caller's fallback.
     */
    private String parseJSONByPath(String sourcePath) {
        SmartLog.i(TAG, "input font path is:" + sourcePath);
        String configFilePath = sourcePath + File.separator + "config.json";
        String jsonStr = FileUtil.readJsonFile(configFilePath);
        JsonParser parser = new JsonParser();
        JsonElement jsonObject = parser.parse(jsonStr);

        // Throws ClassCastException when the root is not a JSON object, which setFontPath catches.
        JsonObject materialsObject = (JsonObject) jsonObject;
        JsonElement materialsElement = materialsObject.get("materials");
        JsonElement textObj;
        String sourcePng = null;
        if(null!= materialsElement) {
            JsonObject materialsObj = (JsonObject) materialsElement;
            textObj = materialsObj.get("font");
            if(null!=textObj){
                JsonObject textObject = (JsonObject) textObj;
                JsonElement sourceElement = textObject.get("source");
                if (null == sourceElement){
                    sourceElement = textObject.get("sourcePath");
                }

                if(null!= sourceElement){
                    sourcePng = sourceElement.getAsString();
                }
            }
        }
        String text = sourcePath + File.separator + sourcePng;
        SmartLog.i(TAG, "Text path is:" + text);
        return text;
    }

    public int getFontColor() {
        return fontColor;
    }

    public HVEWordStyle setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public HVEWordStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public HVEWordStyle setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeFineness() {
        return strokeFineness;
    }

    public HVEWordStyle setStrokeFineness(int strokeFineness) {
        this.strokeFineness = strokeFineness;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public HVEWordStyle setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public int getAlignment() {
        return alignment;
    }

    /**
     * Accepts any int. The ALIGNMENT_ constants use 0–2 for horizontal and 3–5 for vertical, and
     * this single field holds one of them.
     */
    public HVEWordStyle setAlignment(int alignment) {
        this.alignment = alignment;
        return this;
    }

    public int getWordSpace() {
        return wordSpace;
    }

    public HVEWordStyle setWordSpace(int wordSpace) {
        this.wordSpace = wordSpace;
        return this;
    }

    public int getRowSpace() {
        return rowSpace;
    }

    public HVEWordStyle setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public HVEWordStyle setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isItalics() {
        return italics;
    }

    public HVEWordStyle setItalics(boolean italics) {
        this.italics = italics;
        return this;
    }

    public boolean isUnderline() {
        return underline;
    }

    public HVEWordStyle setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    /*
     * The default size is 72.
     */
    public int getFontSize() {
        return fontSize;
    }

    public HVEWordStyle setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /**
     * Copies all fourteen instance fields by plain assignment, so fontPath is taken as already
     * resolved and setFontPath's lookup is not repeated; a null source leaves this style
     * unchanged. A field added to the class must also be added here.
     */
    public void copyFrom(HVEWordStyle target) {
        if (target == null) {
            return;
        }

        this.fontPath = target.fontPath;
        this.fontColor = target.fontColor;
        this.backgroundColor = target.backgroundColor;
        this.strokeColor = target.strokeColor;
        this.strokeFineness = target.strokeFineness;
        this.shadowColor = target.shadowColor;
        this.alignment = target.alignment;
        this.wordSpace = target.wordSpace;
        this.rowSpace = target.rowSpace;
        this.bold = target.bold;
        this.italics = target.italics;
        this.underline = target.underline;
        this.fontSize = target.fontSize;
        this.mCloudId = target.mCloudId;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
