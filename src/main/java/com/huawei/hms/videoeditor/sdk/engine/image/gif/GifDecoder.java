/*
 * Decodes an animated GIF sticker into a list of full-screen ARGB bitmaps. decodeHeader reads the
 * whole file into memory, checks the signature, reads the logical screen size and global colour
 * table, and records where the frame blocks begin; it must run before decodeFrames. decodeFrames
 * then walks the blocks from that point: a graphic control extension sets delay, transparency and
 * disposal for the next image, and each image is LZW-decoded onto one shared canvas, copied into a
 * Bitmap, stored in frameList and reported to the callback. stop() ends the walk from another
 * thread, and the object lock guards frameList across addFrame, getFrame and release.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.gif;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.engine.image.IStickerDecoder;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerCallback;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerFrame;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decoder of animated GIF stickers: LZW image data composed onto the logical screen frame by
 * frame, honouring transparency and the disposal methods.
 */
public class GifDecoder implements IStickerDecoder {
    public final String TAG = getClass().getName();

    /**
     * GIF LZW codes are at most 12 bits wide, so the string table holds at most 4096 entries.
     */
    private static final int MAX_LZW_CODES = 4096;

    /**
     * Used when no graphic control extension precedes an image, or when it gives a delay of 0.
     */
    private static final int DEFAULT_DELAY_MS = 100;

    public String mPath;

    public StickerCallback mCallback;

    public List<StickerFrame> frameList = new ArrayList<>();

    /**
     * Set from another thread by stop() and read by the decode loop; volatile so the loop sees the
     * change.
     */
    public volatile boolean isStop = false;

    /**
     * Whole file contents; null after a failed header or release, which makes decodeFrames return
     * the list unchanged.
     */
    private byte[] mData;

    /**
     * Read cursor shared by every read helper; each read advances it.
     */
    private int mPos;

    private int mWidth;

    private int mHeight;

    /**
     * ARGB entries; stays null when bit 0x80 of the screen flags is clear, and a local table
     * overrides it per image.
     */
    private int[] mGlobalColorTable;

    /**
     * Offset of the first block after the header, where frame decoding starts.
     */
    private int mFramesStart;

    public GifDecoder(String path, StickerCallback callback) {
        this.mPath = path;
        this.mCallback = callback;
    }

