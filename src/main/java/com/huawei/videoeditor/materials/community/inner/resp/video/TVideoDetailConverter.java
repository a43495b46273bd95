/*
 * Turns a TVideoDetailEvent into a GET request for a page of media details and parses the reply
 * into a TVideoDetailResp. TVideoDetailReq makes a fresh instance through getConverter;
 * convertEvent adds query parameters to the request the base converter builds, getDomain takes the
 * host from GRS, and convert maps the JSON reply.
 */
package com.huawei.videoeditor.materials.community.inner.resp.video;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import java.io.IOException;
import java.util.List;

/**
 * 媒资详情转换类
 *
 */
public class TVideoDetailConverter extends BaseCloudConverter<TVideoDetailEvent, TVideoDetailResp> {
    public static final String TAG = "TVideoDetailConverter";

    @Override
    public HttpRequest convertEvent(TVideoDetailEvent iEvent) throws IOException, ParameterException {
        HttpRequest outerRequest = super.convertEvent(iEvent);
        // Offset and count are always sent as decimal strings of the event's ints, e.g. offset 20
        // and count 10 give "20" and "10".
        outerRequest.addParameter("offset", String.valueOf(iEvent.getOffset()));
        outerRequest.addParameter("count", String.valueOf(iEvent.getCount()));

        // A non-empty templateId wins and videoId is then not sent; otherwise videoId is sent, as
        // an empty string when it is null or empty, so exactly one of the two keys appears.
        if (TextUtils.isEmpty(iEvent.getTemplateId())) {
            String videoId = iEvent.getVideoId();
            if (TextUtils.isEmpty(videoId)) {
                videoId = "";
            }
            outerRequest.addParameter("videoId", videoId);
        } else {
            outerRequest.addParameter("templateId", iEvent.getTemplateId());
        }

        List<Integer> videoType = iEvent.getVideoType();
        // The type list goes out in List.toString form, e.g. [1, 2] becomes "[1, 2]"; a null or
        // empty list sends no types key.
        if (videoType != null && videoType.size() > 0) {
            outerRequest.addParameter("types", videoType.toString());
        }
        return outerRequest;
    }

    @Override
    public TVideoDetailResp convert(Object resp) {
        TVideoDetailResp tContent = GsonUtils.fromJson(resp, TVideoDetailResp.class);
        // When parsing yields null, an empty response is returned instead, so convert never
        // returns null.
        if (tContent == null) {
            tContent = new TVideoDetailResp();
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
    public HwJsonObject getDataBody(TVideoDetailEvent iEvent) {
        return new HwJsonObject();
    }

    @Override
    public TVideoDetailEvent addParameter(TVideoDetailEvent iEvent) {
        return iEvent;
    }
}
