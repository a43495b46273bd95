/*
 * Listener for a template download, reporting integer progress, success with typed data that may
 * throw IOException, failure as a TemplatesException, or data already present.
 */
package com.huawei.videoeditor.materials.template;

import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.util.KeepOriginal;

import java.io.IOException;

@KeepOriginal
public interface TemplateDownloadListener<T> {
    void onDownloading(int progress);

    void onDownloadSuccess(T data) throws IOException;

    void onDownloadFailed(TemplatesException exp);

    void onDownloadExists(T data);
}
