/*
 * Fetches a license from the cloud by posting a JSON request on a new thread and blocking the
 * caller until that thread finishes or five seconds pass. queryLicenseFromCloud builds the body
 * from feature and licenseId, gives it with the settings to a MyRunAble, starts a thread on it,
 * then waits in getResult. The worker tries the service URLs in order, and a latch shared by both
 * threads tells the caller when it is done. The caller gets the response body, or an empty string
 * if none was read in time.
 */
package com.huawei.hms.license;

import android.content.Context;

import com.huawei.hms.license.bean.RequestBean;
import com.huawei.hms.license.common.SmartLog;
import com.huawei.hms.license.util.HttpClientUtils;
import com.huawei.hms.license.util.HttpUtils;
import com.huawei.hms.license.util.OkHttpClientCreator;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

/**
 * Communicate with the given URL and get response.
 */
public class CloudManager {
    public static final String TAG = "CloudManager";

    public Context mContext;

    public CloudManager(Context context) {
        mContext = context;
    }

    /**
     * Query license file from cloud with blocking mode.
     *
     * @param licenseAgcSetting information of agconnect-service.json
     * @param feature SDK name
     * @param licenseId unique id for a device
     * @return the content of license from cloud
     */
    public String queryLicenseFromCloud(LicenseAgcSetting licenseAgcSetting, String feature, String licenseId) {
        // The body is the JSON form of a RequestBean that carries licenseId as the device id and
        // feature as the feature.
        String requestBody = getRequestBody(feature, licenseId);
        MyRunAble runAble = new MyRunAble(mContext, licenseAgcSetting, requestBody);
        new Thread(runAble).start();
        // Blocks the calling thread for up to 5000 ms, so this must not be called where blocking
        // is not allowed.
        return runAble.getResult();
    }

    private String getRequestBody(String feature, String licenseId) {
        RequestBean requestBean = new RequestBean();
        requestBean.setDeviceId(licenseId);
        requestBean.setFeature(feature);
        return new EventDataFormatter().toJson(requestBean);
    }

    private static class MyRunAble implements Runnable {
        public LicenseAgcSetting licenseAgcSetting;
        public String requestBody;
        public Context context;

        /**
         * Counted down exactly once in the finally block of run, so getResult is released even
         * when a post throws an unchecked exception.
         */
        public final CountDownLatch countDownLatch = new CountDownLatch(1);
        /**
         * Starts as "" so that a caller who stops waiting before any successful response gets an
         * empty string instead of null.
         */
        public String result = "";

        public MyRunAble(Context context, LicenseAgcSetting licenseAgcSetting, String requestBody) {
            this.context = context;
            this.licenseAgcSetting = licenseAgcSetting;
            this.requestBody = requestBody;
        }

        public String getResult() {
            try {
                // The timed await returns false after 5000 ms without throwing, and that value is
                // ignored, so a slow server yields whatever result holds at that moment, normally
                // "".
                countDownLatch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "MyRunAble getResult failed");
                return "";
            }
            return result;
        }

        @Override
        public void run() {
            Map<String, String> headers = HttpUtils.getDefaultHeader(licenseAgcSetting);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                SmartLog.i(TAG, "key: " + entry.getKey() + " value: " + entry.getValue());
            }

            List<String> serverList = licenseAgcSetting.getServiceUrls();
            try {
                // URLs are tried in list order. The first response with code 200 and a body is
                // kept, and that ends the loop. A non-200 answer moves on to the next URL. An
                // IOException ends the loop, so no later URL is tried. An empty list leaves result
                // as "".
                for (String url : serverList) {
                    try {
                        Response response = HttpClientUtils.httpPost(OkHttpClientCreator.getDefaultOkHttpClient(context), url, headers, requestBody);
                        if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                            result = response.body().string();
                            break;
                        }
                    } catch (IOException e) {
                        SmartLog.e(TAG, "post failed: " + e.getMessage());
                        break;
                    }
                }
            } finally {
                countDownLatch.countDown();
            }
        }
    }
}
