/*
 * Decodes an APNG file into full-canvas StickerFrame bitmaps. decodeHeader must run first: it
 * opens an ApngReader and reads IHDR for the canvas size and acTL for the frame count.
 * decodeFrames then pulls frames from the reader, composites each onto the running canvas by its
 * blend and dispose ops, appends the result to frameList and reports it to the callback. frameList
 * is shared with getFrame and release under the instance lock. The volatile isStop flag, set by
 * stop or release, ends the loop and blocks later adds and callbacks.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.apng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.huawei.hms.videoeditor.sdk.engine.image.IStickerDecoder;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerCallback;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerFrame;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ApngDecoder implements IStickerDecoder {
    public final String TAG = getClass().getName();
    public String mPath;
    public ApngReader reader;
    public IHDRChunk ihdrChunk;
    public ACTLChunk actlChunk;
    public StickerCallback mCallback;
    public List<StickerFrame> frameList = new ArrayList<>();
    /**
     * Written by stop or release on another thread and read by the decode loop on every pass,
     * hence volatile.
     */
    public volatile boolean isStop = false;
    public ApngDecoder(String path) {
        this.mPath = path;
    }

    public ApngDecoder(String path, StickerCallback callback) {
        this.mPath = path;
        this.mCallback = callback;
    }

    /**
     * parse apng header information
     */
    @Override
    public void decodeHeader() {
        // Reset so a decoder stopped earlier can decode again.
        isStop = false;
        synchronized (this) {
            if (frameList != null) {
                frameList.clear();
            }
        }
        try {
            reader = new ApngReader(mPath);
            ihdrChunk = reader.getIHDR();
            actlChunk = reader.getACTL();
        } catch (FormatNotSupportException e) {
            SmartLog.e(TAG, e.getMessage() + "");
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * parse apng frame information
     *
     * @return parse result
     */
    @Override
    public List<StickerFrame> decodeFrames() {
        // Without a parsed header there is nothing to read, so the list is returned as it stands.
        if (actlChunk == null || reader == null) {
            return frameList;
        }
        try {
            // What the frames so far leave on the canvas for the next one; null is a clear canvas.
            Bitmap previous = null;
            // Ends at the acTL frame count, on a stop request, or when the reader runs out of
            // frames at the break below.
            for (int i = 0; i < actlChunk.getNumFrames() && !isStop; i++) {
                ApngFrame frame = reader.nextFrame();
                if (frame != null) {
                    InputStream inputStream = frame.getImageStream();
                    Bitmap temp = BitmapFactory.decodeStream(inputStream);
                    int width = ihdrChunk.getWidth(), height = ihdrChunk.getHeight();
                    int xOff = frame.getxOff(), yOff = frame.getyOff();
                    // Each output frame is a full IHDR-sized canvas, because a frame may cover
                    // only a sub-rectangle at xOff, yOff.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.TRANSPARENT);
                    if (previous != null) {
                        canvas.drawBitmap(previous, 0, 0, null);
                    }
                    if (temp != null) {
                        // Blend op 0 (source) replaces the frame's region, alpha included; 1 (over)
                        // draws over it.
                        Paint paint = new Paint();
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        canvas.drawBitmap(temp, xOff, yOff, frame.blendOp == 0 ? paint : null);
                    }
                    // Dispose op 0 (none) leaves this frame for the next, 1 (background) clears its
                    // region, and 2 (previous) goes back to the canvas as it was before this frame.
                    if (frame.disposeOp == 0) {
                        // The next pass only draws from this bitmap into a new one, so the emitted
                        // frame is reused without a copy.
                        previous = bitmap;
                    } else if (frame.disposeOp == 1) {
                        // Copied so that clearing the region does not change the bitmap already
                        // emitted for this frame.
                        previous = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas disposed = new Canvas(previous);
                        disposed.clipRect(xOff, yOff, xOff + frame.getWidth(), yOff + frame.getHeight());
                        disposed.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    }
                    if (temp != null) {
                        // Delay in milliseconds from the seconds fraction delayNum/delayDen; for
                        // example, 1/10 gives 100.
                        int delay = (int) (1000.0f * frame.getDelayNum() / frame.getDelayDen());
                        StickerFrame stickerFrame = new StickerFrame(bitmap, delay);
                        addFrame(stickerFrame);
                        notifyFrameStatus(true, i, stickerFrame);
                    } else {
                        // An undecodable frame is reported but not stored, so later list indices
                        // fall behind frame positions.
                        notifyFrameStatus(false, i, null);
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Decoding ends here, and frames added before the failure are still returned.
            SmartLog.e(TAG, e.getMessage() + "");
        }
        return frameList;
    }

    @Override
    public int getWidth() {
        // Stays 0 until decodeHeader has read IHDR.
        return ihdrChunk != null ? ihdrChunk.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return ihdrChunk != null ? ihdrChunk.getHeight() : 0;
    }

    @Override
    public void stop() {
        // Only sets the flag; the loop sees it before the next frame.
        isStop = true;
    }

    @Override
    public void release() {
        // Stops decoding, then recycles every stored bitmap, so images handed out earlier become
        // unusable.
        isStop = true;
        clearFrameList();
    }

    /**
     * get an image based on the position
     *
     * @param index image position
     * @return image
     */
    @Override
    public Bitmap getFrameImage(int index) {
        StickerFrame frame = getFrame(index);
        if (frame == null) {
            return null;
        }
        return frame.image;
    }

    /**
     * get a frame of information based on the index
     *
     * @param index
     *            frame index
     * @return frame data
     */
    @Override
    public synchronized StickerFrame getFrame(int index) {
        // Returns null, not an exception, for an index outside the decoded frames.
        if (frameList == null || index < 0 || index >= frameList.size()) {
            return null;
        }

        return frameList.get(index);
    }

    private void notifyFrameStatus(boolean status, int position, StickerFrame frame) {
        // Callbacks are suppressed once stop has been requested.
        if (mCallback != null && !isStop) {
            mCallback.notifyFrameStatus(status, position, frame);
        }
    }

    private synchronized void addFrame(StickerFrame frame) {
        // A frame that finishes after a stop request is not stored.
        if (frameList != null && !isStop) {
            frameList.add(frame);
        }
    }

    private synchronized void clearFrameList() {
        if (frameList == null) {
            return;
        }
        for (StickerFrame stickerFrame : frameList) {
            if (stickerFrame.image != null) {
                // Frees pixel memory, and the nulled field keeps readers off the recycled bitmap.
                stickerFrame.image.recycle();
                stickerFrame.image = null;
            }
        }
        frameList.clear();
    }

}
