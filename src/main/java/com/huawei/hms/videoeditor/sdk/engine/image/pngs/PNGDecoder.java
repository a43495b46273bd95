/*
 * Loads a PNG frame sequence from a folder. decodeHeader reads images.json as UTF-8 text into
 * sourceJson and takes the size from it. decodeFrames then walks its "images" array, turning each
 * listed PNG into a StickerFrame with its delay, appending it to frameList and reporting each
 * index to the optional callback. decodeHeader must run first, or decodeFrames returns the list
 * unchanged. frameList is guarded by this object's monitor, and the volatile isStop lets stop() on
 * another thread block further adds and callbacks.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.pngs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hms.videoeditor.sdk.engine.image.IStickerDecoder;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerCallback;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerFrame;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 序列帧PNGS的解码器，pngs序列帧的结构是配置文件(images.json)和png文件，此解码器负责解码配置文件和png文件。
 *
 */
public class PNGDecoder implements IStickerDecoder {
    /**
     * 日志TAG
     */
    public final String TAG = getClass().getName();
    /**
     * pngs序列帧的配置文件名称
     */
    public static final String CONFIG_FILE = "images.json";

    /**
     * pngs序列帧文件夹路径
     */
    public String mPath;
    public int width;
    public int height;
    /**
     * 保存json对象
     */
    public JSONObject sourceJson;

    /**
     * pngs序列帧png文件的所有帧
     */
    public List<StickerFrame> frameList = new ArrayList<>();
    public volatile boolean isStop = false;
    public StickerCallback mCallback;

    public PNGDecoder(String pathPng) {
        this.mPath = pathPng;
    }

    public PNGDecoder(String pathPng, StickerCallback callback) {
        this.mPath = pathPng;
        this.mCallback = callback;
    }

    @Override
    public void decodeHeader() {
        // Resetting the stop flag and emptying the list under the lock makes a repeated header
        // decode start a fresh sequence; the bitmaps of cleared frames are not recycled here.
        isStop = false;
        synchronized (this) {
            if (frameList != null) {
                frameList.clear();
            }
        }
        InputStream in = null;
        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;
        try {
            in = new FileInputStream(mPath + File.separator + CONFIG_FILE);
            inputStreamReader = new InputStreamReader(in, StandardCharsets.UTF_8);
            br = new BufferedReader(inputStreamReader);
            // Lines are joined without separators, which JSON tolerates because line breaks are
            // only whitespace between tokens.
            StringBuilder str = new StringBuilder();
            String value;
            while ((value = br.readLine()) != null) {
                str.append(value);
            }
            String source = str.toString();
            sourceJson = new JSONObject(source);
            // optInt yields 0 when a key is missing or not numeric, so a config without a size
            // reports 0 x 0.
            width = sourceJson.optInt("width");
            height = sourceJson.optInt("height");
            SmartLog.d(TAG, "width: " + width + "   height: " + height);
        } catch (IOException | JSONException e) {
            // On a read or parse failure sourceJson keeps its previous value, which is null on a
            // first call, and decodeFrames checks for that.
            SmartLog.e(TAG, "" + e.getMessage());
        } finally {
            // Closing br also closes the reader and stream it wraps; the later closes then have no
            // effect, because closing an already closed stream does nothing.
            try {
                if (br != null) {
                    br.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
                SmartLog.e(TAG, "Fail to close in. " + e1.getMessage());
            }
        }
    }

    @Override
    public List<StickerFrame> decodeFrames() {
        if (sourceJson == null) {
            SmartLog.e(TAG, "The config of PNGS is error!");
            // Returns the live shared list, not a copy.
            return frameList;
        }
        JSONArray images = sourceJson.optJSONArray("images");
        if (images == null) {
            return frameList;
        }
        JSONObject picture;
        String filePath;
        int delay;
        Bitmap bitmap;
        StickerFrame stickerFrame;
        for (int i = 0; i < images.length(); i++) {
            picture = images.optJSONObject(i);
            // "source" is relative to the folder; for example, mPath "/a/s" with source "f0.png"
            // gives "/a/s/f0.png".
            filePath = mPath + File.separator + picture.optString("source");
            bitmap = getBitmapFromFile(filePath);

            // decodeStream returns null for data it cannot decode. That entry is reported as a
            // failure and skipped, so list positions can drift from JSON positions: if entry 1
            // fails, JSON entry 2 lands at frameList index 1.
            if (bitmap != null) {
                // A missing delay gives 0.
                delay = picture.optInt("delay");
                stickerFrame = new StickerFrame(bitmap, delay);
                addFrame(stickerFrame);
                notifyFrameStatus(true, i, stickerFrame);
            } else {
                notifyFrameStatus(false, i, null);
            }
        }
        return frameList;
    }

    private Bitmap getBitmapFromFile(String filePath) {
        Bitmap bitmap = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            SmartLog.e(TAG, "Fail to open file. " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "Fail to close inputStream. " + e.getMessage());
                }
            }
        }
        return bitmap;
    }

    @Override
    public void stop() {
        // The volatile write is seen by a thread running decodeFrames, which stops storing frames
        // and sending callbacks from then on.
        isStop = true;
    }

    @Override
    public void release() {
        clearFrameList();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Bitmap getFrameImage(int frameIndex) {
        StickerFrame frame = getFrame(frameIndex);
        return frame == null ? null : frame.image;
    }

    @Override
    public synchronized StickerFrame getFrame(int frameIndex) {
        // Any index outside 0..size-1 yields null instead of throwing.
        if (frameList == null || frameIndex < 0 || frameIndex >= frameList.size()) {
            return null;
        }
        return frameList.get(frameIndex);
    }

    private void notifyFrameStatus(boolean isSucceed, int index, StickerFrame frame) {
        if (mCallback == null || isStop) {
            return;
        }
        mCallback.notifyFrameStatus(isSucceed, index, frame);
    }

    private synchronized void addFrame(StickerFrame frame) {
        // Frames decoded after stop() are dropped rather than stored.
        if (frameList != null && !isStop) {
            frameList.add(frame);
        }
    }

    private synchronized void clearFrameList() {
        if (frameList == null) {
            return;
        }
        // Recycling frees each frame's pixel memory, so any Bitmap handed out earlier by
        // getFrameImage becomes unusable after release().
        for (StickerFrame frame : frameList) {
            if (frame.image != null) {
                frame.image.recycle();
                frame.image = null;
            }
        }
        frameList.clear();
    }
}
