/*
 * Builds Retrofit-based RestClients for a base URL, sharing one RestClientContext made from the
 * supplied Android context. getRestClient falls back to the GRS business address and wires a
 * scalars converter, the HttpCall call adapter and an OkHttp client from initHttpsClient.
 * Subclasses only need to supply a constructor.
 */
package com.huawei.videoeditor.materials.rest;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.ContextTrustManager;
import com.huawei.hms.videoeditor.common.grs.GrsUtils;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import com.huawei.hms.videoeditor.apk.support.HttpCallAdapterFactory;
import com.huawei.hms.videoeditor.apk.support.SecureSocketFactory;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public abstract class AbstractRestClientProvider implements IRestClientProvider {

    public RestClientContext restContext;

    public static final String TAG = "AbstractRestClient";

    public AbstractRestClientProvider(Context context) {
        this.restContext = new RestClientContext(context);
    }

    /**
     * Resolves the business server address through GrsUtils, using the context held by
     * restContext.
     */
    private String getDefaultBaseUrl() {
        return GrsUtils.getBusinessUrl(restContext.getApplicationContext());
    }

    @Override
    public RestClient getRestClient(String baseUrl) {
        try {
            // A null or empty base URL falls back to the business server address.
            if (baseUrl == null || "".equals(baseUrl)) {
                baseUrl = getDefaultBaseUrl();
            }
            // Bodies are exchanged as plain strings through the scalars converter, and each call
            // builds a fresh OkHttpClient with its own connection pool.
            Retrofit.Builder builder = new Retrofit.Builder();
            Retrofit retrofit = null;
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.client(initHttpsClient());
            builder.addCallAdapterFactory(new HttpCallAdapterFactory());
            retrofit = builder.build();
            return new RestClient(retrofit);
        } catch (RuntimeException re) {
            // Unchecked exceptions propagate unchanged; any other exception is logged and becomes
            // a null return, which callers must handle.
            throw re;
        } catch (Exception e) {
            SmartLog.e(TAG,"Failure to get rest client", e);
            return null;
        }
    }

    public RestClientContext getRestContext() {
        return restContext;
    }

    /**
     * If the secure socket factory or trust manager cannot be set up, the error is only logged and
     * the client is still built with OkHttp's default SSL setup.
     */
    private OkHttpClient initHttpsClient() {
        Context context = restContext.getApplicationContext();
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        try {
            SSLSocketFactory ssf = SecureSocketFactory.getInstance(context);
            X509TrustManager xtm = new ContextTrustManager(context);
            okHttpBuilder.sslSocketFactory(ssf, xtm);
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (CertificateException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (KeyStoreException e) {
            SmartLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            SmartLog.e(TAG, e.getMessage());
        }catch (KeyManagementException e) {
            SmartLog.e(TAG, e.getMessage());
        }

        // Applied in every case, including after an SSL setup failure; connect, read and
        // whole-call limits are each 20 seconds.
        okHttpBuilder.hostnameVerifier(SecureSocketFactory.hostnameVerifier)
                .connectTimeout(20, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        return okHttpBuilder.build();
    }
}
