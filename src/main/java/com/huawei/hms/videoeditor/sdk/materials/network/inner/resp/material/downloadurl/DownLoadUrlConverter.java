/*
 * Builds the body of a download-url request from a DownLoadUrlEvent's id and target id, and parses
 * the reply into a DownLoadUrlResp with GsonUtils, for DownLoadUrlReq's getConverter. getDomain
 * gives the base URL from GrsUtils using the application context.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.hvi.ability.util.StringUtils;

/**
 * Gets the download url converter
 */
public class DownLoadUrlConverter extends BaseCloudConverter<DownLoadUrlEvent, DownLoadUrlResp> {
    public static final String TAG = "DownLoadUrlConverter";

    @Override
    public DownLoadUrlResp convert(Object resp) {
        DownLoadUrlResp contentDetailResp = GsonUtils.fromJson(resp, DownLoadUrlResp.class);
        // A null parse result becomes an empty DownLoadUrlResp, so convert never returns null.
        if (contentDetailResp == null) {
            contentDetailResp = new DownLoadUrlResp();
        }
        return contentDetailResp;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(DownLoadUrlEvent proEvent) {
        HwJsonObject contentListBody = new HwJsonObject();
        // Each id is added only if it is non-empty; for example id "x" with an empty target id
        // gives {"id":"x"}, and two empty ids give {}.
        if (!StringUtils.isEmpty(proEvent.getId())) {
            contentListBody.put("id", proEvent.getId());
        }
        if (!StringUtils.isEmpty(proEvent.getTargetId())) {
            contentListBody.put("targetId", proEvent.getTargetId());
        }
        return contentListBody;
    }

    @Override
    public DownLoadUrlEvent addParameter(DownLoadUrlEvent proEvent) {
        return null;
    }
}
