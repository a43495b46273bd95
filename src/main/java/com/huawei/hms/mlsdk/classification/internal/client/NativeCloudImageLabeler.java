/*
 * Sends a bitmap to a remote image-labeling REST endpoint and turns the reply into
 * MLImageClassification objects whose score is at least the configured threshold. The public
 * analyseFrame and asyncAnalyseFrame methods do an optional certificate-fingerprint check and then
 * call getClassifications. That method builds the URL list and headers, validates the headers,
 * scales the image, JPEG-encodes it, Base64-encodes it and wraps it in request JSON. It then tries
 * each URL in turn until one answers HTTP 200, and handleResult parses that reply. The synchronous
 * path logs any failure and returns an empty array, while the asynchronous path passes failures on
 * through the PendingTask.
 */
package com.huawei.hms.mlsdk.classification.internal.client;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLRemoteClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.classification.internal.client.bo.CloudImageLabelRequest;
import com.huawei.hms.mlsdk.classification.internal.client.bo.CloudImageLabelResponse;
import com.huawei.hms.mlsdk.classification.internal.client.bo.LabelResult;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;
import com.huawei.hms.mlsdk.internal.client.rest.RestClientManager;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.videoeditor.apk.support.PendingTask;
import com.huawei.hms.videoeditor.apk.support.TaskRunner;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.google.gson.JsonParser;
import com.huawei.hms.videoeditor.apk.support.JsonFormatException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

public class NativeCloudImageLabeler {
    public static final String TAG = "NativeCloudImageLabeler";

    /**
     * Target edge in pixels for both width and height, so every image is scaled to a 300x300
     * square whatever its aspect ratio.
     */
    public static final int BITMAP_WIDTH = 300;

    /**
     * JPEG quality passed to bitmap2Jpeg; at 100 the payload size is reduced only by the
     * downscale, not by heavier compression.
     */
    public static final int RESIZE_QUALITY = 100;

    /**
     * Only this exact status counts as success in the URL loop; any other code, including other
     * 2xx codes, moves on to the next URL.
     */
    public static final int CODE_SUCCESS = 200;

    public static final String FAILED_MASSAGE = "Failed to detect cloud classification.";

    /**
     * Read from the setting at construction; handleResult keeps labels scoring at or above it,
     * e.g. with 0.5 it keeps 0.5 and 0.73 and drops 0.49.
     */
    public final float possibility;

    public MLApplication app;

    public RemoteRequestService requestService;

    public MLRemoteClassificationAnalyzerSetting setting;

    /**
     * The setting is read immediately for its threshold and kept for later reads of the result
     * limit and the fingerprint flag.
     */
    public NativeCloudImageLabeler(MLApplication app, MLRemoteClassificationAnalyzerSetting setting) {
        this.possibility = setting.getMinAcceptablePossibility();
        this.app = app;
        this.setting = setting;
    }

    /**
     * Returns true (invalid) as soon as one of appId, the Authorization token or X-Package-Name is
     * empty, and logs which one failed; returns false only when all three pass.
     */
    private boolean isHeaderInvalidate(Map<String, String> headers) {
        // app id
        String appId = headers.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }
        // api key
        String access_token = headers.get("Authorization");
        // Stripping the prefix makes a header holding only "Bearer " count as an empty token.
        access_token = access_token.replace("Bearer ", "");
        if (access_token.isEmpty()) {
            SmartLog.e(TAG, "header file api_key is empty");
            return true;
        }

