/*
 * Sends one multipart POST per upload call. Value entries become text parts, and each listed file
 * path becomes a file part under its key. The body is wrapped so that every chunk written to the
 * network reports an UploadProgress. The listener sees onStart, then any onUploading calls while
 * the body is written, then onUploadSuccess or onUploadFailed. If there are no parts at all,
 * MultipartBody.Builder.build throws before onStart, straight to the caller.
 */
package com.huawei.hms.videoeditor.common.network.upload;

import com.huawei.hms.videoeditor.apk.support.JsonPayload;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart upload of text values and files (POST), reporting progress while the body is sent.
 * Runs on the caller's thread.
 */
public class UploadUtil {
    private static final String TAG = "UploadUtil";

    /**
     * The same 20-second limit applies separately to connecting, reading and writing.
     */
    private static final int TIMEOUT_SECONDS = 20;

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, String> valueParams;

    private final Map<String, List<String>> filePathMap;

    public UploadUtil(Map<String, String> valueParams, Map<String, List<String>> filePathMap) {
        this.valueParams = valueParams;
        this.filePathMap = filePathMap;
    }

    /**
     * Posts the parts to url. A reply other than HTTP 2xx, or a failed transfer, ends in
     * onUploadFailed; otherwise onUploadSuccess gets retCode, retMsg and "data" of the JSON reply.
     */
    public void upload(String url, UpLoadEventListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (valueParams != null) {
            for (Map.Entry<String, String> entry : valueParams.entrySet()) {
                // A null value is sent as an empty text part rather than being dropped.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (filePathMap != null) {
            for (Map.Entry<String, List<String>> entry : filePathMap.entrySet()) {
                // A key mapped to a null list adds no parts. A list with two paths adds two parts
                // under the same key.
                if (entry.getValue() == null) {
                    continue;
                }
                for (String path : entry.getValue()) {
                    File file = new File(path);
                    // The part's file name is the last path segment. The file is read only when
                    // the body is written, so a missing file fails during the call rather than
                    // here.
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, OCTET_STREAM));
                }
            }
        }
        // A new client is built for each call, so uploads share no connection pool.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();
        Request request = new Request.Builder().url(url)
            .post(new ProgressBody(builder.build(), listener))
            .build();
        listener.onStart();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status is checked; a missing body counts as empty text.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                listener.onUploadFailed(new IOException("upload failed, http code " + response.code()));
                return;
            }
            JsonPayload reply = JsonPayload.parse(text);
            JsonPayload retCode = reply.get("retCode");
            JsonPayload retMsg = reply.get("retMsg");
            // A missing retCode becomes -1 and a missing retMsg becomes null. A retCode that is
            // not a number throws NumberFormatException, which the catch below turns into
            // onUploadFailed.
            listener.onUploadSuccess(new UploadInfo(retCode == null ? -1 : Integer.parseInt(retCode.asString()),
                retMsg == null ? null : retMsg.asString(), reply.get("data")));
        } catch (IOException | RuntimeException e) {
            SmartLog.e(TAG, "upload failed: " + e.getMessage());
            listener.onUploadFailed(e);
        }
    }

    /**
     * Hands the multipart body on and counts the bytes written into it.
     */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        private final UpLoadEventListener listener;

        ProgressBody(RequestBody delegate, UpLoadEventListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The length may be -1 when the multipart size is unknown, in which case progress
            // reports 0 percent.
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            // Okio.buffer groups writes into segments, so the listener fires once per chunk that
            // reaches the real sink, not once per byte. Each writeTo call starts its own byte
            // count from zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Elapsed time is at least 1 ms, so the first chunk cannot divide by zero.
                    // Speed is in bytes per second; for example, 50000 bytes after 250 ms gives
                    // 200000.
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    listener.onUploading(new UploadProgress(written, total, written * 1000 / elapsed));
                }
            });
            delegate.writeTo(counting);
            // Without this flush, bytes still held in the buffer would never reach the request
            // sink, and the last progress report would be missing.
            counting.flush();
        }
    }
}
