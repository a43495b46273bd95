/*
 * Sends a request for the column list and reports each reply to the callback passed to the
 * constructor. columnListReqAsync starts the call. For each event, getConverter gives a fresh
 * ColumnListConverter that builds the body and parses the reply.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Obtain the list request of intelligent editing column
 */
public class ColumnListReq extends BaseRequest<ColumnListEvent, ColumnListResp> {

    public static final String TAG = "CutColumnListReq";

    /**
     * Creates the request
     *
     * @param chlCallback The listener returns the result
     */
    public ColumnListReq(HttpCallBackListener<ColumnListEvent, ColumnListResp> chlCallback) {
        super(chlCallback);
    }


    public int columnListReqAsync(ColumnListEvent proEvent) {
        // The event is sent and 0 returned only when checkNetWorkPermission() is true; otherwise 9
        // is returned and no request goes out.
        if (checkNetWorkPermission()) {
            send(proEvent);
            return 0;
        }
        return 9;
    }

    @Override
    public IMessageConverter<ColumnListEvent, ColumnListResp, HttpRequest, String> getConverter(ColumnListEvent proEvent) {
        IMessageConverter<ColumnListEvent, ColumnListResp, HttpRequest, String> msgConverter = new ColumnListConverter();

        return msgConverter;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

}
