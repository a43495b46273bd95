/*
 * Builds Retrofit REST clients for a server URL. When no URL is given, it falls back to the first
 * ML service URL in the application setting. The constructor captures a RestClientContext once,
 * and getDefaultBaseUrl reads its setting from there. createRestClient pairs the chosen base URL
 * with a newly built OkHttp client that uses the custom TLS socket factory, hostname verifier and
 * long timeouts, then wraps the Retrofit instance in a RestClient.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.content.Context;

import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.huawei.hms.videoeditor.apk.support.HttpCallAdapterFactory;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.hms.videoeditor.apk.support.SecureTrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public abstract class AbstractRestClientProvider implements RestClientProvider {
    /**
     * Created once per provider; its setting is where getDefaultBaseUrl looks for service URLs.
     */
    public RestClientContext clientContext;

    public AbstractRestClientProvider(MLApplication application) {
        this.clientContext = new RestClientContext(application);
    }

    private String getDefaultBaseUrl() {
        // Kept when the setting is null or lists no URLs; Retrofit's baseUrl rejects this text
        // with an IllegalArgumentException, which createRestClient rethrows.
        String url = "Unkonwn";
        MLApplicationSetting setting = this.clientContext.getSetting();
        if (setting != null) {
            List<String> connectList = setting.getMLServiceUrls();
            if (connectList != null && !connectList.isEmpty()) {
                // Only the first configured URL is used, e.g. a list [a, b] yields a.
                url = connectList.get(0);
            }
        }
        LogUtils.logInfo("AbstractRestClientProvider", "getDefaultBaseUrl() url is: " + url);
        return url;
    }

    private OkHttpClient buildHttpClient() {
        Context context = MLApplication.getInstance().getAppContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // If creating the TLS factory fails, the error is only logged and the builder keeps
            // OkHttp's default socket factory.
            builder.sslSocketFactory(SecureSocketFactory.getInstance(context), new SecureTrustManager(context));
        } catch (IOException | KeyManagementException | IllegalAccessException | KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            LogUtils.logError("AbstractRestClientProvider", e.getMessage());
        }
        // Connect, read and whole-call timeouts are each 180 seconds; the pool keeps at most 5
        // idle connections and evicts each after 1 second idle.
        builder.hostnameVerifier(SecureSocketFactory.hostnameVerifier).connectTimeout(180, TimeUnit.SECONDS).callTimeout(180, TimeUnit.SECONDS).readTimeout(180, TimeUnit.SECONDS).connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));

        return builder.build();
    }


    /**
     * A null or empty serverUrl falls back to getDefaultBaseUrl. Every call builds a new OkHttp
     * client, so RestClientCache keeps one result per URL for reuse. Runtime exceptions, including
     * an invalid base URL, propagate; any other exception is logged and null is returned.
     */
    public RestClient createRestClient(String serverUrl) {
        try {
            if (serverUrl == null || "".equals(serverUrl)) {
                serverUrl = getDefaultBaseUrl();
            }

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(serverUrl);
            // The scalars converter maps request and response bodies to and from String and
            // primitive types, so service interfaces deal in raw text such as JSON strings.
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.client(buildHttpClient());
            builder.addCallAdapterFactory(new HttpCallAdapterFactory());
            Retrofit retrofit = builder.build();

            return new RestClient(retrofit);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.logError("AbstractRestClientProvider", "Failure to get rest client", e);
            return null;
        }
    }
}
