/*
 * Builds Retrofit REST clients from the ML application settings held in a RestClientConfig.
 * createClient resolves the base URL, falling back to the first configured ML service URL. It
 * attaches a scalars converter and a custom call adapter, and plugs in an OkHttp client from
 * createOkHttpClient. That client gets a custom SSL socket factory, trust manager, hostname
 * verifier and 20-second timeouts. Subclasses only supply construction.
 */
package com.huawei.hms.mlsdk.internal.client.rest;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;
import com.huawei.hms.videoeditor.apk.support.SecureX509TrustManager;
import com.huawei.hms.videoeditor.apk.support.HttpCallAdapterFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public abstract class AbstractRestClientProvider implements RestClientProvider {
    /**
     * Created once in the constructor from the given application. Its setting feeds getServiceUrl
     * and its context feeds the SSL setup.
     */
    public RestClientConfig config;

    public AbstractRestClientProvider(MLApplication app) {
        config = new RestClientConfig(app);
    }

    private String getServiceUrl() {
        String url = "Unkonwn";
        MLApplicationSetting setting = config.getSetting();
        if (setting != null) {
            List<String> urlList = setting.getMLServiceUrls();
            if (urlList != null && !urlList.isEmpty()) {
                url = urlList.get(0);
            }
        }
        return url;
    }

    private OkHttpClient createOkHttpClient() {
        Context mContext = config.getContext();

        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();

        try {
            // Any of the caught failures while building the socket factory or trust manager is
            // only logged. The builder then keeps OkHttp's default SSL settings and the client is
            // still built.
            mBuilder.sslSocketFactory(SecureSocketFactory.getInstance(mContext), new SecureX509TrustManager(mContext));
        } catch (IOException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (CertificateException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (KeyStoreException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        } catch (KeyManagementException e) {
            SmartLog.e("AbstractRestClientProvider", e.getMessage());
        }

        // The hostname verifier and the three 20-second limits are applied whether or not the SSL
        // setup above succeeded. callTimeout bounds the whole call, while the connect and read
        // limits apply to those steps.
        mBuilder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
            .connectTimeout(20, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS);

        return mBuilder.build();
    }

    public RestClient createClient(String url) {
        try {
            // A null or empty url falls back to the configured service URL, and any other value is
            // used as given.
            String restUrl = (url == null || "".equals(url)) ? getServiceUrl() : url;

            Retrofit.Builder builder = new Retrofit.Builder();

            builder.baseUrl(restUrl);

            builder.addConverterFactory(ScalarsConverterFactory.create());

            builder.client(createOkHttpClient());
            builder.addCallAdapterFactory(new HttpCallAdapterFactory());
            Retrofit retrofit = builder.build();
            return new RestClient(retrofit);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            SmartLog.e("AbstractRestClientProvider", "Failure to get rest client", e);
            return null;
        }
    }
}
