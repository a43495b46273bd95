/*
 * Turns a HianalyticsEvent into the JSON body of a cloud request and parses the reply into a
 * HianalyticsResp. getDataBody builds the body from the event, getDomain supplies the base address
 * through GrsUtils using the library's application context, and convert maps the raw reply.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.hianalytics;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.hvi.ability.util.StringUtils;

public class HianalyticsConverter extends BaseCloudConverter<HianalyticsEvent, HianalyticsResp> {
    public static final String TAG = "HianalyticsConverter";

    @Override
    public HianalyticsResp convert(Object resp) {
        // A null parse result is replaced by an empty HianalyticsResp, so convert itself never
        // returns null.
        HianalyticsResp contentDetailResp = GsonUtils.fromJson(resp, HianalyticsResp.class);
        if (contentDetailResp == null) {
            contentDetailResp = new HianalyticsResp();
        }

        return contentDetailResp;
    }

    @Override
    public HianalyticsEvent addParameter(HianalyticsEvent iEvent) {
        return null;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(HianalyticsEvent iEvent) {
        HwJsonObject eventObject = new HwJsonObject();
        // contentId and targetId are written only when non-empty, while dotType is always put.
        if (!StringUtils.isEmpty(iEvent.getContentId())) {
            eventObject.put("contentId", iEvent.getContentId());
        }
        eventObject.put("dotType", iEvent.getDotType());
        if (!StringUtils.isEmpty(iEvent.getTargetId())) {
            eventObject.put("targetId", iEvent.getTargetId());
        }
        return eventObject;
    }
}
