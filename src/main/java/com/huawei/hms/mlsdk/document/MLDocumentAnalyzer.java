/*
 * Sends the bitmap of an MLFrame to a cloud OCR endpoint and turns the JSON reply into an
 * MLDocument. create keeps one analyzer per app key and setting pair in a static map.
 * asyncAnalyseFrame runs on a background task and works in order: it checks the fingerprint, URL
 * list and headers, shrinks the image, encodes it as Base64 JPEG, builds the JSON parameters, then
 * tries each URL until one answers 200. handleResult maps the service's retCode to a document or
 * an MLException. currentCall holds the latest started call so that stop and close can cancel it.
 */
package com.huawei.hms.mlsdk.document;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.document.internal.client.bo.Document;
import com.huawei.hms.mlsdk.document.internal.client.bo.RemoteOcrDocumentResponse;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;
import com.huawei.hms.mlsdk.internal.client.rest.RestClientManager;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.google.gson.JsonParseException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

/**
 * Document analyzer that recognizes documents through the cloud service.
 *
 */
public class MLDocumentAnalyzer implements Closeable {
    public static final String TAG = "MLCloudDocumentAnalyzer";

    /**
     * The key pairs the app's unique key with a setting, so lookups depend on MLDocumentSetting's
     * equals and hashCode, and equal settings for the same app share one analyzer.
     */
    public static Map<AppSettingHolder<MLDocumentSetting>, MLDocumentAnalyzer> appSettingAnalyzerMap =
            new HashMap<>();

    /**
     * Set from the background task just before each execute, and read by stop to cancel a blocking
     * request.
     */
    public HttpCall<String> currentCall;

    public MLApplication app;

    public MLDocumentSetting setting;

