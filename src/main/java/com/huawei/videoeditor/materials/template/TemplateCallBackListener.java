/*
 * Callback base for fetching template resources: onStart and onProgress are optional no-op hooks,
 * while each subclass must handle onError with a TemplatesException and onFinish with the typed
 * result.
 */
package com.huawei.videoeditor.materials.template;

import com.huawei.videoeditor.materials.exception.TemplatesException;
import com.huawei.videoeditor.materials.template.response.ProgressResp;
import com.huawei.videoeditor.materials.util.KeepOriginal;

/**
 * fetch template resource callback listener
 *
 */
@KeepOriginal
public abstract class TemplateCallBackListener<T> {
    public void onStart(){}

    public void onProgress(ProgressResp resp){}

    public abstract void onError(TemplatesException e);

    public abstract void onFinish(T response);
}
