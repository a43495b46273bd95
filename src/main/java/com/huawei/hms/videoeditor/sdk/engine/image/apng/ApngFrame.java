package com.huawei.hms.videoeditor.sdk.engine.image.apng;

import java.io.InputStream;

/**
 * APNG frame: frame control data plus the frame's image stream
 */
public class ApngFrame extends FCTLChunk {

    public InputStream imageStream;

    public void setImageStream(InputStream imageStream) {
        this.imageStream = imageStream;
    }

    public InputStream getImageStream() {
        return imageStream;
    }
}
