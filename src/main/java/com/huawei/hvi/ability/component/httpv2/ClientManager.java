/*
 * Builds one RestClient per instance from the timeouts in a transport HttpConfig, and as a side
 * effect initialises the process-wide DNManager with the app context. The client is fully built
 * inside the constructor, so getRestClient returns a ready client as soon as the object exists.
 */
package com.huawei.hvi.ability.component.httpv2;

import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ToStringConverterFactory;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hvi.ability.component.http.transport.beans.HttpConfig;
import com.huawei.hvi.ability.component.log.Logger;
import com.huawei.hvi.ability.util.AppContext;

/**
 * <Description> Client manager.
 *
 */
public class ClientManager {
    public static final String TAG = "ClientManager";

    public RestClient restClient;

    public HttpConfig httpConfig;

    /**
     * Construction method
     *
     * @param httpConfig http config
     */
    public ClientManager(HttpConfig httpConfig) {
        // Must be stored before init runs, since init reads both timeouts from it; a null config
        // fails there with a NullPointerException.
        this.httpConfig = httpConfig;
        init();
    }

    /**
     * Get RestClient
     *
     * @return RestClient
     */
    public RestClient getRestClient() {
        return restClient;
    }

    private void init() {
        Logger.i(TAG, "init, context = " + AppContext.getContext());
        RestClient.Builder builder = new RestClient.Builder(AppContext.getContext());

        HttpClient httpClient =
            new HttpClient.Builder().connectTimeout(httpConfig.getConnectTimeout())
                .readTimeout(httpConfig.getReadTimeout()).retryTimeOnConnectionFailure(1).build();

        // Registers a plain-string converter alongside Gson and attaches the HttpClient built
        // above, which retries once on connection failure.
        restClient = builder.addConverterFactory(new ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create()).validateEagerly(true).httpClient(httpClient).build();

        // Runs on every construction, so each new ClientManager re-initialises the shared
        // DNManager singleton.
        DNManager.getInstance().init(AppContext.getContext(), DefaultDNKeeper.getInstance(AppContext.getContext()));
    }
}
