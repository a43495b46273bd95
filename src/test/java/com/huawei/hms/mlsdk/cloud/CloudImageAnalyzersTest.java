/*
 * Runs each cloud image analyzer under Robolectric native graphics against StubServer. setUp
 * starts the server and initializes the SDK with an app id and API key, picture and page draw the
 * test frames, and await polls a Task until it completes. One test checks classification labels
 * against colour shares, an empty landmark list, the text and document reading of the drawn page
 * with block borders, and the product-search error. The others check landmark analysis with
 * fingerprint verification under a set signature, and that text recognition moves on when the
 * first listed address fails.
 */
package com.huawei.hms.mlsdk.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLImageClassificationAnalyzer;
import com.huawei.hms.mlsdk.classification.MLRemoteClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLApplicationSetting;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.document.MLDocument;
import com.huawei.hms.mlsdk.document.MLDocumentAnalyzer;
import com.huawei.hms.mlsdk.document.MLDocumentSetting;
import com.huawei.hms.mlsdk.landmark.MLRemoteLandmark;
import com.huawei.hms.mlsdk.landmark.MLRemoteLandmarkAnalyzer;
import com.huawei.hms.mlsdk.landmark.MLRemoteLandmarkAnalyzerSetting;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzer;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.MLRemoteProductVisionSearchAnalyzerSetting;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;
import com.huawei.hms.videoeditor.apk.support.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

