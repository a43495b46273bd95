/*
 * Sends an image to a cloud product search service and turns the JSON reply into product results.
 * create keeps one analyzer per app key and setting. Both analyseFrame and asyncAnalyseFrame
 * (through AnalyseFrameTask) reach searchProducts. searchProducts checks the fingerprint setting,
 * the region client, the URL list and the headers, then downscales the bitmap so its shorter side
 * is near 640 pixels and posts it as Base64 JPEG to each URL in turn until one answers 200.
 * handleResult parses that reply, scales boxes back up by the same factor and builds the result
 * objects with toProducts and toProductImages, while pendingCall lets stop cancel the running
 * request.
 */
package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.internal.client.rest.RestClientManager;
import com.huawei.hms.mlsdk.internal.client.rest.RestErrorResponse;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.mlsdk.internal.utils.CollectionUtils;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProduct;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProductImage;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.BoxResult;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.ImageResult;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.ProductResult;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.SnapShopResponse;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.SnapShopResult;
import com.huawei.hms.videoeditor.apk.support.AsyncResult;
import com.huawei.hms.videoeditor.apk.support.AsyncTasks;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpCall;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.huawei.hms.videoeditor.apk.support.JsonFormatException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * product vision search remote analyzer, this class was cloud side product vision search analyzer which used to
 * return product list in given image.
 *
 */
public class MLRemoteProductVisionSearchAnalyzer {
    /**
     * Log tag used by every SmartLog call in this class.
     */
    private static final String TAG = "RProductVisionSearch";

    public MLApplication application;

    public MLRemoteProductVisionSearchAnalyzerSetting setting;

    /**
     * Replaced with each URL attempt's call before it executes and read by stop, so it always
     * names the most recent request.
     */
    public HttpCall<String> pendingCall;

    /**
     * Built once in the constructor from the setting's country; searchProducts throws "region is
     * required." while it is null.
     */
    public GrsClient grsClient;

    /**
     * Keyed by app key plus setting; the setting's equals and hashCode cover all seven of its
     * fields, so settings with equal values share one analyzer. Only create touches it, under the
     * class lock.
     */
    public static Map<AppSettingHolder<MLRemoteProductVisionSearchAnalyzerSetting>,
            MLRemoteProductVisionSearchAnalyzer> analyzerCache = new HashMap<>();

    /**
     * MLRemoteProductVisionSearchAnalyzer constructor, should call create method to get it
     *
     * @param application
     * @param setting
     */
    public MLRemoteProductVisionSearchAnalyzer(
            MLApplication application,
            MLRemoteProductVisionSearchAnalyzerSetting setting) {
        this.application = application;
        this.setting = setting;
        // getCountry gives null for a region absent from Factory's map, such as the default
        // REGION_DR_UNKNOWN; the null check on grsClient in searchProducts is the region guard in
        // this class.
        this.grsClient = GrsUtils.initGrsVisionSearchClientWithCountry(application.getAppContext(), setting.getCountry());
    }

    /**
     * Runs the synchronous search of the given analyzer, used by the async task.
     *
     * @param analyzer
     * @param frame
     * @return product list
     * @throws Exception
     */
    public static List analyseFrameOf(MLRemoteProductVisionSearchAnalyzer analyzer, MLFrame frame) throws Exception {
        // Static bridge that lets AnalyseFrameTask reach the private searchProducts.
        return analyzer.searchProducts(frame);
    }

    /**
     * get remote product vision search analyzer with given setting
     *
     * @param application
     * @param setting
     * @return remote analyzer
     */
    @KeepOriginal
    public synchronized static MLRemoteProductVisionSearchAnalyzer create(
            MLApplication application,
            MLRemoteProductVisionSearchAnalyzerSetting setting) {
        AppSettingHolder<MLRemoteProductVisionSearchAnalyzerSetting> settingKey = AppSettingHolder.create(
                application.getUniqueKey(),
                setting);
        MLRemoteProductVisionSearchAnalyzer analyzer = analyzerCache.get(settingKey);
        // The first call for a key builds and stores the analyzer; later calls with an equal key
        // return that same instance, so callers share its grsClient and pendingCall.
        if (analyzer == null) {
            analyzer = new MLRemoteProductVisionSearchAnalyzer(application, setting);
            analyzerCache.put(settingKey, analyzer);
        }
        return analyzer;
    }

    /**
     * Cloud detect product list of what objects in given image
     *
     * @param frame
     * @return
     * @throws Exception
     */
    @KeepOriginal
    public List<MLProductVisionSearch> analyseFrame(MLFrame frame) throws Exception {
        SmartLog.i(TAG, "analyseFrame");

        // Blocks the calling thread for the whole search, including every URL attempt.
        return searchProducts(frame);
    }

