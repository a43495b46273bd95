/*
 * Starts a category list request through the inherited BaseRequest machinery, using
 * TCategoryListConverter to build it and to parse the reply into a TCategoryListResp.
 */
package com.huawei.videoeditor.materials.template.inner.resp.categoryList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TCategoryListReq extends BaseRequest<TCategoryListEvent, TCategoryListResp> {
    public static final String TAG = "TColumnListReq";

    public TCategoryListReq(HttpCallBackListener<TCategoryListEvent, TCategoryListResp> listener) {
        super(listener);
    }

    /**
     * Delegates straight to the inherited send; the listener handed to the constructor is passed
     * to BaseRequest, not kept here.
     */
    public void columnListReqAsync(TCategoryListEvent e) {
        send(e);
    }

    @Override
    public IMessageConverter<TCategoryListEvent, TCategoryListResp, HttpRequest, String>
    getConverter(TCategoryListEvent event) {
        return new TCategoryListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
