/*
 * Serves sticker bitmaps from either a still image or an animated file decoded frame by frame. The
 * constructor decodes the file once as a plain bitmap; prepare then picks a path by the type
 * string. Still images are decoded again to get their size, while gif, apng and pngs get a decoder
 * that reads the header synchronously, decodes frames on a background thread and passes each frame
 * in through notifyFrameStatus. update wraps the playback time around the total frame duration and
 * returns the matching frame, otherwise the current bitmap field. Static helpers detect a file's
 * format from its first three bytes.
 */
package com.huawei.hms.videoeditor.sdk.engine.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.sdk.engine.image.apng.ApngDecoder;
import com.huawei.hms.videoeditor.sdk.engine.image.gif.GifDecoder;
import com.huawei.hms.videoeditor.sdk.engine.image.pngs.PNGDecoder;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StickerEngine implements IStickerEngine, StickerCallback {
    public static final String TAG = "StickerEngine";

    /**
     * Image format codes
     */
    public static final String CODE_JPG = "FFD8FF";

    public static final String CODE_PNG = "89504E";

    public static final String CODE_GIF = "474946";

    public static final String JPG = "jpg";

    public static final String PNG = "png";

    public static final String GIF = "gif";

    /**
     * Selects the decoding path in setDataSource and whether update looks up frames; the handled
     * values are image, gif, apng and pngs.
     */
    public String type;

    public Bitmap bitmap;

    public int width;

    public int height;

    public String filePath;

    public IStickerDecoder mDecoder;

    /**
     * addFrame, getFrame and getDuration lock this object because frames are appended from the
     * decoder thread while update reads them.
     */
    public List<StickerFrame> mFrames;

    public StickerEngine(String filePath, String type) {
        this.filePath = filePath;
        this.type = type;

        // Decoded here whatever the type, so getBitmap and update have something to return before
        // prepare runs or before any frame arrives.
        bitmap = BitmapFactory.decodeFile(filePath);
        SmartLog.d(TAG, filePath + "  type:" + type);
    }

    public void prepare() {
        setDataSource();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void setDataSource() {
        // Without both values nothing is decoded, and width and height stay 0.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(filePath)) {
            SmartLog.e(TAG, "Sticker type or filePath is empty, setDataSource failed.");
            return;
        }

        switch (type) {
            case "image":
                InputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(filePath);
                    // Decodes the file a second time, replacing the constructor's bitmap, so that
                    // width and height can be filled.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap != null) {
                        height = bitmap.getHeight();
                        width = bitmap.getWidth();
                    }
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
                break;
            case "gif":
                mDecoder = new GifDecoder(filePath, this);
                asynDecode();
                break;
            case "apng":
                mDecoder = new ApngDecoder(filePath, this);
                asynDecode();
                break;
            case "pngs":
                mDecoder = new PNGDecoder(filePath, this);
                asynDecode();
                break;
            // An unknown type leaves only the constructor's bitmap, with width and height at 0.
            default:
                SmartLog.e(TAG, "Unsupported: " + filePath);
                break;
        }
    }

    /**
     * Returns false on both paths; the frame list, type and filePath are cleared only when frames
     * were ever added.
     */
    public boolean release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
        }

        if (mFrames == null) {
            return false;
        }

        for (StickerFrame frame : mFrames) {
            // After update, bitmap can point at a frame image that was already recycled above,
            // hence the isRecycled check.
            if (frame != null && frame.image != null) {
                if (!frame.image.isRecycled()) {
                    frame.image.recycle();
                }
            }
        }

        mFrames.clear();
        type = null;
        filePath = null;

        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap seekTo(long timeMills) {
        return update(timeMills);
    }

    public Bitmap update(long timeMills) {
        // Once release has cleared type, this branch is skipped and the cached bitmap field is
        // returned.
        if ("gif".equals(type) || "apng".equals(type) || "pngs".equals(type)) {
            long duration = getDuration();
            if (duration != 0) {
                // Wraps time so the animation loops. Example: three frames of 100 ms give duration
                // 300, so 750 ms maps to 150 ms and frame 1.
                long time = timeMills % duration;
                StickerFrame stickerFrame = getFrame(time);
                if (stickerFrame != null) {
                    bitmap = stickerFrame.image;
                }
            }
        }

        return bitmap;
    }

    private void asynDecode() {
        if (mDecoder == null) {
            return;
        }
        // The header is decoded on the calling thread so width and height are set when prepare
        // returns; only frame decoding runs in the background.
        mDecoder.decodeHeader();
        height = mDecoder.getHeight();
        width = mDecoder.getWidth();
        Runnable decode = new Runnable() {
            @Override
            public void run() {
                mDecoder.decodeFrames();
            }
        };
        new Thread(decode).start();
    }

    /**
     * Walks cumulative delays and returns the first frame whose end time is at or after timeMills,
     * so a time on a boundary belongs to the earlier frame. Example: delays 100, 100, 100 and time
     * 100 give frame 0, time 150 gives frame 1. Returns null when there are no frames or the time
     * lies past the last one.
     */
    private synchronized StickerFrame getFrame(long timeMills) {
        if (mFrames != null && !mFrames.isEmpty()) {
            int timeCount = 0;
            int position = 0;
            while (position < mFrames.size()) {
                if (timeCount + mFrames.get(position).delay < timeMills) {
                    timeCount += mFrames.get(position).delay;
                    position++;
                } else {
                    break;
                }
            }
            if (position < mFrames.size()) {
                return mFrames.get(position);
            }
        }
        return null;
    }

    @Override
    public void notifyFrameStatus(boolean parseStatus, int currentFrame, StickerFrame frame) {
        SmartLog.d(TAG, "===notifyFrameStatus===" + parseStatus + "  " + currentFrame);
        if (parseStatus) {
            if (frame != null) {
                addFrame(frame);
            }
        }
    }

    private synchronized void addFrame(StickerFrame frame) {
        if (mFrames == null) {
            mFrames = new ArrayList<>();
        }
        mFrames.add(frame);
    }

    /**
     * Sums frame delays in an int; 0 when no frames have arrived, which update treats as not
     * ready.
     */
    private synchronized long getDuration() {
        int time = 0;
        if (mFrames != null) {
            for (StickerFrame frame : mFrames) {
                time += frame.delay;
            }
        }
        return time;
    }

    /**
     * Obtain file type
     *
     * @param filePath File path
     * @return File type
     */
    public static String getFileType(String filePath) {
        String typeStr = getBitmapType(filePath);
        SmartLog.d(TAG, "typeStr:" + typeStr);

        if (TextUtils.isEmpty(typeStr)) {
            return null;
        }

        if (typeStr.equals(JPG) || typeStr.equals(PNG)) {
            // The type is image
            return "image";
        } else if (typeStr.equals(GIF)) {
            return GIF;
        }

        return null;
    }

    /**
     * Obtain image files types
     *
     * @param filePath File path
     * @return Image file type
     */
    public static String getBitmapType(String filePath) {
        // An unreadable file gives a null header and thus a null type, as does any format not in
        // the map.
        HashMap<String, String> typesMap = new HashMap<>();
        typesMap.put(CODE_JPG, JPG);
        typesMap.put(CODE_PNG, PNG);
        typesMap.put(CODE_GIF, GIF);

        String type = typesMap.get(getFileHeader(filePath));

        return type;
    }

    /**
     * Get file header
     *
     * @param filePath File path
     * @return File header
     */
    public static String getFileHeader(String filePath) {
        FileInputStream is = null;
        String value = null;

        try {
            is = new FileInputStream(filePath);
            // Only three bytes are read, matching the three-byte codes above.
            byte[] b = new byte[3];

            int count = is.read(b, 0, b.length);

            SmartLog.d(TAG, "getFileHeader, is.read :" + count);

            value = bytesToHexString(b);
        } catch (FileNotFoundException e) {
            SmartLog.e(TAG, "File is not found. " + e.getMessage());
        } catch (IOException e) {
            SmartLog.e(TAG, "Fail to read is. " + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SmartLog.e(TAG, "Fail to close is. " + e.getMessage());
                }
            }
        }

        SmartLog.d(TAG, "FileHeader:" + value);
        return value;
    }

    /**
     * Convert byte array to string
     *
     * @param src Byte array
     * @return String
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // Masking turns the signed byte into 0..255, so byte -1 becomes FF rather than a
            // negative value.
            int v = src[i] & 0xFF;
            // Locale.ENGLISH keeps the uppercase letters matching the code constants whatever the
            // default locale.
            String hv = Integer.toHexString(v).toUpperCase(Locale.ENGLISH);

            // Pads single digits so each byte gives two characters: 10 gives A, written as 0A.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }
}
