/*
 * Sends a content-detail request for a ContentDetailEvent and passes each reply to the callback
 * given at construction. The entry point is named columnListReqAsync. For each event, getConverter
 * creates a new ContentDetailConverter that builds the body and parses the result.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * Get a list of material request interfaces
 */
public class ContentDetailReq extends BaseRequest<ContentDetailEvent, ContentDetailResp> {

    public static final String TAG = "CutColumnListReq";

    /**
     * Creates the request
     *
     * @param chlCallback The listener returns the result
     */
    public ContentDetailReq(HttpCallBackListener<ContentDetailEvent, ContentDetailResp> chlCallback) {
        super(chlCallback);
    }

    public int columnListReqAsync(ContentDetailEvent proEvent) {
        // The request is sent, and 0 returned, only when checkNetWorkPermission() is true;
        // otherwise 9 is returned and nothing is sent.
        if (checkNetWorkPermission()) {
            send(proEvent);
            return 0;
        }
        return 9;
    }

    @Override
    public IMessageConverter<ContentDetailEvent, ContentDetailResp, HttpRequest, String> getConverter(ContentDetailEvent proEvent) {

        IMessageConverter<ContentDetailEvent, ContentDetailResp, HttpRequest, String> msgConverter = new ContentDetailConverter();

        return msgConverter;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
