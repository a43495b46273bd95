/*
 * Streams a list of file slices as one HTTP request body, writing each entity's uploadSize bytes
 * from its startPos in list order. contentLength reports the sum computed once at construction.
 * contentType uses the request's Content-Type header, or application/octet-stream. After each
 * chunk is written, the task's finished size grows under a lock on the task and the listener is
 * told; cancelling the task stops the writing early.
 */
package com.huawei.hms.network.file.b;

import android.text.TextUtils;

import com.huawei.hms.framework.common.CreateFileUtil;
import com.huawei.hms.network.file.core.FileManagerException;
import com.huawei.hms.network.file.core.TaskResultCode;
import com.huawei.hms.network.file.core.util.FLogger;
import com.huawei.hms.network.file.core.util.Utils;
import com.huawei.hms.network.file.upload.api.FileEntity;
import com.huawei.hms.network.httpclient.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadRequestBody extends RequestBody {
    public List<FileEntity> fileEntities;
    public com.huawei.hms.network.file.core.a.ProgressListener listener;
    public long totalSize;
    public UploadTask uploadTask;

    public UploadRequestBody(UploadTask uploadTask, List<FileEntity> list, com.huawei.hms.network.file.core.a.ProgressListener listener) {
        this.uploadTask = uploadTask;
        this.listener = listener;
        setFileEntities(list);
    }

    /**
     * Copies the entries so later changes to the caller's list leave the body unchanged; totalSize is the
     * sum of upload sizes and is what contentLength reports.
     */
    private void setFileEntities(List<FileEntity> list) {
        this.fileEntities = new ArrayList();
        this.totalSize = 0;
        // When Utils.isEmpty reports the list empty, the body has no entities and totalSize stays
        // 0.
        if (!Utils.isEmpty(list)) {
            this.fileEntities.addAll(list);
            for (FileEntity fileEntity : this.fileEntities) {
                this.totalSize += fileEntity.getUploadSize();
            }
        }
    }

    @Override // com.huawei.hms.network.httpclient.RequestBody
    public long contentLength() {
        return this.totalSize;
    }

    @Override // com.huawei.hms.network.httpclient.RequestBody
    public String contentType() {
        Map<String, String> headers = this.uploadTask.getRequest().getHeaders();
        // The header is looked up under the exact key Content-Type; a missing or empty value falls
        // back to the binary default.
        if (headers == null || headers.isEmpty() || TextUtils.isEmpty(headers.get("Content-Type"))) {
            return "application/octet-stream";
        }
        return headers.get("Content-Type");
    }

    @Override // com.huawei.hms.network.httpclient.RequestBody
    public void writeTo(OutputStream outputStream) throws IOException {
        FLogger.i("UploadRequestBody", "UploadRequestBody writeTo");
        int index = 0;
        for (FileEntity next : this.fileEntities) {
            // A negative startPos is only logged here; the later seek then throws, and that error
            // reaches the caller as InterruptedIOException.
            if (next.getStartPos() < 0) {
                FLogger.w("UploadRequestBody", "upload file startPos is " + next.getStartPos() + " < 0");
            }
            index++;
            File file = next.getFile();
            long uploadSize = next.getUploadSize();
            // the file is sent in chunks of at most 1 MB
            int bufferSize = uploadSize > 1048576 ? 1048576 : (int) uploadSize;
            byte[] buffer = new byte[bufferSize];
            RandomAccessFile randomAccessFile = null;
            FLogger.d("UploadRequestBody", "writeTo file-" + index + ",fileInfo:" + next);
            try {
                randomAccessFile = CreateFileUtil.newRandomAccessFile(file.getCanonicalPath(), "r");
                // Rejects a slice that runs past the end of the file before any byte of it is
                // sent, e.g. startPos 900 plus uploadSize 200 on a 1000-byte file.
                if (next.getStartPos() + uploadSize > randomAccessFile.length()) {
                    FLogger.e("UploadRequestBody", "uploadTask pos + upload length is outoff filesize,fileInfo:" + this.uploadTask);
                    throw new FileManagerException(TaskResultCode.TASK_UPLOAD_PARAMS_ERROR);
                }
                randomAccessFile.seek(next.getStartPos());
                int length = bufferSize;
                int offset = 0;
                long readTotal = 0;
                // length is the size of the next read: the free space left in the buffer, capped
                // by the bytes still owed for this entity.
                while (length > 0) {
                    int read = randomAccessFile.read(buffer, offset, length);
                    if (read <= 0) {
                        break;
                    }
                    readTotal += read;
                    offset += read;
                    // Checked after every successful read, so a file removed during the upload
                    // fails it with FILE_UPLOAD_NO_EXIST.
                    if (!file.exists()) {
                        throw new FileManagerException(TaskResultCode.FILE_UPLOAD_NO_EXIST.getCode(), "upload file is no exists");
                    }
                    if (offset >= bufferSize) {
                        outputStream.write(buffer, 0, offset);
                        synchronized (this.uploadTask) {
                            this.uploadTask.setFinishedSize(this.uploadTask.getFinishedSize() + offset);
                        }
                        this.listener.onProgress(this.uploadTask);
                        length = bufferSize;
                        offset = 0;
                    } else {
                        length = bufferSize - offset;
                    }
                    // Example: with uploadSize 1,500,000, after the first full chunk remaining is
                    // 451,424, so the next read asks for only that much; then remaining is 0,
                    // length becomes 0 and the loop ends.
                    long remaining = uploadSize - readTotal;
                    if (remaining < length) {
                        length = (int) remaining;
                    }
                    // A true this.uploadTask.isCanceled() ends reading early, and the partial chunk is still flushed
                    // below.
                    if (this.uploadTask.isCanceled()) {
                        break;
                    }
                }
                // Writes the partial chunk left when the loop stopped on size, end of file or
                // cancellation.
                if (offset > 0) {
                    outputStream.write(buffer, 0, offset);
                    synchronized (this.uploadTask) {
                        this.uploadTask.setFinishedSize(this.uploadTask.getFinishedSize() + offset);
                    }
                    this.listener.onProgress(this.uploadTask);
                }
                FLogger.d("UploadRequestBody", "upload Success for:" + next);
            } catch (Exception e) {
                // FileManagerException passes through with its result code; any other failure,
                // including I/O errors from seek, read or write, becomes an InterruptedIOException
                // that keeps only the message.
                if (e instanceof FileManagerException) {
                    throw e;
                }
                FLogger.e("UploadRequestBody", "upload failed UnknownException,convert to InterruptedIOException");
                throw new InterruptedIOException(e.getMessage());
            } finally {
                Utils.close(randomAccessFile);
            }
            // A true this.uploadTask.isCanceled() also skips the remaining files.
            if (this.uploadTask.isCanceled()) {
                break;
            }
        }
    }
}