    @Override
    public void decodeHeader() {
        // Cleared so a decoder that was stopped can decode again.
        isStop = false;
        synchronized (this) {
            frameList.clear();
        }
        try {
            mData = Files.readAllBytes(Paths.get(mPath));
            // 13 bytes is the 6-byte signature and version plus the 7-byte logical screen
            // descriptor; only the three "GIF" bytes are checked.
            if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
                SmartLog.e(TAG, "not a gif: " + mPath);
                mData = null;
                return;
            }
            // Skips the signature and version to the little-endian screen width and height.
            mPos = 6;
            mWidth = readShort();
            mHeight = readShort();
            int packed = readByte();
            // Background colour index and aspect ratio are not used.
            readByte();
            readByte();
            if ((packed & 0x80) != 0) {
                // Table size is 2 << n for the low three flag bits, e.g. n = 7 gives 256 entries
                // and n = 0 gives 2.
                mGlobalColorTable = readColorTable(2 << (packed & 0x07));
            }
            mFramesStart = mPos;
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            // The read helpers do no bounds checks, so a header cut short surfaces as
            // ArrayIndexOutOfBoundsException here.
            SmartLog.e(TAG, "decodeHeader failed: " + e.getMessage());
            mData = null;
        }
    }

    @Override
    public List<StickerFrame> decodeFrames() {
        if (mData == null || mWidth <= 0 || mHeight <= 0) {
            return frameList;
        }
        // Restarts at the first block, so decodeFrames can be run again on the same data.
        mPos = mFramesStart;
        // The canvas persists between images, so each frame is composed over the previous one; it
        // starts fully transparent (0).
        int[] canvas = new int[mWidth * mHeight];
        int delay = DEFAULT_DELAY_MS;
        int transparentIndex = -1;
        int disposal = 0;
        int index = 0;
        try {
            while (!isStop && mPos < mData.length) {
                int block = readByte();
                // 0x21 introduces an extension; label 0xF9 is the graphic control extension.
                if (block == 0x21) {
                    int label = readByte();
                    if (label == 0xF9) {
                        // Block size byte, then packed flags, delay, transparent index and the
                        // block terminator.
                        readByte();
                        int packed = readByte();
                        int delayCs = readShort();
                        int transparent = readByte();
                        readByte();
                        // Disposal is bits 2 to 4, e.g. packed 0x09 gives disposal 2 with the
                        // transparency flag set.
                        disposal = (packed >> 2) & 0x07;
                        transparentIndex = (packed & 0x01) != 0 ? transparent : -1;
                        // Delay is in hundredths of a second, e.g. 7 becomes 70 ms.
                        delay = delayCs > 0 ? delayCs * 10 : DEFAULT_DELAY_MS;
                    } else {
                        skipSubBlocks();
                    }
                } else if (block == 0x2C) {
                    // Disposal 3 restores the canvas as it was before this image, so the snapshot
                    // must be taken before drawing.
                    int[] previous = disposal == 3 ? canvas.clone() : null;
                    int[] area = decodeImage(canvas, transparentIndex);
                    StickerFrame frame = new StickerFrame(
                        Bitmap.createBitmap(canvas, mWidth, mHeight, Bitmap.Config.ARGB_8888), delay);
                    addFrame(frame);
                    notifyFrameStatus(true, index++, frame);
                    // Disposal prepares the canvas for the next frame.
                    if (disposal == 2) {
                        // Disposal 2 clears only this image's rectangle to transparent.
                        clearArea(canvas, area);
                    } else if (previous != null) {
                        canvas = previous;
                    }
                    // A graphic control extension applies to one image only, so its values are
                    // reset after use.
                    delay = DEFAULT_DELAY_MS;
                    transparentIndex = -1;
                    disposal = 0;
                } else {
                    // 0x3B ends the file; anything else is damage.
                    break;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Frames decoded before the damage stay in the list; the failure is reported at the
            // index of the frame being decoded.
            SmartLog.e(TAG, "gif truncated at frame " + index);
            notifyFrameStatus(false, index, null);
        }
        return frameList;
    }

    /**
     * Decodes one image descriptor onto the canvas; returns its area {left, top, width, height}.
     */
    private int[] decodeImage(int[] canvas, int transparentIndex) {
        int left = readShort();
        int top = readShort();
        int width = readShort();
        int height = readShort();
        int packed = readByte();
        int[] colorTable = mGlobalColorTable;
        if ((packed & 0x80) != 0) {
            colorTable = readColorTable(2 << (packed & 0x07));
        }
        boolean interlaced = (packed & 0x40) != 0;
        // Decoded even when there is no colour table, so the cursor still moves past the image
        // data.
        byte[] pixels = decodeLzw(width * height);
        if (colorTable == null) {
            return new int[] {left, top, width, height};
        }
        int[] interlaceStarts = {0, 4, 2, 1};
        int[] interlaceSteps = {8, 8, 4, 2};
        int pass = 0;
        int row = 0;
        for (int i = 0; i < height; i++) {
            int line = i;
            if (interlaced) {
                while (row >= height && pass < 3) {
                    pass++;
                    row = interlaceStarts[pass];
                }
                line = row;
                row += interlaceSteps[pass];
            }
            int y = top + line;
            // Rows and columns beyond the logical screen are dropped rather than wrapped.
            if (y >= mHeight) {
                continue;
            }
            for (int x = 0; x < width; x++) {
                int colorIndex = pixels[i * width + x] & 0xFF;
                int cx = left + x;
                // Transparent pixels leave the canvas pixel as it was; indices past the table are
                // ignored.
                if (cx >= mWidth || colorIndex == transparentIndex || colorIndex >= colorTable.length) {
                    continue;
                }
                canvas[y * mWidth + cx] = colorTable[colorIndex];
            }
        }
        return new int[] {left, top, width, height};
    }

    /**
     * Codes are read least-significant-bit first from the joined sub-blocks, starting at
     * minCodeSize + 1 bits and growing to at most 12.
     */
    private byte[] decodeLzw(int pixelCount) {
        int minCodeSize = readByte();
        byte[] data = readSubBlocks();
        byte[] pixels = new byte[pixelCount];
        // E.g. minCodeSize 8 gives clear 256, end 257, first free code 258 and 9-bit codes.
        int clearCode = 1 << minCodeSize;
        int endCode = clearCode + 1;
        short[] prefix = new short[MAX_LZW_CODES];
        byte[] suffix = new byte[MAX_LZW_CODES];
        byte[] stack = new byte[MAX_LZW_CODES + 1];
        for (int code = 0; code < clearCode; code++) {
            suffix[code] = (byte) code;
        }
        int codeSize = minCodeSize + 1;
        int nextCode = clearCode + 2;
        int oldCode = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int outPos = 0;
        int dataPos = 0;
        while (outPos < pixelCount) {
            while (bits < codeSize) {
                // When data runs out, the rest of the pixel array stays at colour index 0.
                if (dataPos >= data.length) {
                    return pixels;
                }
                // Each new byte is stacked above the bits still held in datum.
                datum |= (data[dataPos++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clearCode) {
                codeSize = minCodeSize + 1;
                nextCode = clearCode + 2;
                oldCode = -1;
                continue;
            }
            if (code == endCode) {
                break;
            }
            // The first code after a clear is a single pixel and is output directly.
            if (oldCode == -1) {
                pixels[outPos++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            // A code not yet in the table stands for the previous string plus its own first byte.
            if (code >= nextCode) {
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // The prefix chain is walked back to a root, pushing suffixes; popping the stack gives
            // them in order.
            while (code >= clearCode) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            // The new entry is the previous string plus this string's first byte; once the table
            // is full, codes stay 12 bits wide.
            if (nextCode < MAX_LZW_CODES) {
                prefix[nextCode] = (short) oldCode;
                suffix[nextCode] = (byte) first;
                nextCode++;
                // The width grows once the next code no longer fits, e.g. nextCode reaching 512
                // with 9-bit codes moves to 10 bits.
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            oldCode = inCode;
            while (top > 0 && outPos < pixelCount) {
                pixels[outPos++] = stack[--top];
            }
        }
        return pixels;
    }

    private void clearArea(int[] canvas, int[] area) {
        // The rectangle is clamped to the logical screen so the fill stays inside the canvas row.
        for (int y = area[1]; y < Math.min(mHeight, area[1] + area[3]); y++) {
            int from = y * mWidth + area[0];
            int to = y * mWidth + Math.min(mWidth, area[0] + area[2]);
            if (from < to) {
                Arrays.fill(canvas, from, to, 0);
            }
        }
    }

    private int[] readColorTable(int size) {
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            // Entries are fully opaque; transparency comes only from the transparent index.
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    private byte[] readSubBlocks() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        // Each sub-block is a length byte and that many bytes; a zero length ends the run.
        while ((size = readByte()) > 0) {
            out.write(mData, mPos, size);
            mPos += size;
        }
        return out.toByteArray();
    }

    private void skipSubBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            mPos += size;
        }
    }

    private int readByte() {
        // Unsigned; past the end it throws ArrayIndexOutOfBoundsException, which the decode
        // methods catch.
        return mData[mPos++] & 0xFF;
    }

    private int readShort() {
        // Little-endian, e.g. bytes 0x2C 0x01 give 300.
        return readByte() | (readByte() << 8);
    }

    @Override
    public synchronized StickerFrame getFrame(int index) {
        if (frameList == null || index < 0 || index >= frameList.size()) {
            return null;
        }
        return frameList.get(index);
    }

    @Override
    public void stop() {
        isStop = true;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public Bitmap getFrameImage(int index) {
        StickerFrame frame = getFrame(index);
        return frame == null ? null : frame.image;
    }

    @Override
    public synchronized void release() {
        for (StickerFrame frame : frameList) {
            if (frame.image != null) {
                frame.image.recycle();
                frame.image = null;
            }
        }
        frameList.clear();
        mData = null;
    }

    private void notifyFrameStatus(boolean status, int position, StickerFrame frame) {
        // No callbacks are made once stop() has been called.
        if (mCallback != null && !isStop) {
            mCallback.notifyFrameStatus(status, position, frame);
        }
    }

    private synchronized void addFrame(StickerFrame frame) {
        // After stop() a frame still being decoded is not stored.
        if (!isStop) {
            frameList.add(frame);
        }
    }
}
