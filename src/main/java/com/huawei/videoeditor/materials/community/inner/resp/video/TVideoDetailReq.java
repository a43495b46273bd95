/*
 * Sends a media detail query: reqAsync hands the event to the base send, getConverter supplies a
 * TVideoDetailConverter to build the request and parse the reply, and the listener given to the
 * constructor receives the result.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * 媒资详情
 *
 */
public class TVideoDetailReq extends BaseRequest<TVideoDetailEvent, TVideoDetailResp> {
    public static final String TAG = "TVideoDetailReq";

    public TVideoDetailReq(HttpCallBackListener<TVideoDetailEvent, TVideoDetailResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * 异步发送事件
     *
     * @param event 事件
     */
    public void reqAsync(TVideoDetailEvent event) {
        // reqAsync only forwards to send; how the request is dispatched is decided by BaseRequest.
        send(event);
    }

    @Override
    public IMessageConverter<TVideoDetailEvent, TVideoDetailResp, HttpRequest, String> getConverter(
            TVideoDetailEvent iEvent) {
        // A new converter per call; the converter keeps no state between requests.
        return new TVideoDetailConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
