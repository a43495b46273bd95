/*
 * Sends a user video list request asynchronously. The constructor hands the listener to the base
 * class, reqAsync passes the event to send, and getConverter creates a fresh TVideoUserIdConverter
 * for each event.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TVideoUserIdReq extends BaseRequest<TVideoUserIdEvent, TVideoUserIdResp> {

    /**
     * This value is what getLogTag returns for this request.
     */
    public static final String TAG = "TVideoDetailReq";

    public TVideoUserIdReq(HttpCallBackListener<TVideoUserIdEvent, TVideoUserIdResp> listener) {
        super(listener);
    }

    public void reqAsync(TVideoUserIdEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<TVideoUserIdEvent, TVideoUserIdResp, HttpRequest, String> getConverter(
        TVideoUserIdEvent event) {
        return new TVideoUserIdConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
