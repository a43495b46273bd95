package com.huawei.hms.videoeditor.sdk.engine.image.apng;

/**
 * A PNG chunk whose payload is read field by field.
 */
public abstract class ApngDataChunk {
    public abstract void parseData(ApngDataSupplier data);
}
