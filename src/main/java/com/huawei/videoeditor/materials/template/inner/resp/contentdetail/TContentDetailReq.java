/*
 * Sends a content-detail event through BaseRequest: contentDetailReqAsync passes the event to
 * send, and getConverter returns a new TContentDetailConverter to build the GET call and read its
 * reply. The callback given to the constructor is handed to the superclass.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TContentDetailReq extends BaseRequest<TContentDetailEvent, TContentDetailResp> {
    public static final String TAG = "TContentDetailReq";

    public TContentDetailReq(HttpCallBackListener<TContentDetailEvent, TContentDetailResp> callback) {
        super(callback);
    }

    public void contentDetailReqAsync(TContentDetailEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<TContentDetailEvent, TContentDetailResp, HttpRequest, String> getConverter(
            TContentDetailEvent event) {
        // A fresh converter is made on every call, so no converter instance is shared between
        // requests.
        return new TContentDetailConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
