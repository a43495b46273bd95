/*
 * Builds the body of a content-detail request from the ids in a ContentDetailEvent and parses the
 * reply into a ContentDetailResp with GsonUtils, for ContentDetailReq's getConverter. getDomain
 * gives the base URL from GrsUtils and the application context.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

/**
 * Gets the material detail converter
 */
public class ContentDetailConverter extends BaseCloudConverter<ContentDetailEvent, ContentDetailResp> {
    public static final String TAG = "ContentDetailConverter";

    @Override
    public ContentDetailResp convert(Object resp) {
        ContentDetailResp contentDetailResp = GsonUtils.fromJson(resp, ContentDetailResp.class);
        // A null parse result is swapped for an empty ContentDetailResp, so the caller always gets
        // an object, though its contentList may be null.
        if (contentDetailResp == null) {
            contentDetailResp = new ContentDetailResp();
        }
        return contentDetailResp;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(ContentDetailEvent proEvent) {
        HwJsonObject contentListBody = new HwJsonObject();
        // The idList key is written only for a non-empty list; otherwise the body is {}.
        if (ArrayUtils.isNotEmpty(proEvent.getIdList())) {
            contentListBody.put("idList", proEvent.getIdList());
        }
        return contentListBody;
    }

    @Override
    public ContentDetailEvent addParameter(ContentDetailEvent proEvent) {
        return null;
    }
}
