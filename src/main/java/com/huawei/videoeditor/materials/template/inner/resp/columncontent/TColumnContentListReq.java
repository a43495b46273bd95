/*
 * Requests a page of column content, pairing each call with a new TColumnContentListConverter that
 * adds the paging parameters and parses the reply.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columncontent;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TColumnContentListReq extends BaseRequest<TColumnContentListEvent, TColumnContentListResp> {
    public static final String TAG = "TColumnContentListReq";

    public TColumnContentListReq(HttpCallBackListener<TColumnContentListEvent, TColumnContentListResp> listener) {
        super(listener);
    }

    /**
     * Hands the event, with its column id, offset and count, to the inherited send.
     */
    public void columnContentReqAsync(TColumnContentListEvent e) {
        send(e);
    }

    @Override
    public IMessageConverter<TColumnContentListEvent, TColumnContentListResp, HttpRequest, String> getConverter(TColumnContentListEvent event) {
        // A fresh converter per call means no parsing state is shared between requests.
        return new TColumnContentListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
