package com.huawei.agconnect.apms;

import com.huawei.hms.videoeditor.apk.support.Uba;
import com.huawei.hms.videoeditor.apk.support.gca;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Response body wrapper whose source records transfer details of the transaction.
 */
public class MeteredResponseBody extends ResponseBody {
    public Uba bufferedSource;

    public NetworkTransaction transaction;

    public ResponseBody originalBody;

    public MeteredResponseBody(ResponseBody body, NetworkTransaction transaction) {
        this.transaction = transaction;
        this.originalBody = body;
    }

    /**
     * Closes the original body directly, so the metered source's close() and its report are not
     * triggered from here.
     */
    @Override
    public void close() {
        originalBody.close();
    }

    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }

    @Override
    public Uba source() {
        // One metered source is created and reused, so bytes read across repeated source() calls
        // add up in a single count.
        if (bufferedSource == null) {
            Uba source = originalBody.source();
            bufferedSource = gca.a(new MeteredSource(this, source));
        }
        return bufferedSource;
    }
}
