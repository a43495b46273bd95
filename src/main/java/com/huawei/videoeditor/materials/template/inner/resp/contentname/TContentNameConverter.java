/*
 * Builds a GET request for a search by name over content and turns the reply into a
 * TContentNameResp. convertEvent lets the superclass build the base request from the event, then
 * appends name, offset and count. getDomain supplies the host from GrsUtils.getBusinessUrl, and
 * convert maps the reply straight onto the response fields.
 */
package com.huawei.videoeditor.materials.template.inner.resp.contentname;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudConverter;
import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.util.GsonUtils;
import com.huawei.hvi.ability.util.HwJsonObject;

import java.io.IOException;

public class TContentNameConverter extends BaseCloudConverter<TSearchContentListEvent, TContentNameResp> {
    public static final String TAG = "TContentNameConverter";

    @Override
    public HttpRequest convertEvent(TSearchContentListEvent iEvent) throws IOException, ParameterException {
        // The superclass builds the request first, and the three search values are then added to
        // it as text; for example, offset 20 and count 10 become the parameters "20" and "10".
        HttpRequest outerRequest = super.convertEvent(iEvent);
        outerRequest.addParameter("name", String.valueOf(iEvent.getName()));
        outerRequest.addParameter("offset", String.valueOf(iEvent.getOffset()));
        outerRequest.addParameter("count", String.valueOf(iEvent.getCount()));
        return outerRequest;
    }

    @Override
    public TContentNameResp convert(Object resp) {
        // convert never returns null: if GsonUtils.fromJson gives null, an empty TContentNameResp
        // is returned instead, with a null contentList and zero counts.
        TContentNameResp searchResp = GsonUtils.fromJson(resp, TContentNameResp.class);
        if (searchResp == null) {
            searchResp = new TContentNameResp();
        }
        return searchResp;
    }

    @Override
    public TSearchContentListEvent addParameter(TSearchContentListEvent iEvent) {
        // Returns a new, empty event; none of iEvent's values are carried into it.
        return new TSearchContentListEvent();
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
    public HwJsonObject getDataBody(TSearchContentListEvent iEvent) {
        return null;
    }
}