    public MLDocumentAnalyzer(MLApplication app, MLDocumentSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    /**
     * To create document analyzer instance
     * @param app application to create an instance of MLDocumentAnalyzer
     * @param setting analyzer setting
     * @return document analyzer instance
     */
    public static synchronized MLDocumentAnalyzer create(MLApplication app, MLDocumentSetting setting) {
        if (setting == null) {
            setting = new MLDocumentSetting.Factory().create();
        }

        AppSettingHolder<MLDocumentSetting> settingHolder = AppSettingHolder
                .create(app.getUniqueKey(), setting);
        MLDocumentAnalyzer analyzer = appSettingAnalyzerMap.get(settingHolder);
        if (analyzer == null) {
            analyzer = new MLDocumentAnalyzer(app, setting);
            appSettingAnalyzerMap.put(settingHolder, analyzer);
        }
        return analyzer;
    }

    /**
     * To detect document async.
     *
     * @param frame MLFrame object that stores the original image data
     * @return the result of document recognition
     */
    public Task<MLDocument> asyncAnalyseFrame(final MLFrame frame) {
        return Tasks.callInBackground(new Callable<MLDocument>() {
            @Override
            public MLDocument call() throws Exception {
                // With verification enabled, a missing or empty certificate fingerprint fails with
                // code 2 before any image or network work is done.
                if (setting.isEnableFingerprintVerification()) {
                    String fingerprint = app.effectiveSetting().getCertFingerprint();
                    if (fingerprint == null || fingerprint.isEmpty()) {
                        throw new MLException("Failed to detect document.", 2);
                    }
                }
                List<String> urlList = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false));
                // With no candidate base URL there is nothing to try, so the task fails with code
                // 2.
                if (urlList.isEmpty()) {
                    throw new MLException("UrlList is empty, failed to detect document.", 2);
                }

                Map<String, String> headers = new RestHeaders.HeadersBuilder().build().getHeaders();
                // Checked once before the loop, because every URL gets the same header map.
                if (isHeaderInvalidate(headers)) {
                    throw new MLException("Header param error, fail to detect document.", 2);
                }
                // outputScale is used both to shrink the image and later, in handleResult, to map
                // result coordinates back to the original size.
                float outputScale = calculateScale(frame.readBitmap());
                Bitmap resizedBitmap = resizeImage(frame.readBitmap(), outputScale);
                // JPEG quality is 90. NO_WRAP keeps line breaks out of the Base64 string, so it
                // can sit unescaped inside the quoted JSON field.
                String base64 = Base64.encodeToString(ImageConvertUtils.bitmap2Jpeg(resizedBitmap, 90), Base64.NO_WRAP);

                String params = packageParams(base64, setting);
                boolean isSuccessfulResponse = false;
                MLDocument result = null;
                // Declared outside the loop so the checks after it can see the last response
                // received.
                HttpResponse<String> response = null;
                // URLs are tried in order and the loop stops at the first 200 response. A non-200
                // reply or an IOException from a call that was not cancelled moves on to the next
                // URL. An MLException from handleResult is not caught here, so it ends the whole
                // task.
                for (String eachUrl: urlList) {
                    HttpCall<String> call = null;
                    try {
                        RemoteRequestService restService = RestClientManager.getInstance()
                                .getClient(eachUrl)
                                .create(RemoteRequestService.class);
                        call = restService.detect("v1/image/recognition/ocr/document", headers, params);
                        // Stored before execute so that a stop from another thread can cancel the
                        // call while it blocks.
                        currentCall = call;
                        response = call.execute();
                        if (response != null && response.code() == 200) {
                            isSuccessfulResponse = true;
                        } else {
                            isSuccessfulResponse = false;
                        }
                        if (!isSuccessfulResponse) {
                            continue;
                        }

                        result = handleResult(response, outputScale);
                        break;
                    } catch (IOException e) {
                        SmartLog.e(TAG, "Error===>" + e.getMessage());
                        // A cancelled call rethrows its IOException, which ends the task instead
                        // of moving on to the next URL.
                        if (call != null && call.isCanceled()) {
                            throw e;
                        }
                    }
                }

                // No response or a final code other than 401 gives code 3. A 401 whose body is not
                // retCode 001001 gives code 15. Otherwise the token is reported invalid. If the
                // last URL threw an IOException, the response checked here is the one from an
                // earlier URL, or null.
                if (!isSuccessfulResponse) {
                    if (!(response != null && response.code() == 401)) {
                        throw new MLException("Cloud document detection failed.", 3);
                    }
                    if (!isTokenInvalid(response.errorBody())) {
                        throw new MLException("Cloud document detection failed.", 15);
                    }
                    throw new MLException("Token is invalid or expired.", MLException.TOKEN_INVALID);
                }
                return result;
            }

        });
    }

    @Override
    public void close() throws IOException {
        this.stop();
    }

    /**
     * To cancel the request for cloud service.
     *
     * @exception java.io.IOException
     */
    public void stop() throws IOException {
        // Only a call that has started and is not already cancelled gets cancelled. The field is
        // then cleared, so a second stop does nothing.
        if (currentCall != null && !currentCall.isCanceled() && currentCall.isExecuted()) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    private boolean isHeaderInvalidate(Map<String, String> headers) {
        String appId = headers.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }
        // "Bearer " is stripped first, so a header holding only that prefix counts as an empty
        // key.
        String api_key = headers.get("Authorization").replace("Bearer ", "");
        if (api_key.isEmpty()) {
            SmartLog.e(TAG, "header file api_key is empty");
            return true;
        }
        String packageName = headers.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    private float calculateScale(Bitmap bitmap) {
        final float goalDimension = 1080F;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // s is the shorter side divided by 1080. For example, a 4000x3000 bitmap gives s = 3000 /
        // 1080 ≈ 2.78, and resizeImage makes it about 1440x1080.
        float s = Math.min(w, h) * 1.0F / goalDimension;
        // Never upscale images whose shorter side is below the goal dimension.
        if (s < 1) {
            // With a shorter side under 1080, for example 800x600, s is clamped to 1, so
            // resizeImage keeps the size unchanged.
            s = 1.0F;
        }
        return s;
    }

    private Bitmap resizeImage(Bitmap original, float scale) {
        // The int cast truncates, so a side can come out one pixel smaller than the exact
        // quotient.
        int goalWidth = (int) (1.0F * original.getWidth() / scale);
        int goalHeight = (int) (1.0F * original.getHeight() / scale);
        // The filter flag true asks for bilinear filtering while scaling down.
        return Bitmap.createScaledBitmap(original, goalWidth, goalHeight, true);
    }

    private String packageParams(String imageBase64, MLDocumentSetting setting) {
        // The JSON is built by string formatting. Only the language list goes through a
        // serializer, and it is inserted without quotes as a JSON array.
        return String.format(Locale.ENGLISH, "{\"imgBase64\":\"%s\",\"coordsType\":\"%s\",\"languages\":%s}",
            imageBase64, setting.getBorderType(), new EventDataFormatter().toJson(setting.getLanguageList()));
    }

    private MLDocument handleResult(HttpResponse<String> response, float scale) throws Exception {
        MLDocument documentResult = new MLDocument("", new ArrayList<MLDocument.Block>());
        // Callers pass only 200 responses, so this guard matters only if handleResult is called
        // from elsewhere.
        if (!response.isSuccessful()) {
            throw new MLException("Get cloud response failed.", 2);
        }
        String body = response.body();
        RemoteOcrDocumentResponse restOcrResp = new EventDataFormatter().fromJson(body, RemoteOcrDocumentResponse.class);
        // check errors
        if (restOcrResp == null) {
            throw new MLException("Cloud service return the empty result.", 2);
        }

        // A retCode of "0" with at least one doc builds the result using scale. The codes 2001,
        // 2002 and 2005 map to exception codes 15, 5 and 2, and any other code maps to 2.
        if ("0".equals(restOcrResp.getRetCode())) {
            List<Document> docs = restOcrResp.getDocs();
            if (docs == null || docs.size() == 0) {
                throw new MLException("Cloud service return the empty result.", 2);
            }

            documentResult = MLDocument.createDocument(docs, scale);
            return documentResult;
        } else if ("2001".equals(restOcrResp.getRetCode())) {
            throw new MLException("Identity authentication required.", 15);
        } else if ("2002".equals(restOcrResp.getRetCode())) {
            throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
        } else if ("2005".equals(restOcrResp.getRetCode())) {
            throw new MLException("Picture is not recognized.", 2);
        } else {
            throw new MLException("Internal error.", 2);
        }
    }

    /**
     * Returns true only for a readable, non-empty JSON error body whose retCode is "001001". A
     * null body, a read failure, an empty string or a JsonParseException each give false.
     */
    private boolean isTokenInvalid(ResponseBody body) {
        // Ret code 001001 means the token is invalid or expired.
        if (body == null) {
            return false;
        }

        String responseString;
        try {
            // string() reads the whole body, so the body can be read only once here.
            responseString = body.string();
        } catch (IOException e) {
            return false;
        }
        if (TextUtils.isEmpty(responseString)) {
            return false;
        }
        try {
            final RestErrorResponse response = new EventDataFormatter().fromJson(responseString, RestErrorResponse.class);
            return "001001".equals(response.getRetCode());
        } catch (JsonParseException e) {
            return false;
        }
    }
}
