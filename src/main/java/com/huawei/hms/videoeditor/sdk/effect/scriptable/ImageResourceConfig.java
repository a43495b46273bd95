package com.huawei.hms.videoeditor.sdk.effect.scriptable;

/**
 *
 *   Configuration object for an image resource
 *
 *   Includes image resource path and image type specifying whether it is static or animated
 *
 */
public class ImageResourceConfig {
    /** image type, either static or animated */
    public String type;

    /** image resource path */
    public String path;

    /** unique identifier for the resource */
    public String name;
}
