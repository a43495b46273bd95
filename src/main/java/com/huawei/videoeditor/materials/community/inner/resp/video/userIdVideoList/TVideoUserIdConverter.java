/*
 * Builds the GET request for a user's video list and parses the reply into TVideoUserIdResp. The
 * base converter creates the request, and then the event's offset and count are added as query
 * parameters. The body is an empty JSON object, and the event passes through addParameter
 * unchanged.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.userIdVideoList;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import java.io.IOException;

public class TVideoUserIdConverter extends BaseCloudConverter<TVideoUserIdEvent, TVideoUserIdResp> {
    @Override
    public HttpRequest convertEvent(TVideoUserIdEvent iEvent) throws IOException, ParameterException {
        HttpRequest outerRequest = super.convertEvent(iEvent);
        // For the third page of 15 items a caller would set offset 30 and count 15, which are sent
        // as the strings "30" and "15".
        outerRequest.addParameter("offset", String.valueOf(iEvent.getOffset()));
        outerRequest.addParameter("count", String.valueOf(iEvent.getCount()));
        return outerRequest;
    }

    @Override
    public TVideoUserIdResp convert(Object resp) {
        TVideoUserIdResp tContent = GsonUtils.fromJson(resp, TVideoUserIdResp.class);
        // Falling back to a new empty response means callers get a non-null object even when the
        // reply cannot be parsed.
        if (tContent == null) {
            tContent = new TVideoUserIdResp();
        }
        return tContent;
    }

    @Override
    public String getDomain() {
        // The host is resolved from the application context each time a request is built.
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(TVideoUserIdEvent iEvent) {
        return new HwJsonObject();
    }

    @Override
    public TVideoUserIdEvent addParameter(TVideoUserIdEvent iEvent) {
        return iEvent;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
