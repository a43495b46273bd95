/*
 * Turns an APNG file, read whole into memory, into frames that a PNG decoder can open one at a
 * time. The constructor checks the signature and walks the chunks up to the first fcTL or IDAT,
 * parsing IHDR and acTL and keeping every other header chunk raw. Each nextFrame call then
 * continues from the shared offset, takes one fcTL with the IDAT or fdAT data after it, and stops
 * at the next fcTL or at IEND. buildPng wraps the collected data in a new signature, an IHDR
 * resized to the frame, the shared chunks, one IDAT and IEND.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.apng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Splits an APNG file into frames. Each frame comes with a stream of a stand-alone PNG (the
 * shared chunks, the frame size and the frame's image data) that BitmapFactory can decode.
 */
public class ApngReader {
    /**
     * Only the first eight bytes are compared; anything not starting with them is rejected.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final byte[] mData;

    private final IHDRChunk mIhdr = new IHDRChunk();

    private final ACTLChunk mActl = new ACTLChunk();

    /**
     * Raw IHDR payload, cloned for each frame so its width and height can be replaced without
     * touching the original.
     */
    private final byte[] mIhdrData;

    /**
     * Chunks every frame needs besides its image data, such as PLTE and tRNS.
     */
    private final List<byte[]> mSharedChunks = new ArrayList<>();

    /**
     * Chunk cursor shared by the constructor and nextFrame: after construction it points at the
     * first fcTL or IDAT, and each nextFrame leaves it at the next frame's fcTL or at the end of
     * the data.
     */
    private int mOffset;

    public ApngReader(String path) throws IOException, FormatNotSupportException {
        mData = Files.readAllBytes(Paths.get(path));
        if (mData.length < PNG_SIGNATURE.length) {
            throw new FormatNotSupportException("not a png file: " + path);
        }
        for (int i = 0; i < PNG_SIGNATURE.length; i++) {
            if (mData[i] != PNG_SIGNATURE[i]) {
                throw new FormatNotSupportException("not a png file: " + path);
            }
        }
        mOffset = PNG_SIGNATURE.length;
        byte[] ihdr = null;
        boolean animated = false;
        // The header part runs up to the first frame control or image data chunk.
        while (mOffset + 8 <= mData.length) {
            // A chunk is a 4-byte big-endian length, a 4-byte type, the data and a 4-byte CRC; the
            // loop needs at least length and type to be present.
            int length = readInt(mOffset);
            String type = new String(mData, mOffset + 4, 4, StandardCharsets.US_ASCII);
            if ("fcTL".equals(type) || "IDAT".equals(type)) {
                break;
            }
            int dataStart = mOffset + 8;
            if ("IHDR".equals(type)) {
                ihdr = copy(dataStart, length);
                mIhdr.parseData(new Supplier(ihdr));
            } else if ("acTL".equals(type)) {
                mActl.parseData(new Supplier(copy(dataStart, length)));
                animated = true;
            } else if (!"IEND".equals(type)) {
                // Copies length + 12 bytes from the chunk start, so the chunk is written back
                // later with its own length, type and CRC unchanged.
                mSharedChunks.add(copy(mOffset, length + 12));
            }
            // Skips data and CRC: an IHDR of length 13 at offset 8 puts the next chunk at 8 + 8 +
            // 13 + 4 = 33.
            mOffset = dataStart + length + 4;
        }
        if (ihdr == null) {
            throw new FormatNotSupportException("png without IHDR: " + path);
        }
        // Files without acTL are refused here, so a reader always describes an animated image.
        if (!animated) {
            throw new FormatNotSupportException("png without acTL: " + path);
        }
        mIhdrData = ihdr;
    }

    public IHDRChunk getIHDR() {
        return mIhdr;
    }

    public ACTLChunk getACTL() {
        return mActl;
    }

    /**
     * Returns the next frame, or null when there is none.
     */
    public ApngFrame nextFrame() throws IOException {
        ApngFrame frame = null;
        ByteArrayOutputStream imageData = new ByteArrayOutputStream();
        // Chunk types not matched below, such as later shared chunks, are stepped over without
        // being used.
        while (mOffset + 8 <= mData.length) {
            int length = readInt(mOffset);
            String type = new String(mData, mOffset + 4, 4, StandardCharsets.US_ASCII);
            int dataStart = mOffset + 8;
            if ("fcTL".equals(type)) {
                if (frame != null) {
                    // Reaching a second fcTL ends this frame without moving the cursor, so the
                    // next call starts at that fcTL.
                    break;
                }
                frame = new ApngFrame();
                frame.parseData(new Supplier(copy(dataStart, length)));
            } else if ("IDAT".equals(type)) {
                // IDAT that comes before any fcTL is not part of an animation frame and is
                // skipped.
                if (frame != null) {
                    imageData.write(mData, dataStart, length);
                }
            } else if ("fdAT".equals(type)) {
                // The image data of later frames follows a sequence number.
                if (frame != null) {
                    // The first 4 bytes of fdAT data are the sequence number; the rest is image
                    // data like IDAT.
                    imageData.write(mData, dataStart + 4, length - 4);
                }
            } else if ("IEND".equals(type)) {
                // Moving the cursor to the end makes every later call return null.
                mOffset = mData.length;
                break;
            }
            mOffset = dataStart + length + 4;
        }
        if (frame == null) {
            return null;
        }
        frame.setImageStream(new ByteArrayInputStream(buildPng(frame, imageData.toByteArray())));
        return frame;
    }

    private byte[] buildPng(FCTLChunk frame, byte[] imageData) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream(imageData.length + 256);
        png.write(PNG_SIGNATURE);
        // The first 8 bytes of the IHDR payload are width and height; the other header fields stay
        // as in the file.
        byte[] header = mIhdrData.clone();
        putInt(header, 0, frame.getWidth());
        putInt(header, 4, frame.getHeight());
        writeChunk(png, "IHDR", header);
        for (byte[] chunk : mSharedChunks) {
            png.write(chunk);
        }
        // All image data of the frame goes into one IDAT, which PNG allows because the data of
        // successive IDAT chunks forms one compressed stream.
        writeChunk(png, "IDAT", imageData);
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length);
        out.write(typeBytes);
        out.write(data);
        // The PNG CRC covers the type and data bytes but not the length.
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        // getValue holds the CRC in the low 32 bits of a long, so the cast keeps all of it.
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes);
    }

    /**
     * Reads a big-endian int from the file bytes; the caller makes sure four bytes are there.
     */
    private int readInt(int offset) {
        return ((mData[offset] & 0xFF) << 24) | ((mData[offset + 1] & 0xFF) << 16)
            | ((mData[offset + 2] & 0xFF) << 8) | (mData[offset + 3] & 0xFF);
    }

    private byte[] copy(int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(mData, offset, result, 0, length);
        return result;
    }

    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }

    /**
     * Reads big-endian fields from a chunk's payload.
     */
    private static class Supplier implements ApngDataSupplier {
        private final byte[] mBytes;

        /**
         * Starts at 0 for each payload; reading past the payload end throws
         * ArrayIndexOutOfBoundsException.
         */
        private int mPosition;

        Supplier(byte[] bytes) {
            mBytes = bytes;
        }

        @Override
        public void move(int offset) {
            mPosition += offset;
        }

        @Override
        public byte readByte() {
            return mBytes[mPosition++];
        }

        @Override
        public short readShort() {
            return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
        }

        @Override
        public int readInt() {
            return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8)
                | (readByte() & 0xFF);
        }
    }
}
