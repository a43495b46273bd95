/*
 * Sends an image to a cloud landmark recognition service and turns the JSON reply into
 * MLRemoteLandmark objects. create caches one analyzer per application key and settings pair.
 * asyncAnalyseFrame runs as a background task: it checks the fingerprint setting, collects service
 * URLs, builds and checks request headers, downscales the frame and posts it as Base64 JPEG. It
 * tries each URL until one answers 200, and handleResult parses that body. The running call is
 * kept in currentCall so stop or close can cancel it.
 */
package com.huawei.hms.mlsdk.landmark;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLCoordinate;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.internal.client.rest.RestClientManager;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.mlsdk.landmark.bo.LandMarkResponse;
import com.huawei.hms.mlsdk.landmark.bo.LandMarkResult;
import com.huawei.hms.mlsdk.landmark.bo.Location;
import com.huawei.hms.mlsdk.landmark.bo.Vertex;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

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
 * Cloud landmark detector
 *
 */
public class MLRemoteLandmarkAnalyzer implements Closeable {
    public static final String TAG = "MLRemoteLandmarkAnalyzer";

    /**
     * Shared by all analyzers and guarded only by the synchronized create method. No code here
     * removes entries.
     */
    public static Map<AppSettingHolder<MLRemoteLandmarkAnalyzerSetting>, MLRemoteLandmarkAnalyzer> appSettingAnalyzerMap = new HashMap<>();

    public MLApplication app;

    public MLRemoteLandmarkAnalyzerSetting setting;

    public HttpCall<String> currentCall = null;

