/*
 * Turns a request event into an HttpRequest by resolving a base domain and a path, joining them
 * and choosing the HTTP method. Subclasses supply the fallback domain and may override the path,
 * the domain write-back and the method. convertEvent calls generateRequest, which returns null
 * when any piece is missing, so convertEvent can raise a single IOException.
 */
package com.huawei.hms.videoeditor.common.network.http.base;

import com.huawei.hvi.ability.component.exception.ParameterException;
import com.huawei.hvi.ability.component.http.accessor.InnerResponse;
import com.huawei.hvi.ability.component.http.accessor.converter.json.JsonHttpMessageConverter;
import com.huawei.hvi.ability.component.http.transport.HttpRequest;
import com.huawei.hvi.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.StringUtils;

import java.io.IOException;

/**
 *基础转换器。
 */
public abstract class BaseConverter<E extends BaseEvent, R extends InnerResponse> extends JsonHttpMessageConverter<E, R> {
    public static final String TAG = "BaseConverter";
    /**
     * Fallback domain, used only when the event carries no domain of its own.
     */
    public abstract String getDomain();
    @Override
    public HttpRequest convertEvent(E iEvent) throws IOException, ParameterException {
        HttpRequest httpRequest = generateRequest(iEvent);
        if (httpRequest != null) {
            return httpRequest;
        }
        throw new IOException("HttpRequest url error");
    }

    /**
     * Domain and path are joined with no separator added, so one of them must supply the slash; a
     * null result means no URL could be built.
     */
    private HttpRequest generateRequest(E innerEvent) {
        String interfaceName = innerEvent.getInterfaceName();
        String urlDomain = innerEvent.getDomain();
        if (StringUtils.isEmpty(urlDomain)) {
            urlDomain = getDomain();
        }
        if (StringUtils.isEmpty(urlDomain)) {
            Logger.e(TAG, interfaceName + " HttpRequest Url domain is empty");
            return null;
        }
        String path = getServerPath(innerEvent);
        if (StringUtils.isEmpty(path)) {
            Logger.e(TAG, "HttpRequest Url path is empty");
            return null;
        }
        // Runs only after both checks pass, so the event keeps the resolved domain and a later
        // conversion of the same event skips the fallback.
        saveDomain(urlDomain, innerEvent);
        HttpRequest httpRequest = new HttpRequest(getHttpMethod(), urlDomain + path);
        httpRequest.setHttpV2(innerEvent.isHttpV2());
        return httpRequest;
    }

    public String getServerPath(E innerEvent) {
        return innerEvent.getInterfaceName();
    }

    public void saveDomain(String urlDomain, E innerEvent) {
        innerEvent.setDomain(urlDomain);
    }

    public HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }
}
