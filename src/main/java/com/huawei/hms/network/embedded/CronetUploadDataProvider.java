/*
 * Adapts a RequestBody to Cronet's UploadDataProvider. The length comes from the body's
 * contentLength. Each read writes the body into Cronet's ByteBuffer through a ByteBufferSink and
 * reports success with the final-chunk flag set to false. Rewind only signals success.
 */
package com.huawei.hms.network.embedded;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

public class CronetUploadDataProvider extends UploadDataProvider {
    public static final String TAG = "CronetUploadDataProvide";
    public RequestBody requestBody;

    public CronetUploadDataProvider(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public long getLength() throws IOException {
        // A zero length only logs a warning; the same value is still returned to Cronet.
        if (this.requestBody.contentLength() == 0) {
            Logger.w(TAG, "maybe the requestBody's contentLength be not override");
        }
        return this.requestBody.contentLength();
    }

    public void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        ByteBufferSink byteBufferSink = new ByteBufferSink(byteBuffer);
        this.requestBody.writeTo(byteBufferSink);
        uploadDataSink.onReadSucceeded(false);
    }

    public void rewind(UploadDataSink uploadDataSink) throws IOException {
        // Nothing on the body is reset here; success is reported directly, and any later read
        // calls writeTo again.
        uploadDataSink.onRewindSucceeded();
    }
}
