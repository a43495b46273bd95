package com.huawei.hvi.ability.component.httpv2;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ClientConfiguration;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.Map;

/**
 * <Description> Http V2 service.
 *
 */
public interface HttpV2Service {

    /**
     * Send http post request
     *
     * @param url http url
     * @param reqHeader header
     * @param reqBodyStr body
     * @param params http parameter
     * @return <ResponseBody> post response
     */
    Submit<ResponseBody> post(String url, Map<String, String> reqHeader, String reqBodyStr, Map<String, String> params);

    /**
     * Send http post request with client configuration
     *
     * @param url http url
     * @param reqHeader header
     * @param reqBodyStr body
     * @param clientConfiguration client configuration
     * @param params http parameter
     * @return <ResponseBody> post response
     */
    Submit<ResponseBody> post(String url, Map<String, String> reqHeader, String reqBodyStr, ClientConfiguration clientConfiguration, Map<String, String> params);

    /**
     * Send http post request
     *
     * @param url http url
     * @param reqHeader    header
     * @param reqFormField body
     * @param httpParam    http parameter
     * @return <ResponseBody> post response
     */
    Submit<ResponseBody> post(String url, Map<String, String> reqHeader, Map<String, String> reqFormField, Map<String, String> httpParam);
}