    /**
     * Cloud asyc detect product list of what objects in given image
     *
     * @param frame
     * @return
     */
    @KeepOriginal
    public AsyncResult<List<MLProductVisionSearch>> asyncAnalyseFrame(MLFrame frame) {
        SmartLog.i(TAG, "asyncAnalyseFrame");

        // Runs the same searchProducts path as analyseFrame, but through AsyncTasks instead of on
        // the caller's thread.
        return AsyncTasks.submit(new AnalyseFrameTask(this, frame));
    }

    /**
     * cancel analyse call
     *
     */
    @KeepOriginal
    public void stop() {
        // Cancels only a call that exists, is not yet cancelled and has executed, then clears the
        // field. The search loop rethrows the IOException of a cancelled call instead of moving on
        // to the next URL.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            if (pendingCall.isExecuted()) {
                pendingCall.cancel();
                pendingCall = null;
            }
        }
    }

    private List<MLProductVisionSearch> searchProducts(MLFrame frame) throws Exception {
        // Checked before any network work: with verification on, an empty certificate fingerprint
        // in the app's effective setting fails at once.
        if (setting.isEnableFingerprintVerification() &&
                TextUtils.isEmpty(application.effectiveSetting().getCertFingerprint())) {
            throw new MLException("Failed to detect cloud product vision search.",
                    2);
        }

        if (grsClient == null) {
            throw new MLException("region is required.",
                    5);
        }

        // URLs come from grsClient and pass through addHttpsHeaders; an empty result stops the
        // search before the image is encoded.
        List<String> urls = GrsUtils.getVisionSearchUrls(grsClient);
        urls = GrsUtils.addHttpsHeaders(urls);
        if (CollectionUtils.isEmpty(urls)) {
            throw new MLException("UrlList is empty, fail to detect cloud product vision search.",
                    2);
        }

        // Headers are built fresh on each search and must hold appId, Authorization and
        // X-Package-Name, or the search fails here.
        RestHeaders headers = new RestHeaders.HeadersBuilder().build();
        Map<String, String> headerMap = headers.getHeaders();

        if (hasInvalidHeaders(headerMap)) {
            throw new MLException("Header param error, fail to detect cloud product vision search.",
                    2);
        }

        if (TextUtils.isEmpty(setting.getProductSetId())) {

        }

        // The factor comes from the shorter side. For a 1920x1080 frame it is 1080 / 640 = 1.6875,
        // and the image is scaled to 1137x640. handleResult multiplies boxes by the same factor so
        // borders come back in the frame's own coordinates.
        double scaleFactor = calcScaleFactor(frame.readBitmap(), false);
        Bitmap scaledBitmap = scaleBitmap(frame.readBitmap(), scaleFactor);
        // With conditionalCompression false, compressBitmap always re-encodes at quality 90, and
        // the 100 KB target plays no part.
        String imgBase64 = compressBitmap(scaledBitmap, 90, 100, false);
        String requestBody = buildRequestBody(imgBase64, setting);

        HttpResponse<String> callResult = null;
        List<MLProductVisionSearch> resultList = new ArrayList<>();
        // Reflects only the latest attempt; it is reset on every response that is not 200.
        boolean success = false;
        // URLs are tried in order until one answers HTTP 200. A non-200 answer or an IOException
        // from a call that was not cancelled moves on to the next URL; an MLException from
        // handleResult ends the loop and propagates.
        for (String url : urls) {
            HttpCall<String> call = null;
            try {
                SmartLog.i(TAG, "request start, url = " + url, true);
                call = RestClientManager.getInstance().getClient(url)
                        .create(RemoteRequestService.class)
                        .detect("v1/image/recognition/snapshop", headerMap, requestBody);
                // Set before execute so a concurrent stop can cancel the blocking call.
                pendingCall = call;
                callResult = call.execute();
                if (callResult != null && callResult.code() == 200) {
                    success = true;
                } else {
                    success = false;
                }
                SmartLog.i(TAG, "request end, success = " + success);

                if (success) {
                    resultList = handleResult(callResult, scaleFactor);
                    SmartLog.i(TAG, "request handleResult OK, size = " + resultList.size());
                    break;
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "IOException e: " + e.getMessage());
                // A cancelled call ends the whole search with its IOException; any other
                // IOException just moves on to the next URL.
                if (call != null && call.isCanceled()) {
                    throw e;
                }
                continue;
            }
        }

        // callResult holds the latest response that arrived, so the 401 branch depends on that
        // one. A 401 whose body carries retCode "001001" is reported as an expired token; any
        // other 401 gets its own generic error.
        if (!success) {
            if (callResult != null && callResult.code() == 401) {
                SmartLog.i(TAG, "failed message = " + callResult.message() + ", code = " + callResult.code());
                if (isTokenExpired(callResult.errorBody())) {
                    throw new MLException("Token is invalid or expired.",
                            19);
                }
                throw new MLException("Cloud product vision search failed.",
                        15);
            }
            throw new MLException("Cloud product vision search failed.",
                    3);
        }
        return resultList;
    }

    /**
     * Reads the error body once. A null body, a read failure, empty text, a JSON format error or a
     * missing retCode all count as not expired.
     */
    private boolean isTokenExpired(ResponseBody body) {
        if (body == null) {
            return false;
        }

        String responseText;
        try {
            responseText = body.string();
        } catch (IOException e) {
            return false;
        }

        if (TextUtils.isEmpty(responseText)) {
            return false;
        }

        try {
            RestErrorResponse response = new EventDataFormatter().fromJson(responseText, RestErrorResponse.class);
            if (response.getRetCode() != null) {
                return "001001".equals(response.getRetCode());
            }
        } catch (JsonFormatException e) {
            return false;
        }

        return false;
    }

    /**
     * Returns true on the first empty value, checked in the order appId, Authorization,
     * X-Package-Name, and logs which one it was.
     */
    private boolean hasInvalidHeaders(Map<String, String> headerMap) {
        String appId = headerMap.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }

        String apiKey = headerMap.get("Authorization");
        // Stripping the prefix makes a header of just "Bearer " count as an empty key.
        apiKey = apiKey.replace("Bearer ", "");
        if (apiKey.isEmpty()) {
            SmartLog.e(TAG, "header file api_key is empty");
            return true;
        }

        String packageName = headerMap.get("X-Package-Name");
        if ((packageName == null) || packageName.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    /**
     * Serialises the image and settings as a JSON object; the border-extract flag travels under
     * the field name globalRegion.
     */
    private String buildRequestBody(String imgBase64, MLRemoteProductVisionSearchAnalyzerSetting setting) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imgBase64", imgBase64);
        jsonObject.put("topNum", setting.getLargestNumOfReturns());
        jsonObject.put("productSetId", setting.getProductSetId());
        jsonObject.put("globalRegion", setting.isEnableBorderExtract());
        jsonObject.put("classType", setting.getClassType());

        return jsonObject.toString();
    }

    /**
     * The first encode at quality 100 serves only to measure size. With conditionalCompression
     * true and expectedKb 100, a 150 KB encode is redone at the given quality and an 80 KB one is
     * kept. Sizes use integer division, so 1023 bytes counts as 0 KB.
     */
    private String compressBitmap(Bitmap inputBitmap, int quality, int expectedKb, boolean conditionalCompression) {
        byte[] rawImageData = ImageConvertUtils.bitmap2Jpeg(inputBitmap, 100);

        SmartLog.i(TAG, "width = " + inputBitmap.getWidth() +
                ", height = " + inputBitmap.getHeight() +
                ", expected kb = " + expectedKb +
                ", expected quality = " + quality +
                ", conditionalCompression = " + conditionalCompression +
                ", original kb = " + rawImageData.length / 1024);
        if (!conditionalCompression || rawImageData.length / 1024 > expectedKb) {
            rawImageData = ImageConvertUtils.bitmap2Jpeg(inputBitmap, quality);
        }

        SmartLog.i(TAG, "width = " + inputBitmap.getWidth() +
                ", height = " + inputBitmap.getHeight() +
                ", resized kb = " + rawImageData.length / 1024);
        // NO_WRAP keeps line breaks out of the string placed in the JSON body.
        return Base64.encodeToString(rawImageData, Base64.NO_WRAP);
    }

    /**
     * Ratio of the chosen side to 640. With calcByLongSize true, 1920x1080 gives 3.0; with false
     * it gives 1.6875.
     */
    private double calcScaleFactor(Bitmap inputBitmap, boolean calcByLongSize) {
        float scaleFactor = 1;
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        int expectedSize = 640;

        int baseSize;
        if (calcByLongSize) {
            // calc scale factor by the longer size
            baseSize = Math.max(width, height);
            scaleFactor = baseSize * 1.0f / expectedSize;
        } else {
            // calc scale factor by the shortage size
            baseSize = Math.min(width, height);
            scaleFactor = baseSize * 1.0f / expectedSize;
        }

        // Clamped so small images are never enlarged: 480x320 gives 0.5 by the short side, which
        // becomes 1 and leaves the bitmap at its own size.
        if (scaleFactor < 1) {
            scaleFactor = 1;
        }

        SmartLog.i(TAG, "calcByLongSize = " + calcByLongSize +
                ", scaleFactor = " + scaleFactor);
        return scaleFactor;
    }

    private Bitmap scaleBitmap(Bitmap inputBitmap, double scaleFactor) {
        // The casts truncate: 1920 / 1.6875 = 1137.78 becomes 1137.
        int newWidth = (int) (inputBitmap.getWidth() / scaleFactor);
        int newHeight = (int) (inputBitmap.getHeight() / scaleFactor);

        return Bitmap.createScaledBitmap(inputBitmap, newWidth, newHeight, true);
    }

    /**
     * Only response code "0" yields results. A null parse, or any other code, including unlisted
     * ones, ends in an MLException that carries the cloud message chosen for that code.
     */
    private List<MLProductVisionSearch> handleResult(HttpResponse<String> response, double scaleFactor) throws Exception {
        List<MLProductVisionSearch> products = new ArrayList<>();
        String jsonString = response.body();
        EventDataFormatter formatter = new EventDataFormatter();
        SnapShopResponse snapShopResponse = formatter.fromJson(jsonString, SnapShopResponse.class);
        if (snapShopResponse == null) {
            throw new MLException("Cloud service return the empty result.",
                    2);
        }

        SmartLog.i(TAG, "handleResult message = " + snapShopResponse.getMessage() +
                ", code = " + snapShopResponse.getCode());
        if ("0".equals(snapShopResponse.getCode())) {
            List<SnapShopResult> snapShopResults = snapShopResponse.getResults();
            // No results is a normal empty list, not an error.
            if (CollectionUtils.isEmpty(snapShopResults)) {
                return products;
            }

            for (SnapShopResult snapShopResult : snapShopResults) {
                MLProductVisionSearch search = new MLProductVisionSearch();
                // A missing or empty type is reported as "UNKNOWN".
                search.setType(TextUtils.isEmpty(snapShopResult.getType()) ? "UNKNOWN" : snapShopResult.getType());
                if (snapShopResult.getBox() != null) {
                    BoxResult boxResult = snapShopResult.getBox();
                    // Box edges come back in scaled-image pixels. At factor 1.6875, a left edge of
                    // 100 becomes (int) 168.75 = 168 in frame coordinates.
                    search.setBorder(new Rect(
                            (int) (boxResult.getLeft() * scaleFactor),
                            (int) (boxResult.getTop() * scaleFactor),
                            (int) (boxResult.getRight() * scaleFactor),
                            (int) (boxResult.getBottom() * scaleFactor)));
                } else {
                    // Without a box the border is an empty Rect with all four edges at zero.
                    search.setBorder(new Rect());
                }
                search.setProductList(toProducts(snapShopResult));
                products.add(search);
            }
            return products;
        } else if ("2001".equals(snapShopResponse.getCode())) {
            throw new MLException("Identity authentication required.",
                    15);
        } else if ("2002".equals(snapShopResponse.getCode())) {
            throw new MLException("Incorrect parameter. This exception is irrelevant to services.",
                    5);
        } else if ("2005".equals(snapShopResponse.getCode())) {
            throw new MLException("Picture is not recognized.",
                    2);
        } else if ("2034".equals(snapShopResponse.getCode())) {
            throw new MLException("productSetId does not exist in the project",
                    5);
        } else if ("001001".equals(snapShopResponse.getCode())) {
            throw new MLException("Token is invalid or expired.",
                    19);
        } else {
            throw new MLException("Internal error, code = " + snapShopResponse.getCode(),
                    2);
        }
    }

    /**
     * convert cloud to definition
     *
     * @param bo
     * @return
     */
    public static List<MLVisionSearchProduct> toProducts(SnapShopResult bo) {
        // Maps each cloud product to a public product with its id, URL, custom content and images,
        // in the order the reply gives them; a null or empty product list yields an empty list.
        List<MLVisionSearchProduct> products = new ArrayList<>();
        if (CollectionUtils.isEmpty(bo.getProducts())) {
            return products;
        }

        for (ProductResult product : bo.getProducts()) {
            MLVisionSearchProduct item = new MLVisionSearchProduct();
            item.setProductId(product.getProductId());
            item.setImageList(toProductImages(product));
            item.setProductUrl(product.getProductUrl());
            item.setCustomContent(product.getCustomContent());
            products.add(item);
        }

        return products;
    }

    /**
     * convert cloud to definition
     *
     * @param bo
     * @return
     */
    public static List<MLVisionSearchProductImage> toProductImages(ProductResult bo) {
        // Builds one image entry per cloud image with its id and possibility; a null or empty
        // image list yields an empty list.
        List<MLVisionSearchProductImage> productImages = new ArrayList<>();
        if (CollectionUtils.isEmpty(bo.getImages())) {
            return productImages;
        }

        for (ImageResult productImage : bo.getImages()) {
            MLVisionSearchProductImage image = new MLVisionSearchProductImage();
            // Each image copies its parent product's id, since the cloud image entries are read
            // here only for imageId and possibility.
            image.setProductId(bo.getProductId());
            image.setImageId(productImage.getImageId());
            image.setPossibility(productImage.getPossibility());
            productImages.add(image);
        }

        return productImages;
    }
}