/**
 * Cloud classification, landmark, product search, text and document recognition
 * of a picture, each through its analyzer against the ML cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudImageAnalyzersTest {
    /**
     * The application set up before each test; most analyzers are created with it.
     */
    private MLApplication app;

    /**
     * Only sleeps and runs no looper tasks. 600 rounds of 50 ms cap the wait at about 30 s, and a
     * task still incomplete then fails the assertion.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        for (int i = 0; i < 600 && !task.isComplete(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", task.isComplete());
        return task;
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        Application context = RuntimeEnvironment.getApplication();
        // Initialized before each test so every analyzer finds the app id and API key.
        app = MLApplication.initialize(context, new MLApplicationSetting.Factory().setAppId("104412345")
            .setPackageName(context.getPackageName()).create());
        app.setApiKey("test-api-key");
    }

    private static MLFrame picture(int width, int height) {
        // three quarters red, one quarter blue
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills red and paints the top-left quarter blue, so an 80x80 frame has 4800 red and 1600
        // blue pixels.
        bitmap.eraseColor(Color.rgb(220, 30, 30));
        new Canvas(bitmap).drawRect(0, 0, width / 2f, height / 2f, paint(Color.rgb(30, 30, 220)));
        return MLFrame.fromBitmap(bitmap);
    }

    private static Paint paint(int color) {
        // Anti-aliased with a 48 px text size; it also serves as the rectangle fill in picture.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(48);
        return paint;
    }

    private static MLFrame page() {
        // A 640x240 white page with two black lines whose baselines are at y 100 and 170, both
        // starting at x 40.
        Bitmap bitmap = Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText("HELLO WORLD", 40, 100, paint(Color.BLACK));
        canvas.drawText("VIDEO EDITOR", 40, 170, paint(Color.BLACK));
        return MLFrame.fromBitmap(bitmap);
    }

    @Test
    public void landmarkChecksTheFingerprintOfTheResourceSetting() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // Gives the package a fixed signing signature before a landmark analysis with fingerprint
        // verification enabled.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
            new Signature[] {new Signature("0102")};
        Task<List<MLRemoteLandmark>> landmarks = await(MLRemoteLandmarkAnalyzer.create(MLApplication.initialize(context),
            new MLRemoteLandmarkAnalyzerSetting.Factory().enableFingerprintVerification().create())
            .asyncAnalyseFrame(picture(80, 80)));
        // Expects an empty landmark list, and puts any exception into the failure message.
        assertEquals(String.valueOf(landmarks.getException()), 0, landmarks.getResult().size());
    }

    @Test
    public void analyzersAnswerFromTheCloud() throws Exception {
        MLFrame frame = picture(80, 80);
        // Asks for up to 5 labels at 0.1 or above, yet only the two colours are expected.
        MLImageClassificationAnalyzer classifier = MLImageClassificationAnalyzer.create(app,
            new MLRemoteClassificationAnalyzerSetting.Factory().setLargestNumOfReturns(5)
                .setMinAcceptablePossibility(0.1f).create());
        List<MLImageClassification> labels = await(classifier.asyncAnalyseFrame(frame)).getResult();
        assertEquals(2, labels.size());
        assertEquals("Red", labels.get(0).getName());
        // The red share of 4800/6400 = 0.75 should come back as the first label's possibility,
        // within 0.05.
        assertEquals(0.75f, labels.get(0).getPossibility(), 0.05f);
        // The blocking analyseFrame must give the same label order as the asynchronous call.
        assertEquals("Blue", classifier.analyseFrame(frame).get(1).getName());

        Task<List<MLRemoteLandmark>> landmarks = await(MLRemoteLandmarkAnalyzer.create(app,
            new MLRemoteLandmarkAnalyzerSetting.Factory().setLargestNumOfReturns(3).create()).asyncAnalyseFrame(frame));
        assertEquals(String.valueOf(landmarks.getException()), 0, landmarks.getResult().size());

        Task<MLText> text = await(MLTextAnalyzer.create(app, null, null, false).asyncAnalyseFrame(page()));
        assertNull(text.getException());
        // The two drawn lines come back joined by a newline in top-to-bottom order.
        assertEquals("HELLO WORLD\nVIDEO EDITOR", text.getResult().getStringValue());
        MLText.Block block = text.getResult().getBlocks().get(0);
        // (60, 80) lies inside the first line's glyphs, which start at x 40 and rise from baseline
        // 100 at 48 px.
        assertTrue(block.getBorder().toString(), block.getBorder().contains(60, 80));

        Task<MLDocument> document = await(MLDocumentAnalyzer.create(app, new MLDocumentSetting.Factory().create())
            .asyncAnalyseFrame(page()));
        assertNull(document.getException());
        assertEquals("HELLO WORLD\nVIDEO EDITOR", document.getResult().getStringValue());
        Rect border = document.getResult().getBlocks().get(0).getBorder();
        // The first block must cover that point without reaching the right edge at 640.
        assertTrue(border.toString(), border.contains(60, 80) && border.right < 640);

        // Product search with set id "shoes" must fail, with its message taken from the Task's
        // exception.
        Task<List<MLProductVisionSearch>> products = await(MLRemoteProductVisionSearchAnalyzer.create(app,
            new MLRemoteProductVisionSearchAnalyzerSetting.Factory().setProductSetId("shoes").create())
            .asyncAnalyseFrame(frame));
        // the stand-in holds no product set
        assertEquals("productSetId does not exist in the project", products.getException().getMessage());
    }

    @Test
    public void textRecognitionTriesTheNextAddress() throws Exception {
        // nothing listens on the first address
        System.setProperty(GrsUtils.SERVICE_URLS_PROPERTY, "https://127.0.0.1:1," + GrsUtils.DEFAULT_SERVICE_URL);
        // The property lists addresses separated by commas. Nothing answers on port 1, so a
        // correct result proves the default address was tried next.
        try {
            Task<MLText> text = await(MLTextAnalyzer.create(app, null, null, false).asyncAnalyseFrame(page()));
            assertEquals(String.valueOf(text.getException()), "HELLO WORLD\nVIDEO EDITOR",
                text.getResult().getStringValue());
        } finally {
            // Cleared in finally so the default address list applies to other tests even when this
            // one fails.
            System.clearProperty(GrsUtils.SERVICE_URLS_PROPERTY);
        }
    }
}
