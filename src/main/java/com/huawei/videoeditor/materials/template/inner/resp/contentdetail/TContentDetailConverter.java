/*
 * Maps a TContentDetailEvent to a GET call and maps the raw reply to a TContentDetailResp, for use
 * by the BaseCloudConverter machinery. The host comes from GrsUtils.getBusinessUrl with the
 * application context, and the body carries only the event's idList. The reply text is read as a
 * single TContent and wrapped in a new response.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentdetail;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.ArrayUtils;
import com.huawei.hvi.ability.util.HwJsonObject;
import com.huawei.videoeditor.materials.template.inner.bean.TContent;

public class TContentDetailConverter extends BaseCloudConverter<TContentDetailEvent, TContentDetailResp> {
    public static final String TAG = "ContentDetailConverter";

    @Override
    public TContentDetailResp convert(Object resp) {
        // The reply's toString text is parsed straight into one TContent, so resp must be
        // non-null; the response object is built here rather than parsed, so only its content
        // field is set from the reply.
        String jsonElement = resp.toString();
        TContentDetailResp detailResp = new TContentDetailResp();
        TContent content = new EventDataFormatter().fromJson(jsonElement, TContent.class);
        detailResp.setContent(content);
        return detailResp;
    }

    @Override
    public TContentDetailEvent addParameter(TContentDetailEvent iEvent) {
        return null;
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
    public HwJsonObject getDataBody(TContentDetailEvent iEvent) {
        HwJsonObject eventObject = new HwJsonObject();
        // The idList key is written only when ArrayUtils.isNotEmpty accepts the list; otherwise an
        // empty JSON object goes out as the body. iEvent must be non-null, since getIdList is
        // called on it.
        if (ArrayUtils.isNotEmpty(iEvent.getIdList())) {
            eventObject.put("idList", iEvent.getIdList());
        }
        return eventObject;
    }
}
