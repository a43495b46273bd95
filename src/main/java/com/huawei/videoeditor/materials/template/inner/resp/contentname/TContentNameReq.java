/*
 * Sends a name-search event through BaseRequest: columnListReqAsync passes it to send, and
 * getConverter gives a new TContentNameConverter for each event to build the GET call and read its
 * reply. The callback from the constructor is handed to the superclass.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentname;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TContentNameReq extends BaseRequest<TSearchContentListEvent, TContentNameResp> {
    public static final String TAG = "TContentDetailReq";

    public TContentNameReq(HttpCallBackListener<TSearchContentListEvent, TContentNameResp> callback) {
        super(callback);
    }

    public void columnListReqAsync(TSearchContentListEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<TSearchContentListEvent, TContentNameResp, HttpRequest, String> getConverter(
            TSearchContentListEvent event) {
        // No converter is reused; each request gets its own instance.
        return new TContentNameConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
