/*
 * Turns a piece of text into a drawable timeline asset. The word engine renders the text and style
 * to a bitmap, the bitmap's pixels are copied into an overlay property, and the render thread
 * draws that property through an offscreen framebuffer. prepareVisible must run first: it reads
 * the text size from the engine, posts the GL setup to the render thread, waits on a latch and
 * sets the prepared flag, and update, seek and draw return early until that flag is set. LOCK
 * serializes prepare, release, update and draw across calling threads. Text is truncated and
 * bitmaps are scaled down so neither side passes 8192 pixels.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.TtsEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.OverlayProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.OverlayRenderer;
import com.huawei.hms.videoeditor.sdk.engine.word.IWordEngine;
import com.huawei.hms.videoeditor.sdk.engine.word.WordEngine;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataSettings;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HVEWordAsset extends HVEVisibleAsset {
    /**
     * Used as the origin length so text has no source limit; the constructor derives both trim
     * values from it.
     */
    public static final int WORD_DURATION_MAX = Integer.MAX_VALUE;

    /** default word duration */
    public static final int DEFAULT_WORD_DURATION = 3000;

    public static final String TAG = "HVEWordAsset";

    /**
     * max word bitmap height
     */
    public static final int BITMAP_MAX_HEIGHT = 8192;

    /**
     * max word bitmap width
     */
    public static final int BITMAP_MAX_WIDTH = 8192;

    /**
     * Counted down once by the render task posted from prepareVisible, after the property,
     * framebuffer and renderer exist.
     */
    public final CountDownLatch mCountDownLatch = new CountDownLatch(1);

    /**
     * Guards the engine, property and renderer fields for callers; the runnables posted to the
     * render thread do not take it.
     */
    public final Object LOCK = new Object();

    public String mWordText;

    public IWordEngine mWordEngine;

    public OverlayProperty property;

    public OverlayRenderer renderer;

    /**
     * Stays -1 until the render task posted by prepareVisible creates the framebuffer.
     */
    public int mFboId = -1;

    /**
     * Compared by reference in getVideoRenderData to skip re-uploading an unchanged bitmap, and
     * read by setSize to limit growth.
     */
    public Bitmap mLastBitmap;

    public HVEWordAssetType wordAssetType;

    public String audioUuid;

    public TtsEngine mTtsEngine;

    /**
     * The path doubles as the initial text. Example: start 0 and end 3000 give a 3000 ms clip, and
     * both trims become 2147483647 - 3000 = 2147480647.
     */
    public HVEWordAsset(String path) {
        super(path);
        mWordEngine = new WordEngine(path);
        mType = HVEAssetType.WORD;

        mWordText = path;
        mStartTime = 0;
        mEndTime = DEFAULT_WORD_DURATION + mStartTime;
        mOriginLength = WORD_DURATION_MAX;
        mTrimIn = mOriginLength - (mEndTime - mStartTime);
        mTrimOut = mOriginLength - (mEndTime - mStartTime);
    }

    @Override
    public void prepareVisible() {
        SmartLog.i(TAG, "prepare");
        synchronized (LOCK) {
            mWordEngine.prepare();
            mWidth = mWordEngine.getWidth();
            mHeight = mWordEngine.getHeight();
            // GL objects must be created on the render thread, so they are built in a posted task,
            // sized from the engine's width and height.
            RenderManager.getInstance().postRenderTask(new Runnable() {
                @Override
                public void run() {
                    property = new OverlayProperty(mWidth, mHeight);
                    mFboId = GlUtil.createFramebuffer(mWidth, mHeight);
                    renderer = new OverlayRenderer(mFboId, property);
                    mCountDownLatch.countDown();
                }
            });

            // Runs after mWidth and mHeight are read, so a missing size defaults to the rendered
            // text size.
            calculateViewport(RenderManager.getInstance().getWidth(), RenderManager.getInstance().getHeight());
            if (mKeyFrameHolder != null) {
                mKeyFrameHolder.requestTravelKeyFrame(0);
            }
            try {
                // Waits at most 500 ms; the prepared flag is set once the wait returns, whether or
                // not the latch reached zero.
                mCountDownLatch.await(500, TimeUnit.MILLISECONDS);
                mIsVisiblePrepare = true;
            } catch (InterruptedException e) {
                SmartLog.e(TAG, "prepare buildTexture failed");
            }
        }
    }

    @Override
    public void pauseVisible() {
        SmartLog.i(TAG, "pause");
    }

    @Override
    public void releaseVisible() {
        synchronized (LOCK) {
            if (!isVisiblePrepare()) {
                return;
            }
            SmartLog.i(TAG, "releaseVisible");
            // Cleared before anything is freed, so update, seek and draw return early from here
            // on.
            mIsVisiblePrepare = false;
            mWordEngine.release();
            // The framebuffer and renderer belong to the GL context, so they are freed on the
            // render thread.
            RenderManager.getInstance().postRenderTask(new Runnable() {
                @Override
                public void run() {
                    GlUtil.releaseFbo(mFboId);
                    if (renderer != null) {
                        renderer.release();
                    }
                }
            });
        }
    }

    @Override
    public void onDrawFrame(long currentPlayTime, List<HVEEffect> effects, RenderParameter renderParameter) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "onDrawFrame: asset is not ready");
            return;
        }
        synchronized (LOCK) {
            SmartLog.i(TAG, "onDrawFrame");

            HVEPosition2D tempPos = getPosition();
            if (tempPos == null) {
                return;
            }

            if (property == null) {
                return;
            }

            if (getSize() == null) {
                return;
            }
            // The y value is flipped to the renderer's bottom-up axis: on a 1080-high target, y
            // 200 becomes 880. Scale takes half extents, so a 400-wide size gives 200.
            property.setPosition(tempPos.x, renderParameter.getHeight() - tempPos.y);
            property.setScale(getSize().width / 2, getSize().height / 2);
            property.setRotation(getRotation());
            if (renderer != null) {
                // Draws into the framebuffer first. The render parameter is then pointed at that
                // framebuffer and the text size so animation effects act on it, and only then is
                // the result composited to the screen.
                renderer.onDrawFrame(renderParameter.getWidth(), renderParameter.getHeight(), currentPlayTime);
                renderParameter.setFboId(mFboId);
                renderParameter.setDisplayWidth(mWidth);
                renderParameter.setDisplayHeight(mHeight);
                List<HVEEffect> animationEffects = getAnimationEffect(currentPlayTime);
                for (HVEEffect effect : animationEffects) {
                    drawEffect(effect, currentPlayTime, renderParameter);
                }
                renderer.renderToScreen(renderParameter.getWidth(), renderParameter.getHeight(), currentPlayTime);
            }
        }
    }

    @Override
    public VideoRenderData updateVisible(long currentPlayTime, List<HVEEffect> effects) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "update: asset is not ready");
            return null;
        }

        SmartLog.i(TAG, "update: " + currentPlayTime);
        synchronized (LOCK) {
            // Keyframes are applied before rendering so position and size match this timestamp.
            updateByKeyFrame(currentPlayTime);
            Bitmap bitmap = shrinkBigBitmap(mWordEngine.update(currentPlayTime).getBitmap());
            if (bitmap == null) {
                return null;
            }

            VideoRenderData data = getVideoRenderData(bitmap);
            updateEmbedEffects(currentPlayTime, mFboId, data);
            return data;
        }
    }

    /**
     * Uploads pixels only when the engine returns a different bitmap object. It allocates 4 bytes
     * per pixel, so 300x100 needs 120000 bytes. flip resets the position to zero after the copy so
     * the property reads from the start.
     */
    private VideoRenderData getVideoRenderData(Bitmap bitmap) {
        if (bitmap != mLastBitmap) {
            mLastBitmap = bitmap;
            mWidth = bitmap.getWidth();
            mHeight = bitmap.getHeight();
            if (property != null) {
                ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(byteBuffer);
                ((Buffer) byteBuffer).flip();
                property.setByteBuffer(byteBuffer);
                property.texWidth = mWidth;
                property.texHeight = super.getHeight();
            }
        }
        VideoRenderData data = new VideoRenderData();
        data.setBitmap(bitmap);
        data.setDisplayWidth(mWidth);
        data.setDisplayHeight(super.getHeight());
        return data;
    }

    @Override
    public VideoRenderData seekVisible(long currentPlayTime, List<HVEEffect> effects) {
        if (!isVisiblePrepare()) {
            SmartLog.w(TAG, "seek: asset is not ready");
            return null;
        }
        SmartLog.i(TAG, "seek: " + currentPlayTime);
        synchronized (LOCK) {
            // LOCK is reentrant, so updateVisible taking it again does not block.
            return updateVisible(currentPlayTime, effects);
        }
    }

    @Override
    @KeepOriginal
    public void setSize(float xSize, float ySize) {
        // Growth is refused only when the current bitmap is already above 7692 (8192 - 500) in
        // either dimension and the request is larger on an axis. Example: a 7800-wide bitmap with
        // xSize 8000 returns without change. Shrinking is always passed through.
        if (mLastBitmap != null && (xSize > mLastBitmap.getWidth() || ySize > mLastBitmap.getHeight())) {
            if (mLastBitmap.getWidth() > BITMAP_MAX_HEIGHT - 500 || mLastBitmap.getHeight() > BITMAP_MAX_WIDTH - 500) {
                SmartLog.e(TAG, "bitmap is too big,can not zoom in any more");
                return;
            }
        }
        super.setSize(xSize, ySize);
        // The engine gets the size cut to whole pixels.
        mWordEngine.setDisplaySize((int) xSize, (int) ySize);
    }

    @Override
    public void resizeByRation(HVERational rational, boolean willChangeMask) {
        super.resizeByRation(rational, willChangeMask);
        // Keeps the engine's display size in step with the editable size after a ratio change.
        if (mEditable.getSize() != null) {
            mWordEngine.setDisplaySize((int) mEditable.getSize().width, (int) mEditable.getSize().height);
        }
    }

    /**
     * Fills in a position or size that is missing or not positive. On a 1920x1080 canvas the
     * position becomes (960, 540) with base ratio (0.5, 0.5). A 480x120 text gets base ratio
     * (0.25, 0.111).
     */
    private void calculateViewport(int canvasWidth, int canvasHeight) {
        mEditable.setCanvasProperty(canvasWidth, canvasHeight);
        if (mEditable.getPosition() == null
                || mEditable.getPosition().x <= 0
                || mEditable.getPosition().y <= 0) {
            mEditable.setPosition(canvasWidth / 2f, canvasHeight / 2f);
            float centerPosX = 0.5f * canvasWidth;
            float centerPosY = 0.5f * canvasHeight;
            mEditable.setPosition(centerPosX, centerPosY);
            mEditable.setBasePosRation(centerPosX / canvasWidth, centerPosY / canvasHeight);
        }

        if (mEditable.getSize() == null 
                || mEditable.getSize().width <= 0 
                || mEditable.getSize().height <= 0) {
            mEditable.setSize(mWidth, getHeight());
            mEditable.setBaseSize(mWidth, getHeight());
            mEditable.setBaseRation((float) mWidth / canvasWidth, (float) getHeight() / canvasHeight);
        }
    }

    @Override
    public boolean unLoadVisible() {
        return false;
    }

    /**
     * set input text
     *
     * @param text input text
     * @return length of the input text on success, -1 failed
     */
    @KeepOriginal
    public int setText(String text) {
        // Null is rejected with -1. Otherwise the return value is the length of the input, even
        // when the stored text was truncated.
        if (text == null) {
            SmartLog.e(TAG, "setText invalid text");
            return -1;
        }
        SmartLog.i(TAG, "setText:" + text);

        mWordText = truncateText(text);
        mWordEngine.setText(mWordText);

        // Renders at the start time to measure the new text, then scales the base ratio by how the
        // size changed. Example: ratio 0.25 with base width 480 and new width 960 becomes 0.5.
        Bitmap bitmap = shrinkBigBitmap(mWordEngine.update(mStartTime).getBitmap());
        if (bitmap != null) {
            SmartLog.d(TAG, "update editable size");
            int newWidth = bitmap.getWidth();
            int newHeight = bitmap.getHeight();
            HVERelativeSize HVERelativeSize = mEditable.getBaseRation();
            if (HVERelativeSize != null) {
                HVESize hveSize = mEditable.getBaseSize();
                float newXRatio = HVERelativeSize.xRation * (newWidth / hveSize.width);
                float newYRatio = HVERelativeSize.yRation * (newHeight / hveSize.height);
                mEditable.setSize(newWidth, newHeight);
                mEditable.setBaseSize(newWidth, newHeight);
                mEditable.setBaseRation(newXRatio, newYRatio);
            } else {
                SmartLog.d(TAG, "HVERelativeSize is null");
            }
        }
        return text.length();
    }

    /**
     * get word text
     *
     * @return input word text
     */
    @KeepOriginal
    public synchronized String getText() {
        // Returns the engine's copy, which is the truncated text.
        return mWordEngine.getText();
    }

    /**
     * set word style
     *
     * @param newWordStyle word style
     */
    @KeepOriginal
    public synchronized void setWordStyle(HVEWordStyle newWordStyle) {
        if (newWordStyle == null) {
            SmartLog.e(TAG, "setWordStyle invalid wordStyle");
            return;
        }
        mWordEngine.setWordStyle(newWordStyle);
    }

    /**
     * get word style
     *
     * @return HVEWordStyle
     */
    @KeepOriginal
    public synchronized HVEWordStyle getWordStyle() {
        return mWordEngine.getWordStyle();
    }

    /**
     * copy this word asset
     *
     * @return a new HVEWordAsset copied from this one
     */
    @KeepOriginal
    @Override
    public HVEWordAsset copy() {
        // Built from mPath, so its text starts as the path until setText overwrites it below.
        HVEWordAsset newWordAsset = new HVEWordAsset(mPath);
        super.copySelfProperty(newWordAsset);
        newWordAsset.setWordAssetType(wordAssetType);
        try {
            // The style is cloned so that later style edits on either asset stay separate. A null
            // style reaches setWordStyle, which logs and returns.
            newWordAsset.setWordStyle(getWordStyle() == null ? null : (HVEWordStyle) getWordStyle().clone());
        } catch (CloneNotSupportedException e) {
            SmartLog.e(TAG, "CloneNotSupportedException");
        }
        // The text is truncated against the copied style, so the copy keeps what this asset shows.
        newWordAsset.setText(getText());
        return newWordAsset;
    }

    @Override
    public HVEDataAsset convertToDraft () {
        HVEDataAsset hveDataAsset = new HVEDataAsset();
        super.convertSelfProperty(hveDataAsset);
        // The draft carries text, style, tail flag, asset type and the speech audio id on top of
        // the shared properties.
        hveDataAsset.setType(HVEDataSettings.TYPE_ASSET_WORD);
        hveDataAsset.setWordText(getText());
        hveDataAsset.setStyle(getWordStyle());
        hveDataAsset.setTail(isTail());
        hveDataAsset.setWordAssetType(getWordAssetType());
        hveDataAsset.setAudioUuidForWord(audioUuid);
        return hveDataAsset;
    }

    @Override
    public void loadFromDraft(HVEDataAsset hveDataAsset) {
        super.loadSelfProperty(hveDataAsset);
        // Text is only stored in the field here; unlike setText, it is neither truncated nor
        // passed to the engine.
        mWordText = hveDataAsset.getWordText();
        audioUuid = hveDataAsset.getAudioUuidForWord();
        setTail(hveDataAsset.isTail());
        setWordStyle(hveDataAsset.getStyle());
        setWordAssetType(hveDataAsset.getWordAssetType());
    }

    /**
     * Caps the character count at 8192 / font size, then cuts the text at the newline where the
     * line count reaches 8192 / (font size * 1.5). With font size 64 that is 128 characters and 85
     * lines, the 85th newline being dropped along with the rest. It needs a style to be set on the
     * engine.
     */
    private String truncateText(String srcText) {
        int fontAbility = BITMAP_MAX_WIDTH / mWordEngine.getWordStyle().getFontSize();
        String resultText = srcText;
        if (srcText.length() > fontAbility) {
            SmartLog.i(TAG, "truncate text to " + fontAbility);
            resultText = srcText.substring(0, fontAbility);
        }

        int lineNum = 0;
        int maxLine = (int) (BITMAP_MAX_HEIGHT / (mWordEngine.getWordStyle().getFontSize() * 1.5f));
        for (int i = 0; i < resultText.length(); i++) {
            if (resultText.charAt(i) == '\n') {
                lineNum++;
                if (lineNum >= maxLine) {
                    SmartLog.i(TAG, "limit line count");
                    resultText = resultText.substring(0, i);
                    break;
                }
            }
        }
        return resultText;
    }

    /**
     * Clamps each dimension to 8192 on its own, without keeping the aspect ratio and without
     * filtering: 10000x500 becomes 8192x500. A bitmap within limits is returned as the same
     * object, which keeps the reference check in getVideoRenderData working.
     */
    private Bitmap shrinkBigBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > BITMAP_MAX_HEIGHT && bitmap.getHeight() > BITMAP_MAX_WIDTH) {
            return Bitmap.createScaledBitmap(bitmap, BITMAP_MAX_HEIGHT, BITMAP_MAX_WIDTH, false);
        } else if (bitmap.getWidth() > BITMAP_MAX_HEIGHT) {
            return Bitmap.createScaledBitmap(bitmap, BITMAP_MAX_HEIGHT, bitmap.getHeight(), false);
        } else if (bitmap.getHeight() > BITMAP_MAX_WIDTH) {
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), BITMAP_MAX_WIDTH, false);
        }
        return bitmap;
    }

    public boolean isAudioGenerated() {
        // True when an audio id is non-null and non-empty.
        return !TextUtils.isEmpty(audioUuid);
    }

    public String getAudioUuid() {
        return audioUuid;
    }

    public void setAudioUuid(String audioUuid) {
        this.audioUuid = audioUuid;
    }

    /**
     * Must be called before the speech methods below, which do nothing or return null while no
     * engine exists.
     */
    public void initTtsEngine(TtsEngine.OnTtsCallback onTtsCallback) {
        mTtsEngine = new TtsEngine();
        mTtsEngine.setOnTtsCallback(onTtsCallback);
    }

    public List<MLTtsSpeaker> getTtsSpeaker() {
        if (mTtsEngine != null) {
            return mTtsEngine.getTtsSpeaker();
        }
        return null;
    }

    public void updateTtsConfig(MLTtsSpeaker MLTtsSpeaker) {
        if (mTtsEngine != null) {
            mTtsEngine.updateTtsConfig(MLTtsSpeaker);
        }
    }

    public void speakText(String text) {
        if (mTtsEngine != null) {
            mTtsEngine.speakText(text);
        }
    }

    public void pauseRead() {
        if (mTtsEngine != null) {
            mTtsEngine.pause();
        }
    }

    /**
     * HVEWordAssetType
     *
     * HVEWordAsset has two type
     * {@link #NORMAL} used to judge input word as normal word
     * {@link #AUTO} used to judge input word as auto word
     *
     */
    @KeepOriginal
    public enum HVEWordAssetType {
        NORMAL,

        AUTO
    }

    /**
     * get word asset type
     * {@link HVEWordAssetType}
     *
     * @return input word asset type
     */
    @KeepOriginal
    public HVEWordAssetType getWordAssetType() {
        return wordAssetType;
    }

    /**
     * set word asset type
     *
     * @param typeVal word asset type
     */
    @KeepOriginal
    public void setWordAssetType(HVEWordAssetType typeVal) {
        this.wordAssetType = typeVal;
    }
}
