/*
 * Source of bytes, shorts and ints that chunk parsers, such as ACTLChunk, read fields from in
 * order.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.apng;

public interface ApngDataSupplier {
    void move(int offset);
    byte readByte();
    short readShort();
    int readInt();
}
