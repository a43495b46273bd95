/*
 * Sends a community channel category list query: reqAsync passes the event to the base send,
 * getConverter supplies a new TVideoCategoryListConverter to build the request and parse the
 * reply, and the listener given to the constructor receives the result.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.categoryList;

import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hvi.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hvi.ability.component.http.accessor.IMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;

/**
 * 社区频道分类列表请求
 *
 */
public class TVideoCategoryListReq extends BaseRequest<TVideoCategoryListEvent, TVideoCategoryListResp> {
    /**
     * The tag text is "TVideoDetailReq", the same as TVideoDetailReq's tag, so log lines from both
     * requests carry it.
     */
    public static final String TAG = "TVideoDetailReq";

    public TVideoCategoryListReq(HttpCallBackListener<TVideoCategoryListEvent, TVideoCategoryListResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * 异步发送事件
     *
     * @param event 事件
     */
    public void reqAsync(TVideoCategoryListEvent event) {
        send(event);
    }

    @Override
    public IMessageConverter<TVideoCategoryListEvent, TVideoCategoryListResp, HttpRequest, String> getConverter(
            TVideoCategoryListEvent iEvent) {
        return new TVideoCategoryListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
