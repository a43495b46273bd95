package com.huawei.hms.network.base.common.trans;

import com.huawei.hms.network.embedded.ByteString2;

/**
 * The byte string of the network kit's common layer; the same class as the embedded ByteString2.
 */
public class ByteString extends ByteString2 {
    protected ByteString(byte[] data) {
        super(data);
    }
}
