/*
 * Wraps the recommended-video list call for asynchronous use. The caller passes a listener to the
 * constructor and then calls reqAsync with an event, which hands it to the base send. getConverter
 * supplies a new TVideoRecommendListConverter per event to build the request and parse the reply,
 * and getLogTag returns TAG.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

public class TVideoRecommendListReq extends BaseRequest<TVideoRecommendListEvent, TVideoRecommendListResp> {

    public static final String TAG = "TVideoRecommendListReq";

    public TVideoRecommendListReq(HttpCallBackListener<TVideoRecommendListEvent, TVideoRecommendListResp> listener) {
        super(listener);
    }

    public void reqAsync(TVideoRecommendListEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<TVideoRecommendListEvent, TVideoRecommendListResp, HttpRequest, String> getConverter(
        TVideoRecommendListEvent event) {
        return new TVideoRecommendListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
