/*
 * Checked exception for unsupported input, which ApngDecoder.decodeHeader catches and logs.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.apng;

public class FormatNotSupportException  extends Exception{
    public FormatNotSupportException(String message) {
        super(message);
    }
}