    public MLRemoteLandmarkAnalyzer(MLApplication app, MLRemoteLandmarkAnalyzerSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    /**
     * Create landmark detector objects by using the specified parameters
     */
    public static synchronized MLRemoteLandmarkAnalyzer create(final MLApplication app, final MLRemoteLandmarkAnalyzerSetting settings) {
        // Repeated calls with an equal holder get the cached analyzer instead of a new one. The
        // method is synchronized because the map is a plain HashMap.
        AppSettingHolder<MLRemoteLandmarkAnalyzerSetting> analyzerHolder = AppSettingHolder.create(app.getUniqueKey(),
                settings);
        MLRemoteLandmarkAnalyzer analyzer = appSettingAnalyzerMap.get(analyzerHolder);
        if (analyzer == null) {
            analyzer = new MLRemoteLandmarkAnalyzer(app, settings);
            appSettingAnalyzerMap.put(analyzerHolder, analyzer);
        }
        return analyzer;
    }

    /**
     * Returns true, meaning invalid, when the app id, the token after stripping "Bearer ", or the
     * package name is null or empty. The checks run in that order and stop at the first failure,
     * which is logged.
     */
    private boolean isHeaderInvalidate(Map<String, String> headers) {
        String appId = headers.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }
        // The Authorization header is present because RestClientConfig.buildHeaders always sets
        // it, so only the text after the prefix is checked.
        String token = headers.get("Authorization").replace("Bearer ", "");
        if (token.isEmpty()) {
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

    private double calculateScale(Bitmap bitmap) {
        // Divides the shorter side by 640 and never returns less than 1, so images are only
        // shrunk. For example, 1920x1080 gives 1080 / 640 = 1.6875, while 500x400 gives 0.625,
        // which becomes 1.
        float scale = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 1.0f / 640.0f;
        return scale < 1.0f ? 1.0f : scale;
    }

    private Bitmap resizeImage(Bitmap bitmap, double scale) {
        // Both sides are divided by the same scale and truncated, keeping the aspect ratio. With
        // scale 1.6875, 1920x1080 becomes 1137x640.
        int newWidth = (int) (bitmap.getWidth() / scale);
        int newHeight = (int) (bitmap.getHeight() / scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Detect landmarks from the input image.
     */
    public Task<List<MLRemoteLandmark>> asyncAnalyseFrame(final MLFrame frame) {
        return Tasks.callInBackground(new Callable<List<MLRemoteLandmark>>() {
            @Override
            public List<MLRemoteLandmark> call() throws Exception {
                // With fingerprint verification enabled, a null or empty certificate fingerprint
                // in the effective setting fails the task with code 2 before any network work.
                if (setting.isEnableFingerprintVerification()) {
                    String sign = app.effectiveSetting().getCertFingerprint();
                    if (sign == null || sign.isEmpty()) {
                        throw new MLException("Failed to detect cloud landmark.", 2);
                    }
                }
                List<String> urlList = GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false);

                urlList = GrsUtils.addHttpsHeaders(urlList);
                if (urlList.isEmpty()) {
                    throw new MLException("UrlList is empty, fail to detect cloud landmark.", 2);
                }

                // A new builder per task gives a fresh X-Request-ID, but this one map is reused
                // for every URL tried below.
                RestHeaders headers = new RestHeaders.HeadersBuilder().build();
                Map<String, String> headerMap = headers.getHeaders();
                if (isHeaderInvalidate(headerMap)) {
                    throw new MLException("Header param error, fail to detect cloud landmark.", 2);
                }

                Bitmap bitmap = frame.readBitmap();
                double scale = calculateScale(bitmap);
                // The scale is kept because handleResult multiplies returned vertex coordinates by
                // it to map boxes back onto the original image size.
                bitmap = resizeImage(frame.readBitmap(), scale);

                String base64Img = base64Img(bitmap);
                String jsonParam = packageParamJson(base64Img, setting.getLargestNumOfReturns());

                boolean isSuccess = false;

                HttpResponse<String> response = null;

                List<MLRemoteLandmark> remoteLandmarkList = null;
                boolean is2xx;
                // URLs are tried in order. A non-200 response or an IOException from a call that
                // was not cancelled moves on to the next URL, and the first 200 is parsed and ends
                // the loop.
                for (String url : urlList) {
                    HttpCall<String> call = null;
                    try {
                        RemoteRequestService remoteRequestService = RestClientManager.getInstance().getClient(url)
                                .create(RemoteRequestService.class);

                        call = remoteRequestService.detect("v1/image/recognition/landmark",
                                headerMap, jsonParam);
                        // Stored before execute so stop can cancel the request while it is in
                        // flight. Each later URL attempt replaces it.
                        currentCall = call;
                        // If a later attempt throws IOException, response keeps the value from an
                        // earlier attempt, and that value is what gets examined after the loop.
                        response = call.execute();

                        if (response != null && response.code() == 200) {
                            is2xx = true;
                        } else {
                            is2xx = false;
                        }
                        isSuccess = is2xx;
                        if (!is2xx) {
                            continue;
                        }
                        // handleResult can still throw on a 200 reply, for example on a non-zero
                        // retCode. Such an exception ends the task unless it is an IOException,
                        // which moves on to the next URL.
                        remoteLandmarkList = handleResult(response, scale);
                        //result success here
                        break;
                    } catch (IOException ex) {
                        SmartLog.e(TAG, "Error===>" + ex.getMessage());
                        // An IOException from a cancelled call, as after stop, ends the task
                        // instead of moving on to the next URL.
                        if (call != null && call.isCanceled()) {
                            throw ex;
                        }
                        continue;
                    }
                }

                // When no URL answered 200 and the last response is a 401, the task fails with
                // TOKEN_INVALID if the error body signals an invalid token, and with code 15
                // otherwise. Every other failure, including every attempt throwing IOException,
                // becomes code 3.
                if (!isSuccess) {
                    if (response != null && response.code() == 401) {
                        if (isTokenInvalid(response.errorBody())) {
                            throw new MLException("Token is invalid or expired.", MLException.TOKEN_INVALID);
                        }
                        throw new MLException("Cloud landmark detection failed.", 15);
                    }
                    throw new MLException("Cloud landmark detection failed.", 3);
                }

                return remoteLandmarkList;
            }
        });
    }

    /**
     * Stop the cloud detector by cancelling the running request.
     *
     * @throws IOException
     */
    public void stop() throws IOException {
        // Only a call that has started executing and is not yet cancelled gets cancelled.
        // Otherwise currentCall is left as is.
        if (currentCall != null && !currentCall.isCanceled() && currentCall.isExecuted()) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    @Override
    public void close() throws IOException {
        stop();
    }

    private String packageParamJson(String sdkName, int largestNumOfReturns) {
        // The first argument is the Base64 image and goes in as imgBase64. largestNumOfReturns is
        // quoted, so 5 becomes "topNum":"5".
        return String.format(Locale.ENGLISH, "{\"imgBase64\":\"%s\",\"topNum\":\"%s\"}", sdkName, String.valueOf(largestNumOfReturns));
    }

    private String base64Img(Bitmap image) {
        byte[] base64Byte = ImageConvertUtils.bitmap2Jpeg(image, 100);
        // NO_WRAP keeps the output on one line, and the standard Base64 alphabet has no quote or
        // backslash, so the text sits inside the JSON string without escaping.
        return Base64.encodeToString(base64Byte, Base64.NO_WRAP);
    }

    private List<MLRemoteLandmark> handleResult(HttpResponse<String> response, double scale) throws Exception {
        List<MLRemoteLandmark> landmarks = new ArrayList<>();
        if (!response.isSuccessful()) {
            // Get cloud response content failed.
            throw new MLException("Get cloud response failed.", 2);
        }

        String result = response.body();
        Gson eventDataFormatter = new Gson();

        // Gson returns null for a null or empty body, which is reported as an empty result with
        // code 2.
        LandMarkResponse landMarkResponse = eventDataFormatter.fromJson(result, LandMarkResponse.class);
        if (landMarkResponse == null) {
            // Cloud service return the empty result.
            throw new MLException("Cloud service return the empty result.", 2);
        }

        // Only retCode "0" produces landmarks. Each other code ends parsing with an MLException,
        // so no partial list is returned.
        if ("0".equals(landMarkResponse.getRetCode())) {
            for (LandMarkResult res : landMarkResponse.getLandMarkResults()) {
                MLRemoteLandmark landmark = new MLRemoteLandmark();
                landmark.setLandmarkId("");
                landmark.setLandmark(res.getDescription() == null ? "Unknown" : res.getDescription());
                // The setter stores the parsed score without the 0 to 1 clamping that the
                // five-argument MLRemoteLandmark constructor applies.
                landmark.setPossibility(Float.parseFloat(String.valueOf(res.getScore())));

                List<Vertex> vertexList = res.getVertices();

                if (vertexList != null) {
                    // Vertex 0 is read as the top-left corner and vertex 1 as the bottom-right, so
                    // a non-null list must hold at least two entries. Coordinates are scaled back
                    // up: x = 100 at scale 1.6875 becomes 168.
                    int left = (int) (vertexList.get(0).getX() * scale);
                    int top = (int) (vertexList.get(0).getY() * scale);
                    int right = (int) (vertexList.get(1).getX() * scale);
                    int bottom = (int) (vertexList.get(1).getY() * scale);
                    landmark.setBorder(new Rect(left, top, right, bottom));
                } else {
                    landmark.setBorder(new Rect(0, 0, 0, 0));
                }

                List<Location> locationList = res.getLocations();
                List<MLCoordinate> coordinateList = new ArrayList<>();
                if (locationList != null) {
                    for (Location coordinates : locationList) {
                        coordinateList.add(new MLCoordinate(coordinates.getLatitude(), coordinates.getLongitude()));
                    }
                } else {
                    // Without locations, the list holds one coordinate at latitude 0 and longitude
                    // 0 instead of being left empty.
                    coordinateList.add(new MLCoordinate(0.0D, 0.0D));
                }

                landmark.setPositionInfos(coordinateList);
                landmarks.add(landmark);
            }
        } else if ("2001".equals(landMarkResponse.getRetCode())) {
            throw new MLException("Identity authentication required.", 15);
        } else if ("2002".equals(landMarkResponse.getRetCode())) {
            throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
        } else if ("2005".equals(landMarkResponse.getRetCode())) {
            throw new MLException("Picture is not recognized.", 2);
        } else {
            throw new MLException("Internal error.", 2);
        }
        return landmarks;
    }

    /**
     * Reading the body consumes it. Returns false when the body is null, unreadable or empty, when
     * JsonSyntaxException is raised, or when it carries any code other than "001001".
     */
    private boolean isTokenInvalid(ResponseBody body) {
        if (body == null) {
            return false;
        }
        String resultMsg = null;
        try {
            resultMsg = body.string();
        } catch (IOException e) {
            return false;
        }
        if (TextUtils.isEmpty(resultMsg)) {
            return false;
        }

        try {
            Gson eventDataFormatter = new Gson();
            RestErrorResponse response = eventDataFormatter.fromJson(resultMsg, RestErrorResponse.class);
            String errorCode = response.getRetCode();
            if ("001001".equals(errorCode)) {
                return true;
            }
        } catch (JsonSyntaxException e) {
            // nothing to do
        }

        return false;
    }
}
