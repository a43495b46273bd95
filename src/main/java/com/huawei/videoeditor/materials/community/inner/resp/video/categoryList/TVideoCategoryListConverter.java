/*
 * Builds the GET request for a page of a community channel category list and parses the JSON reply
 * into a TVideoCategoryListResp; TVideoCategoryListReq gets a fresh instance through getConverter.
 * Unlike the detail converter it adds only paging parameters.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.categoryList;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import java.io.IOException;

/**
 * 社区频道分类列表转换
 *
 */
public class TVideoCategoryListConverter
        extends BaseCloudConverter<TVideoCategoryListEvent, TVideoCategoryListResp> {
    public static final String TAG = "TVideoCategoryConverter";

    @Override
    public HttpRequest convertEvent(TVideoCategoryListEvent iEvent) throws IOException, ParameterException {
        HttpRequest outerRequest = super.convertEvent(iEvent);
        // Offset and count are sent as decimal strings, e.g. 0 and 20 give "0" and "20"; no id or
        // type filter is added.
        outerRequest.addParameter("offset", String.valueOf(iEvent.getOffset()));
        outerRequest.addParameter("count", String.valueOf(iEvent.getCount()));
        return outerRequest;
    }

    @Override
    public TVideoCategoryListResp convert(Object resp) {
        TVideoCategoryListResp tContent = GsonUtils.fromJson(resp, TVideoCategoryListResp.class);
        // A null parse result is replaced with an empty response so convert never returns null.
        if (tContent == null) {
            tContent = new TVideoCategoryListResp();
        }
        return tContent;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    public HwJsonObject getDataBody(TVideoCategoryListEvent iEvent) {
        // The body stays an empty JSON object because the request is a GET and carries its data as
        // query parameters.
        return new HwJsonObject();
    }

    @Override
    public TVideoCategoryListEvent addParameter(TVideoCategoryListEvent iEvent) {
        return iEvent;
    }
}
