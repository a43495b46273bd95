/*
 * Sends an image to the cloud OCR service and turns the answer into an MLText. create hands out
 * one analyzer per setting from a shared map. processImage runs recognize as a background task.
 * recognize encodes the frame and posts it, with the setting's border type and language list, to
 * each service address in turn, stopping at the first success or an invalid token. toText then
 * makes one block, holding one line, for each document in the answer.
 */
package com.huawei.hms.mlsdk.text.internal.client;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;
import android.util.SparseArray;

import com.huawei.hms.ml.common.utils.ImageConvertUtils;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.document.internal.client.DocumentUtils;
import com.huawei.hms.mlsdk.document.internal.client.bo.Document;
import com.huawei.hms.mlsdk.document.internal.client.bo.RemoteOcrDocumentResponse;
import com.huawei.hms.mlsdk.internal.client.rest.RestClientManager;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.mlsdk.text.MLRemoteTextSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.TextLanguage;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.apk.support.HttpResponse;
import com.huawei.hms.videoeditor.apk.support.Task;
import com.huawei.hms.videoeditor.apk.support.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cloud text recognition: posts the image (JPEG, base64) with the languages and border type of
 * the setting to v1/image/recognition/ocr; the answer lists the text blocks.
 */
public final class CloudTextAnalyzer {
    private static final String PATH = "v1/image/recognition/ocr";

    /**
     * Analyzers shared per setting, matched by the setting's equals and hashCode; access is
     * guarded because create is synchronized.
     */
    private static final Map<MLRemoteTextSetting, CloudTextAnalyzer> INSTANCES = new HashMap<>();

    private final MLRemoteTextSetting setting;

    private CloudTextAnalyzer(MLRemoteTextSetting setting) {
        this.setting = setting;
    }

    public static synchronized CloudTextAnalyzer create(MLApplication application, MLRemoteTextSetting setting) {
        CloudTextAnalyzer analyzer = INSTANCES.get(setting);
        if (analyzer == null) {
            analyzer = new CloudTextAnalyzer(setting);
            INSTANCES.put(setting, analyzer);
        }
        return analyzer;
    }

    public Task<MLText> processImage(MLFrame frame) {
        return Tasks.callInBackground(() -> recognize(frame));
    }

    private MLText recognize(MLFrame frame) throws MLException {
        // JPEG at quality 90, base64-encoded without line breaks so the image stays one string
        // value in the JSON body.
        String image = Base64.encodeToString(ImageConvertUtils.bitmap2Jpeg(frame.readBitmap(), 90), Base64.NO_WRAP);
        // The language list is written by the formatter as JSON and inserted unquoted, while the
        // image and border type go in as quoted strings.
        String body = String.format(Locale.ENGLISH, "{\"imgBase64\":\"%s\",\"coordsType\":\"%s\",\"languages\":%s}", image,
            setting.getBorderType(), new EventDataFormatter().toJson(setting.getLanguageList()));
        Map<String, String> headers = new RestHeaders.HeadersBuilder().build().getHeaders();
        IOException lastError = null;
        // Addresses are tried in order. A 401 throws TOKEN_INVALID at once, and a 2xx answer is
        // parsed and returned. Any other status moves on without recording an error, and an
        // IOException is kept as the last error.
        for (String url : GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false))) {
            try {
                RemoteRequestService service = RestClientManager.getInstance().getClient(url)
                    .create(RemoteRequestService.class);
                HttpResponse<String> response = service.detect(PATH, headers, body).execute();
                if (response.code() == 401) {
                    throw new MLException("Token is invalid or expired.", MLException.TOKEN_INVALID);
                }
                if (response.isSuccessful()) {
                    return toText(new EventDataFormatter().fromJson(response.body(), RemoteOcrDocumentResponse.class));
                }
            } catch (IOException e) {
                lastError = e;
            }
        }
        // Without an IO error the message stays generic, for example when every address answered
        // with a non-2xx status or there was no address.
        if (lastError != null) {
            throw new MLException("Cloud text recognition failed: " + lastError.getMessage(), MLException.INTERNAL);
        }
        throw new MLException("Cloud text recognition failed.", MLException.INTERNAL);
    }

    private static MLText toText(RemoteOcrDocumentResponse response) throws MLException {
        // Only retCode "0" counts as success; a null answer gives a message ending in empty text.
        if (response == null || !"0".equals(response.getRetCode())) {
            throw new MLException("Cloud text recognition failed: " + (response == null ? "" : response.getRetMsg()),
                MLException.INTERNAL);
        }
        SparseArray<MLText.Block> blocks = new SparseArray<>();
        StringBuilder text = new StringBuilder();
        // A null docs list yields an MLText with empty text and no blocks.
        List<Document> docs = response.getDocs() == null ? new ArrayList<Document>() : response.getDocs();
        for (int i = 0; i < docs.size(); i++) {
            Document doc = docs.get(i);
            List<TextLanguage> languages = DocumentUtils.languages(doc.getLanguages());
            // Coordinates are used at scale 1; without them the block gets an empty Rect and no
            // corner points.
            Rect border = doc.getCoords() == null ? new Rect() : DocumentUtils.createBorder(doc.getCoords(), 1f);
            Point[] points = doc.getCoords() == null ? new Point[0]
                : DocumentUtils.coordsToPoints(doc.getCoords(), 1f).toArray(new Point[0]);
            List<MLText.TextLine> lines = new ArrayList<>();
            // Each document becomes one block at index i holding a single line with no words, and
            // both the block and the line have confidence 1.
            lines.add(new MLText.TextLine(doc.getText(), border, languages, new ArrayList<MLText.Word>(), points, 1f));
            blocks.put(i, new MLText.Block(doc.getText(), border, languages, lines, points, 1f));
            // Texts are joined by newlines, so documents "A" and "B" give "A\nB".
            text.append(i == 0 ? "" : "\n").append(doc.getText());
        }
        return new MLText(text.toString(), blocks);
    }
}