        // package name
        String package_name = headers.get("X-Package-Name");
        if (package_name == null || package_name.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    // 压缩
    private Bitmap resizeImage(Bitmap src) {
        // The aspect ratio is not kept, and filter=true smooths the scaled pixels.
        return Bitmap.createScaledBitmap(src, BITMAP_WIDTH, BITMAP_WIDTH, true);
    }

    /**
     * Returns true only when the error body parses as a RestErrorResponse with that retCode; a
     * null body, a read failure, empty text or unparsable JSON all give false, so the caller
     * reports a generic failure instead. Reading string() consumes the body.
     */
    private boolean isTokenInvalid(ResponseBody responseBody) {
        if (responseBody == null) {
            return false;
        }
        String errorMessage;
        try {
            errorMessage = responseBody.string();
        } catch (IOException ex) {
            return false;
        }
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }
        try {
            EventDataFormatter eventDataFormatter = new EventDataFormatter();
            RestErrorResponse restErrorResponse = eventDataFormatter.fromJson(errorMessage, RestErrorResponse.class);
            // retCode 001001 marks an invalid or expired token
            return "001001".equals(restErrorResponse.getRetCode());
        } catch (JsonFormatException ex) {
            return false;
        }
    }

    private String base64Img(Bitmap bitmap) {
        byte[] compressedImage = ImageConvertUtils.bitmap2Jpeg(bitmap, RESIZE_QUALITY);
        // NO_WRAP keeps line breaks out of the encoded text, so it sits as a single string value
        // in the request JSON.
        return Base64.encodeToString(compressedImage, Base64.NO_WRAP);
    }

