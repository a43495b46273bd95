/*
 * Sends a column-content list request and hands each reply to the callback given at construction.
 * The caller builds a ColumnContentListEvent and calls columnContentReqAsync. For each event,
 * getConverter supplies a new ColumnContentListConverter, which builds the body and parses the
 * reply into a ColumnContentListResp.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Gets the column content list request interface
 */
public class ColumnContentListReq extends BaseRequest<ColumnContentListEvent, ColumnContentListResp> {

    public static final String TAG = "CutColumnListReq";

    /**
     * Creates the request
     *
     * @param chlCallback The listener returns the result
     */
    public ColumnContentListReq(HttpCallBackListener<ColumnContentListEvent, ColumnContentListResp> chlCallback) {
        super(chlCallback);
    }

    public int columnContentReqAsync(ColumnContentListEvent proEvent) {
        // send runs only when checkNetWorkPermission() is true, and the method then returns 0;
        // otherwise it returns 9 and no request goes out.
        if (checkNetWorkPermission()) {
            send(proEvent);
            return 0;
        }
        return 9;
    }

    @Override
    public IMessageConverter<ColumnContentListEvent, ColumnContentListResp, HttpRequest, String> getConverter(ColumnContentListEvent proEvent) {
        return new ColumnContentListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
