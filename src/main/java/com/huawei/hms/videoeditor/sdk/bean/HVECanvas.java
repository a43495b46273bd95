/*
 * Describes a canvas background as one of three kinds: a solid color, an image file path, or a
 * blur. Each constructor stores its input and sets mType to match, so getType tells which of the
 * other fields holds the content; the fields for the other kinds stay null.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVECanvas {
    /**
     * Canvas type
     */
    @KeepOriginal
    public enum Type {
        COLOR,

        IMAGE,

        FUZZ
    }

    public String mBitmapPath;

    public HVEColor mColor;

    public Type mType;

    public HVEBlur mBlur;

    public String mCloudId = "";

    /**
     * Leaves mType and every content field null, so callers must fill the public fields
     * themselves.
     */
    public HVECanvas() {
    }

    public HVECanvas(String bitmapPath) {
        this.mBitmapPath = bitmapPath;
        mType = Type.IMAGE;
    }

    public HVECanvas(String bitmapPath, String cloudId) {
        this.mBitmapPath = bitmapPath;
        this.mCloudId = cloudId;
        mType = Type.IMAGE;
    }

    public HVECanvas(HVEColor color) {
        this.mColor = color;
        mType = Type.COLOR;
    }

    public HVECanvas(HVEBlur blur) {
        this.mType = Type.FUZZ;
        this.mBlur = blur;
    }

    public void setCloudId(String cloudId){
        this.mCloudId = cloudId;
    }

    public String getCloudId(){
        return mCloudId;
    }

    public Type getType() {
        return mType;
    }

    public HVEColor getColor() {
        return mColor;
    }

    public String getImagePath() {
        return mBitmapPath;
    }

    public void setImagePath(String imagePath) {
        this.mBitmapPath = imagePath;
    }

    public HVEBlur getBlur() {
        return mBlur;
    }
}
