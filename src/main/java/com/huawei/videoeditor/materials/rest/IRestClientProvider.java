package com.huawei.videoeditor.materials.rest;

/**
 * Implementations may return null when the client cannot be built, as AbstractRestClientProvider
 * does.
 */
public interface IRestClientProvider {
    /**
     * create restful client
     * @param baseUrl base url
     * @return rest client
     */
    RestClient getRestClient(String baseUrl);
}