    private List<MLImageClassification> getClassifications(Bitmap bitmap) throws Exception {
        // An empty URL list fails before any image encoding is done.
        List<String> urls = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false));
        if (urls.isEmpty()) {
            throw new MLException("UrlList is empty, failed to detect classification.", 2);
        }
        Map<String, String> headersMap = new RestHeaders.HeadersBuilder().build().getHeaders();
        // Headers are checked before the image is scaled and encoded, so a bad configuration fails
        // without that work.
        if (isHeaderInvalidate(headersMap)) {
            throw new MLException("Header param error, failed to detect classification.", 2);
        }
        Bitmap newBitmap = resizeImage(bitmap);
        String imageBase64 = base64Img(newBitmap);
        String requestBody = packageParamJson(imageBase64);
        // network call
        List<MLImageClassification> result = null;
        boolean isSuccess = false;
        HttpResponse<String> response = null;
        // get cloud response
        for (String url : urls) {
            try {
                RemoteRequestService service = RestClientManager.getInstance().getClient(url).create(RemoteRequestService.class);
                response = service.detect("/v1/image/recognition/label", headersMap, requestBody).execute();
                if (response != null && response.code() == CODE_SUCCESS) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
                if (!isSuccess) {
                    continue;
                }
                result = handleResult(response);
                break;
            } catch (IOException ex) {
                SmartLog.e(TAG, "Error===>" + ex.getMessage());
            }
        }
        if (!isSuccess) {
            // A 401 is split by its error body into an invalid-token error or an authentication
            // error; every other failure, including every URL throwing IOException, ends in the
            // generic error below.
            if (response != null && response.code() == 401) {
                boolean isInvalid = isTokenInvalid(response.errorBody());
                if (isInvalid) {
                    throw new MLException("Token is invalid or expired.", MLException.TOKEN_INVALID);
                } else {
                    throw new MLException("Cloud image classification failed.", 15);
                }
            }
            throw new MLException("Cloud image classification failed.", 3);
        }
        return result;
    }

    private String packageParamJson(String imageBase64) {
        // Package detection parameter entities
        int maxResult = setting.getLargestNumOfReturns();
        CloudImageLabelRequest imageLabelRequest = new CloudImageLabelRequest(imageBase64, maxResult);
        // Serialize to JSON
        EventDataFormatter eventFormatter = new EventDataFormatter();
        return eventFormatter.toJson(imageLabelRequest);
    }

    /**
     * A nonzero retCode becomes an MLException chosen by the switch. An empty or missing label
     * list is also an error, not an empty result. Otherwise each label is converted and filtered
     * by the threshold, so the returned list can still be empty when every score is below it.
     */
    private List<MLImageClassification> handleResult(final HttpResponse<String> response) throws Exception {
        List<MLImageClassification> result = new ArrayList<>();
        if (response.isSuccessful()) {
            //return result
            String rpBody = response.body();
            JsonParser parser = new JsonParser();
            int retCodeValue = parser.parse(rpBody).getAsJsonObject().get("retCode").getAsInt();
            // error code
            if (retCodeValue != 0) {
                switch (retCodeValue) {
                    case 2005:
                        throw new MLException("Picture is not recognized.", 2);
                    case 2001:
                        throw new MLException("Identity authentication required.", 15);
                    case 2002:
                        throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
                    default:
                        throw new MLException("Internal error.", 2);
                }
            } else {
                EventDataFormatter eventFormatter = new EventDataFormatter();
                CloudImageLabelResponse labelResponse = eventFormatter.fromJson(
                    rpBody, CloudImageLabelResponse.class);
                List<LabelResult> labelResults = labelResponse.getResponses();
                if (labelResults == null || labelResults.isEmpty()) {
                    // return empty result
                    throw new MLException("Cloud service return the empty result.", 2);
                } else {
                    for (LabelResult labelResult : labelResults) {
                        String description = labelResult.getDescription();
                        // The score goes through its decimal string so that whatever numeric type
                        // getScore returns ends up as a float.
                        float score = Float.parseFloat(String.valueOf(labelResult.getScore()));
                        // The comparison is inclusive, so with possibility 0.5 a score of exactly
                        // 0.5 is kept.
                        if (possibility <= score) {
                            result.add(new MLImageClassification(description, score, ""));
                        }
                    }
                }
            }
        } else {
            String errMsg = "Get cloud response failed.";
            throw new MLException(errMsg, 2);
        }
        return result;
    }

    // remote call
    public SparseArray<MLImageClassification> analyseFrame(Bitmap bitmap) {
        // Any exception, including a missing fingerprint, is only logged, leaving result empty; an
        // error and an image with no labels both give a size-0 array. Keys are 0..n-1 in list
        // order.
        SparseArray<MLImageClassification> sparseArray = new SparseArray<>();
        List<MLImageClassification> result = new ArrayList<>();
        try {
            if (setting.isEnableFingerprintVerification()) {
                String fingerprint = app.effectiveSetting().getCertFingerprint();
                if (fingerprint == null || fingerprint.isEmpty()) {
                    throw new MLException(FAILED_MASSAGE, 2);
                }
            }
            // get result
            result = getClassifications(bitmap);
        } catch (IOException ex) {
            SmartLog.e(TAG, FAILED_MASSAGE + ex.getMessage());
        } catch (Exception ex) {
            SmartLog.e(TAG, FAILED_MASSAGE + ex.getMessage());
        }
        for (int id = 0; id < result.size(); id++) {
            sparseArray.put(id, result.get(id));
        }
        return sparseArray;
    }

    /**
     * Runs on a background task through executeInBackground; unlike analyseFrame, failures reach
     * the PendingTask, with IOException rewrapped as MLException and other exceptions passed
     * through.
     */
    public PendingTask<List<MLImageClassification>> asyncAnalyseFrame(final Bitmap bitmap) {
        SmartLog.i(TAG, "analyzePic");
        Callable<List<MLImageClassification>> callable = new Callable<List<MLImageClassification>>() {
            @Override
            public List<MLImageClassification> call() throws Exception {
                List<MLImageClassification> imageClassificationList = null;
                try {
                    if (setting.isEnableFingerprintVerification()) {
                        String fingerprint = app.effectiveSetting().getCertFingerprint();
                        if (fingerprint != null && !fingerprint.isEmpty()) {
                            imageClassificationList = getClassifications(bitmap);
                        } else {
                            throw new MLException(FAILED_MASSAGE, 2);
                        }
                    } else {
                        imageClassificationList = getClassifications(bitmap);
                    }
                } catch (IOException ex) {
                    throw new MLException(FAILED_MASSAGE, 2);
                }
                return imageClassificationList;
            }
        };

        return TaskRunner.executeInBackground(callable);
    }

    /**
     * Nothing to release: each call builds its own client from RestClientManager and keeps no
     * connection here.
     */
    public void close() {
    }
}
