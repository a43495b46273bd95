/*
 * Wraps the cloud speech-to-text service's HTTP endpoints: one-shot recognition of a short audio
 * clip, and the calls of the long-audio workflow (start a task, get a block upload URL, upload a
 * file, complete a block or a file, fetch the result). The constructor normalizes the base URLs
 * and builds the shared header map once; both are read by every later call. Each JSON call checks
 * those headers, serializes the request, and tries the base URLs in order until one answers HTTP
 * 200. Failures come back as a response object built from a string code rather than as an
 * exception.
 */
package com.huawei.hms.mlsdk.aft.work;

import android.util.Base64;

import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.aft.cloud.bo.AudioConfig;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadMetaResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftBlockUploadResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftStartRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftStartResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftUploadRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.LongAftUploadResponse;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftRequest;
import com.huawei.hms.mlsdk.aft.cloud.bo.ShortAftResponse;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RemoteClient {

    private static final String TAG = "RemoteClient";

    private static final String X_REQUEST_ID = "X-Request-ID";

    /**
     * Normalized base URLs, tried in list order by every JSON call; an empty list means no request
     * is sent and those calls return "199".
     */
    public List<String> baseUrls;

    /**
     * Reassigned on every attempt of every call, so it only ever holds the service built for the
     * most recently tried base URL.
     */
    public TextPostApi apiService;

    /**
     * Set lazily by getInstance under the class lock; once set, every later getInstance call
     * returns this same object.
     */
    public static RemoteClient instance;

    /**
     * Built once and shared by every call. Each request sends a copy of it carrying its own
     * request ID.
     */
    public Map<String, String> headers;

    /**
     * Reads the base URLs from GrsUtils for the app context and normalizes them. Then it builds
     * the header map that hasInvalidHeaders checks before each JSON call.
     */
    public RemoteClient() {
        List<String> grsUrlList = GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false);
        List<String> normalizeUrls = new ArrayList<String>();
        for (String grsUrl : grsUrlList) {
            String url = grsUrl.trim().toLowerCase(Locale.ENGLISH);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://" + url;
            }
            // Guarantees a trailing slash, so the same host always yields the same string.
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            normalizeUrls.add(url);
            LogUtils.logInfoMasked("httpsUtils", "grs url: " + url, true);
        }
        this.baseUrls = normalizeUrls;

        RequestHeaders headersBuilder = new RequestHeaders.HeadersBuilder().build();
        headers = headersBuilder.getHeaders();
    }

    /**
     * Creates the client on first use; the null check sits inside the lock, so concurrent first
     * callers still build only one instance.
     */
    public static RemoteClient getInstance() {
        synchronized (RemoteClient.class) {
            if (instance == null) {
                instance = new RemoteClient();
            }
        }
        return instance;
    }

    /**
     * Returns a copy of the shared header map holding a fresh random ID. Every base URL tried
     * within one call therefore sends the same ID.
     */
    private Map<String, String> addRequestId() {
        Map<String, String> requestHeaders = new HashMap<String, String>(headers);
        UUID uuid = UUID.randomUUID();
        requestHeaders.put(X_REQUEST_ID, String.valueOf(uuid));
        LogUtils.logInfo(TAG, X_REQUEST_ID + " is : " + uuid);
        return requestHeaders;
    }

    /**
     * Returns true when the app ID, the bearer token or the package name is missing. Each JSON
     * call then skips the network and returns a "-1" response.
     */
    private boolean hasInvalidHeaders(Map<String, String> headers) {
        String appId = headers.get("appId");
        if (appId == null || appId.isEmpty()) {
            LogUtils.logError(TAG, "header app_id is empty");
            return true;
        }
        String token = headers.get("Authorization");
        // Only the literal "Bearer " prefix is removed, so a header of exactly "Bearer " leaves an
        // empty token and fails the check.
        token = token.replace("Bearer ", "");
        if (token.isEmpty()) {
            LogUtils.logError(TAG, "header file api_key is empty");
            return true;
        }
        String packageName = headers.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            LogUtils.logError(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    /**
     * Posts Base64 audio plus its config to /v1/asr/short and returns the parsed ShortAftResponse
     * or an error-coded one. The retry loop and the result codes below are the same in every JSON
     * call of this class.
     */
    public ShortAftResponse shortRecognize(byte[] dataInputStream, AudioConfig audioConfig) {
        if (hasInvalidHeaders(headers)) {
            return new ShortAftResponse("-1");
        }
        // NO_WRAP keeps the Base64 text on one line with no inserted line breaks, so it sits in
        // the JSON as a single string value.
        String encodedAudio = Base64.encodeToString(dataInputStream, Base64.NO_WRAP);
        ShortAftRequest requestBody = new ShortAftRequest(encodedAudio, audioConfig);
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        String requestJson = eventDataFormatter.serialize(requestBody);
        Map<String, String> requestHeaders = addRequestId();
        HttpResponse<String> response = null;
        boolean isSuccess = false;
        // Stops at the first base URL that answers 200. The response is not cleared between
        // attempts, so after the loop it holds the last response any URL returned.
        for (String baseUrl : baseUrls) {
            try {
                apiService = RestClientCache.getInstance().getRestClient(baseUrl).create(TextPostApi.class);
                response = apiService.postText("/v1/asr/short", requestHeaders, requestJson).execute();
            } catch (IOException e) {
                StringBuilder builder = StringBuilderUtil.startBuilder("shortRecognize Error:");
                StringBuilderUtil.logIoException(e, builder, TAG);
            }
            if (response != null) {
                LogUtils.logError(TAG, StringBuilderUtil.startBuilder("shortRecognize response code: ")
                        .append(response.code())
                        .toString());
                // Only exactly 200 counts. A 201 or 204 is treated like an error and the next base
                // URL is tried.
                isSuccess = (response.code() == HttpURLConnection.HTTP_OK);
            }
            if (!isSuccess) {
                continue;
            }
            break;
        }
        // Result codes: "198" for a 200 the response reports as unsuccessful, "197" when the body
        // does not deserialize, the HTTP code as text when no URL gave 200, and "199" when no
        // response arrived at all.
        if (isSuccess) {
            if (!response.isSuccessful()) {
                return new ShortAftResponse("198");
            }
            String responseBody = response.body();
            EventDataFormatter parser = new EventDataFormatter();
            ShortAftResponse returnObject = parser.deserialize(responseBody, ShortAftResponse.class);
            // The deserializer returning null, for example for an empty or malformed body, becomes
            // code "197" rather than a null return.
            if (returnObject == null) {
                return new ShortAftResponse("197");
            }
            return returnObject;
        } else if (response != null) {
            // Example: with two base URLs, the first throws IOException and the second answers
            // 503, so the caller gets "503".
            return new ShortAftResponse(String.valueOf(response.code()));
        } else {
            // Reached when every attempt threw or there were no base URLs to try.
            return new ShortAftResponse("199");
        }
    }

    /**
     * Posts the start request to /v1/asr/long/start and returns the parsed LongAftStartResponse,
     * using the same header check, retry loop and error codes as shortRecognize.
     */
    public LongAftStartResponse getTaskId(LongAftStartRequest requestBody) {
        if (hasInvalidHeaders(headers)) {
            return new LongAftStartResponse("-1");
        }
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        String requestJson = eventDataFormatter.serialize(requestBody);
        Map<String, String> requestHeaders = addRequestId();
        HttpResponse<String> response = null;
        boolean isSuccess = false;
        for (String baseUrl : baseUrls) {
            try {
                apiService = RestClientCache.getInstance().getRestClient(baseUrl).create(TextPostApi.class);
                response = apiService.postText("/v1/asr/long/start", requestHeaders, requestJson).execute();
            } catch (IOException e) {
                StringBuilder builder = StringBuilderUtil.startBuilder("getTaskId Error:");
                StringBuilderUtil.logIoException(e, builder, TAG);
            }
            if (response != null) {
                LogUtils.logError(TAG, StringBuilderUtil.startBuilder("getTaskId response code: ")
                        .append(response.code())
                        .toString());
                isSuccess = (response.code() == HttpURLConnection.HTTP_OK);
            }
            if (!isSuccess) {
                continue;
            }
            break;
        }
        if (isSuccess) {
            if (!response.isSuccessful()) {
                return new LongAftStartResponse("198");
            }
            String responseBody = response.body();
            EventDataFormatter parser = new EventDataFormatter();
            LongAftStartResponse returnObject = parser.deserialize(responseBody, LongAftStartResponse.class);
            if (returnObject == null) {
                return new LongAftStartResponse("197");
            }
            return returnObject;
        } else if (response != null) {
            return new LongAftStartResponse(String.valueOf(response.code()));
        } else {
            return new LongAftStartResponse("199");
        }
    }

    /**
     * Posts the block request to /v1/asr/long/meta/block and returns a
     * LongAftBlockUploadMetaResponse; header check, URL retry and error codes match the other JSON
     * calls.
     */
    public LongAftBlockUploadMetaResponse getUploadUrl(LongAftBlockRequest requestBody) {
        if (hasInvalidHeaders(headers)) {
            return new LongAftBlockUploadMetaResponse("-1");
        }
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        String requestJson = eventDataFormatter.serialize(requestBody);
        Map<String, String> requestHeaders = addRequestId();
        HttpResponse<String> response = null;
        boolean isSuccess = false;
        for (String baseUrl : baseUrls) {
            try {
                apiService = RestClientCache.getInstance().getRestClient(baseUrl).create(TextPostApi.class);
                response = apiService.postText("/v1/asr/long/meta/block", requestHeaders, requestJson).execute();
            } catch (IOException e) {
                StringBuilder builder = StringBuilderUtil.startBuilder("getUploadUrl Error:");
                StringBuilderUtil.logIoException(e, builder, TAG);
            }
            if (response != null) {
                LogUtils.logError(TAG, StringBuilderUtil.startBuilder("getUploadUrl response code: ")
                        .append(response.code())
                        .toString());
                isSuccess = (response.code() == HttpURLConnection.HTTP_OK);
            }
            if (!isSuccess) {
                continue;
            }
            break;
        }
        if (isSuccess) {
            if (!response.isSuccessful()) {
                return new LongAftBlockUploadMetaResponse("198");
            }
            String responseBody = response.body();
            EventDataFormatter parser = new EventDataFormatter();
            LongAftBlockUploadMetaResponse returnObject = parser.deserialize(responseBody, LongAftBlockUploadMetaResponse.class);
            if (returnObject == null) {
                return new LongAftBlockUploadMetaResponse("197");
            }
            return returnObject;
        } else if (response != null) {
            return new LongAftBlockUploadMetaResponse(String.valueOf(response.code()));
        } else {
            return new LongAftBlockUploadMetaResponse("199");
        }
    }

    /**
     * Sends one local file to a caller-given URL and returns the raw HTTP status, or 199 when no
     * response arrived. Unlike the JSON calls, it makes one attempt, uses the caller's headers as
     * given, adds no request ID and skips the header check.
     */
    public int uploadFile(boolean isMultiPart, String uploadUrl, Map<String, String> headers, String fullPath) {
        File file = new File(fullPath);
        // The body is built from the File itself with a generic binary media type; the file's
        // contents are not read in this method.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        HttpResponse<String> response = null;
        try {
            String baseUrl = null;
            // The slash-terminated form is only used to look up a cached client. The request
            // itself still targets uploadUrl through the @Url parameter, so a null uploadUrl sends
            // nothing and returns 199.
            if (uploadUrl != null && !uploadUrl.endsWith("/")) {
                baseUrl = uploadUrl + "/";
            }
            if (baseUrl != null) {
                UploadApi uploadApiService = RestClientCache.getInstance().getRestClient(baseUrl).create(UploadApi.class);
                // True selects uploadMultipart, which is declared with PUT; false selects
                // postFile, which is declared with POST. Both send the same body.
                if (isMultiPart) {
                    response = uploadApiService.uploadMultipart(uploadUrl, headers, requestBody).execute();
                } else {
                    response = uploadApiService.postFile(uploadUrl, headers, requestBody).execute();
                }
            }
        } catch (IOException e) {
            StringBuilder builder = StringBuilderUtil.startBuilder("uploadFile Error:");
            StringBuilderUtil.logIoException(e, builder, TAG);
        }
        if (response != null) {
            LogUtils.logError(TAG, StringBuilderUtil.startBuilder("uploadFile response code: ")
                    .append(response.code())
                    .toString());
            // Any status is returned unchanged, so callers must compare it against 200 themselves;
            // no retry or body parsing happens here.
            return response.code();
        }
        return 199; // default value
    }

    /**
     * Posts the block completion request to /v1/asr/long/complete/block and returns a
     * LongAftBlockUploadResponse built the same way as the other JSON calls.
     */
    public LongAftBlockUploadResponse endBlockUpload(LongAftBlockUploadRequest requestBody) {
        if (hasInvalidHeaders(headers)) {
            return new LongAftBlockUploadResponse("-1");
        }
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        String requestJson = eventDataFormatter.serialize(requestBody);
        Map<String, String> requestHeaders = addRequestId();
        HttpResponse<String> response = null;
        boolean isSuccess = false;
        for (String baseUrl : baseUrls) {
            try {
                apiService = RestClientCache.getInstance().getRestClient(baseUrl).create(TextPostApi.class);
                response = apiService.postText("/v1/asr/long/complete/block", requestHeaders, requestJson).execute();
            } catch (IOException e) {
                StringBuilder builder = StringBuilderUtil.startBuilder("endBlockUpload Error:");
                StringBuilderUtil.logIoException(e, builder, TAG);
            }
            if (response != null) {
                LogUtils.logError(TAG, StringBuilderUtil.startBuilder("endBlockUpload response code: ")
                        .append(response.code())
                        .toString());
                isSuccess = (response.code() == HttpURLConnection.HTTP_OK);
            }
            if (!isSuccess) {
                continue;
            }
            break;
        }
        if (isSuccess) {
            if (!response.isSuccessful()) {
                return new LongAftBlockUploadResponse("198");
            }
            String responseBody = response.body();
            EventDataFormatter parser = new EventDataFormatter();
            LongAftBlockUploadResponse returnObject = parser.deserialize(responseBody, LongAftBlockUploadResponse.class);
            if (returnObject == null) {
                return new LongAftBlockUploadResponse("197");
            }
            return returnObject;
        } else if (response != null) {
            return new LongAftBlockUploadResponse(String.valueOf(response.code()));
        } else {
            return new LongAftBlockUploadResponse("199");
        }
    }

    /**
     * Posts the file completion request to /v1/asr/long/complete/file and returns a
     * LongAftUploadResponse. As elsewhere, "-1" means bad headers and "199" means no response.
     */
    public LongAftUploadResponse endUpload(LongAftUploadRequest requestBody) {
        if (hasInvalidHeaders(headers)) {
            return new LongAftUploadResponse("-1");
        }
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        String requestJson = eventDataFormatter.serialize(requestBody);
        Map<String, String> requestHeaders = addRequestId();
        HttpResponse<String> response = null;
        boolean isSuccess = false;
        for (String baseUrl : baseUrls) {
            try {
                apiService = RestClientCache.getInstance().getRestClient(baseUrl).create(TextPostApi.class);
                response = apiService.postText("/v1/asr/long/complete/file", requestHeaders, requestJson).execute();
            } catch (IOException e) {
                StringBuilder builder = StringBuilderUtil.startBuilder("endUpload Error:");
                StringBuilderUtil.logIoException(e, builder, TAG);
            }

            if (response != null) {
                LogUtils.logError(TAG, StringBuilderUtil.startBuilder("endUpload response code: ")
                        .append(response.code())
                        .toString());
                isSuccess = (response.code() == HttpURLConnection.HTTP_OK);
            }
            if (!isSuccess) {
                continue;
            }
            break;
        }
        if (isSuccess) {
            if (!response.isSuccessful()) {
                return new LongAftUploadResponse("198");
            }
            String responseBody = response.body();
            EventDataFormatter parser = new EventDataFormatter();
            LongAftUploadResponse returnObject = parser.deserialize(responseBody, LongAftUploadResponse.class);
            if (returnObject == null) {
                return new LongAftUploadResponse("197");
            }
            return returnObject;
        } else if (response != null) {
            return new LongAftUploadResponse(String.valueOf(response.code()));
        } else {
            return new LongAftUploadResponse("199");
        }
    }

    /**
     * Posts to /v1/asr/long/result and returns the parsed LongAftResponse. A non-200 reply is
     * passed back as its status code text rather than being retried within this call once every
     * base URL has been tried.
     */
    public LongAftResponse getResult(LongAftRequest requestBody) {
        if (hasInvalidHeaders(headers)) {
            return new LongAftResponse("-1");
        }
        EventDataFormatter eventDataFormatter = new EventDataFormatter();
        String requestJson = eventDataFormatter.serialize(requestBody);
        Map<String, String> requestHeaders = addRequestId();
        HttpResponse<String> response = null;
        boolean isSuccess = false;
        for (String baseUrl : baseUrls) {
            try {
                apiService = RestClientCache.getInstance().getRestClient(baseUrl).create(TextPostApi.class);
                response = apiService.postText("/v1/asr/long/result", requestHeaders, requestJson).execute();
            } catch (IOException e) {
                StringBuilder builder = StringBuilderUtil.startBuilder("getResult Error:");
                StringBuilderUtil.logIoException(e, builder, TAG);
            }
            if (response != null) {
                LogUtils.logError(TAG, StringBuilderUtil.startBuilder("getResult response code: ")
                        .append(response.code())
                        .toString());
                isSuccess = (response.code() == HttpURLConnection.HTTP_OK);
            }
            if (!isSuccess) {
                continue;
            }
            break;
        }
        if (isSuccess) {
            if (!response.isSuccessful()) {
                return new LongAftResponse("198");
            }
            String responseBody = response.body();
            EventDataFormatter parser = new EventDataFormatter();
            LongAftResponse returnObject = parser.deserialize(responseBody, LongAftResponse.class);
            if (returnObject == null) {
                return new LongAftResponse("197");
            }
            return returnObject;
        } else if (response != null) {
            return new LongAftResponse(String.valueOf(response.code()));
        } else {
            return new LongAftResponse("199");
        }
    }
}
