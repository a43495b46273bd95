/*
 * Starts a column list request for the category path in a TColumnListEvent, using
 * TColumnListConverter to build it and to turn the reply into a TColumnListResp.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columnlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TColumnListReq extends BaseRequest<TColumnListEvent, TColumnListResp> {
    public static final String TAG = "TColumnListReq";

    public TColumnListReq(HttpCallBackListener<TColumnListEvent, TColumnListResp> listener) {
        super(listener);
    }

    /**
     * Delegates to the inherited send; the event's path already contains the category id.
     */
    public void columnListReqAsync(TColumnListEvent e) {
        send(e);
    }

    @Override
    public IMessageConverter<TColumnListEvent, TColumnListResp, HttpRequest, String>
    getConverter(TColumnListEvent event) {
        // A new converter is made for every call.
        return new TColumnListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
