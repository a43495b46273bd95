/*
 * Builds a paged GET request for one column's content and parses the reply into a
 * TColumnContentListResp. convertEvent lets the base class build the request first, then adds
 * offset and count. The host comes from GrsUtils, there is no body, and addParameter swaps in a
 * new event made from the column id alone.
 */
package com.huawei.videoeditor.materials.template.inner.resp.columncontent;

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
 * Class that provides content list of columns
 */
public class TColumnContentListConverter extends BaseCloudConverter<TColumnContentListEvent, TColumnContentListResp> {
    public static final String TAG = "TColumnContentListConverter";
    @Override
    public HttpRequest convertEvent(TColumnContentListEvent iEvent) throws IOException, ParameterException {
        // The base request must exist before paging is added; offset 20 and count 10 are sent as
        // the strings "20" and "10".
        HttpRequest outerRequest = super.convertEvent(iEvent);
        outerRequest.addParameter("offset",String.valueOf(iEvent.getOffset()));
        outerRequest.addParameter("count",String.valueOf(iEvent.getCount()));
        return outerRequest;
    }

    @Override
    public TColumnContentListResp convert(Object resp) {
        TColumnContentListResp tColumnContentListResp = GsonUtils.fromJson(resp,TColumnContentListResp.class);
        // A null parse result is replaced by an empty response, so convert never returns null; in
        // that case the list is null and both numbers are 0.
        if (tColumnContentListResp == null) {
            tColumnContentListResp = new TColumnContentListResp();
        }
        return tColumnContentListResp;
    }

    @Override
    public String getDomain() {
        return GrsUtils.getBusinessUrl(HVEEditorLibraryApplication.getContext());
    }

    @Override
    public HwJsonObject getDataBody(TColumnContentListEvent iEvent) {
        return null;
    }

    @Override
    public TColumnContentListEvent addParameter(TColumnContentListEvent iEvent) {
        return new TColumnContentListEvent(iEvent.getColumnId());
    }

    @Override
    public HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }
}
