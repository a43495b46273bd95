package com.huawei.hms.network.base.common.trans;

/**
 * The byte string of the network kit's common layer; the same class as the embedded ByteString.
 */
public class ByteString extends com.huawei.hms.network.embedded.ByteString {
    protected ByteString(byte[] data) {
        super(data);
    }
}
