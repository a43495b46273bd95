/*
 * Turns a recommended-video list event into a GET request, and turns the server reply into a
 * response object. convertEvent lets the base converter build the request and then adds the
 * event's offset and count as query parameters. The body stays an empty JSON object, and
 * addParameter passes the event through unchanged. convert parses the reply with GsonUtils and
 * uses an empty response when parsing yields null, so callers never receive null.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video.recommendVideoList;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import java.io.IOException;

public class TVideoRecommendListConverter extends BaseCloudConverter<TVideoRecommendListEvent, TVideoRecommendListResp> {

    public static final String TAG = "TVideoRecommendListConverter";

    @Override
    public HttpRequest convertEvent(TVideoRecommendListEvent iEvent) throws IOException, ParameterException {
        HttpRequest outerRequest = super.convertEvent(iEvent);
        // The paging values are added as strings, so offset 20 and count 10 become the parameters
        // offset "20" and count "10".
        outerRequest.addParameter("offset", String.valueOf(iEvent.getOffset()));
        outerRequest.addParameter("count", String.valueOf(iEvent.getCount()));
        return outerRequest;
    }

    @Override
    public TVideoRecommendListResp convert(Object resp) {
        TVideoRecommendListResp tContent = GsonUtils.fromJson(resp, TVideoRecommendListResp.class);
        // A null parse result is replaced with a default instance, so the list fields read as null
        // or 0 instead of the whole response being null.
        if (tContent == null) {
            tContent = new TVideoRecommendListResp();
        }
        return tContent;
    }

    @Override
    public String getDomain() {
        // The host is looked up from the application context on each call and is not stored.
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(TVideoRecommendListEvent iEvent) {
        return new HwJsonObject();
    }

    @Override
    public TVideoRecommendListEvent addParameter(TVideoRecommendListEvent iEvent) {
        return iEvent;
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
