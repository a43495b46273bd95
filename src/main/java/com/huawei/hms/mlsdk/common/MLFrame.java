/*
 * Wraps an image for analysis, either a bitmap or a raw camera buffer described by Property, and
 * turns it into bitmaps on demand. Creator gathers data and properties and create builds the
 * frame. readBitmap converts an NV21 buffer once and caches the result in the bitmap field, which
 * initialize and getFrame then use. getFrame builds a new frame from a rotated or mirrored copy
 * and leaves the original untouched, carrying identity, timestamp and Ext over into the copy.
 */
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * An image handed to the analyzers: a bitmap, or a byte buffer of camera data (NV21) with its
 * size, format, rotation quadrant, identity and timestamp.
 */
public class MLFrame {
    /**
     * Quadrant 0 means no turn; getFrame rotates by quadrant times 90 degrees.
     */
    public static final int SCREEN_FIRST_QUADRANT = 0;

    /**
     * Not final: readBitmap's conversion and initialize's copy replace it.
     */
    private Bitmap bitmap;

    private ByteBuffer byteBuffer;

    private final Property property;

    private MLFrame(Bitmap bitmap, ByteBuffer byteBuffer, Property property) {
        this.bitmap = bitmap;
        this.byteBuffer = byteBuffer;
        this.property = property;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        return new Creator().setBitmap(bitmap).create();
    }

    public Property acquireProperty() {
        return property;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    /**
     * The frame as a bitmap; camera data (NV21) is converted on first use.
     */
    public Bitmap readBitmap() {
        // Only NV21 buffers are converted; a buffer of another format with no bitmap returns null.
        // The buffer must expose a backing array, since array() throws otherwise, and data is read
        // from index 0 of that array: the Y plane then the VU plane, width*height*3/2 bytes in
        // all.
        if (bitmap == null && byteBuffer != null && property.formatType == ImageFormat.NV21) {
            bitmap = nv21ToBitmap(byteBuffer.array(), property.width, property.height);
        }
        return bitmap;
    }

    /**
     * Makes the pixels readable: a bitmap in another configuration is copied to ARGB_8888.
     */
    public void initialize() {
        // Bitmaps already in ARGB_8888 and frames holding only a buffer are left as they are; the
        // copy is immutable.
        if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /**
     * A copy of the frame as a bitmap, optionally mirrored and turned upright (quadrant 0).
     *
     * @param isMirror mirror the image horizontally
     * @param isUpright turn the image by its quadrant so that it stands upright
     */
    public MLFrame getFrame(boolean isMirror, boolean isUpright) {
        Bitmap source = readBitmap();
        // Returns this same frame when nothing would change: no mirror, and either upright is not
        // wanted or the quadrant is already 0. It is also returned when no bitmap can be had.
        if (source == null || (!isMirror && (!isUpright || property.quadrant == SCREEN_FIRST_QUADRANT))) {
            return this;
        }
        Matrix matrix = new Matrix();
        if (isMirror) {
            // Mirroring comes before rotation, so the turn acts on the flipped image; createBitmap
            // shifts the negative-x result back into view.
            matrix.postScale(-1, 1);
        }
        // Example: quadrant 1 with isUpright turns a 640x480 image 90 degrees clockwise into
        // 480x640, and the new property reports quadrant 0. With mirroring only, the angle is 0
        // and the old quadrant is kept.
        int quadrant = isUpright ? property.quadrant : SCREEN_FIRST_QUADRANT;
        matrix.postRotate(quadrant * 90f);
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The copy is marked ARGB and holds no buffer, so readBitmap on it returns the turned
        // bitmap directly.
        Property turnedProperty = new Property(turned.getWidth(), turned.getHeight(), Property.IMAGE_FORMAT_ARGB,
            isUpright ? SCREEN_FIRST_QUADRANT : property.quadrant, property.itemIdentity, property.timestamp, property.ext);
        return new MLFrame(turned, null, turnedProperty);
    }

    /**
     * NV21 layout: a full-size Y plane of width*height bytes, then one row of interleaved V,U
     * pairs for every two image rows, each pair shared by two adjacent pixels. Example with width
     * 4: pixel (i=3, j=1) reads Y at index 7; uvRow is 16, so V is at 18 and U at 19.
     */
    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            int uvRow = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                // Luma is offset by 16 and chroma centred on 128 before the conversion; luma below
                // 16 is held at 0.
                int y = Math.max(0, (nv21[j * width + i] & 0xff) - 16);
                int v = (nv21[uvRow + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uvRow + (i & ~1) + 1] & 0xff) - 128;
                int r = clamp((int) (1.164f * y + 1.596f * v));
                int g = clamp((int) (1.164f * y - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * y + 2.018f * u));
                // Alpha is opaque and the clamped channels are packed as 0xAARRGGBB.
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Keeps a channel within 0..255, so 300 becomes 255 and -20 becomes 0.
        return value < 0 ? 0 : Math.min(255, value);
    }

    /**
     * Size, format and placement of a frame.
     */
    public static class Property {
        /**
         * Marks bitmap-backed frames and is Creator's default format.
         */
        public static final int IMAGE_FORMAT_ARGB = -1;

        private final int width;

        private final int height;

        private final int formatType;

        private final int quadrant;

        private final int itemIdentity;

        private final long timestamp;

        private final Ext ext;

        /**
         * Package-private, so outside this package properties come only from Creator and getFrame.
         */
        Property(int width, int height, int formatType, int quadrant, int itemIdentity, long timestamp, Ext ext) {
            this.width = width;
            this.height = height;
            this.formatType = formatType;
            this.quadrant = quadrant;
            this.itemIdentity = itemIdentity;
            this.timestamp = timestamp;
            this.ext = ext;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFormatType() {
            return formatType;
        }

        public int getQuadrant() {
            return quadrant;
        }

        public int getItemIdentity() {
            return itemIdentity;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Camera state of a frame: the zoom it was taken with.
         */
        public static class Ext {
            private final int zoom;

            private final int maxZoom;

            Ext(int zoom, int maxZoom) {
                this.zoom = zoom;
                this.maxZoom = maxZoom;
            }

            public int getZoom() {
                return zoom;
            }

            public int getMaxZoom() {
                return maxZoom;
            }

            /**
             * Builder of Ext.
             */
            public static class Creator {
                /**
                 * Unset values build as 0.
                 */
                private int zoom;

                private int maxZoom;

                public Creator setZoom(int zoom) {
                    this.zoom = zoom;
                    return this;
                }

                public Creator setMaxZoom(int maxZoom) {
                    this.maxZoom = maxZoom;
                    return this;
                }

                public Ext build() {
                    return new Ext(zoom, maxZoom);
                }
            }
        }
    }

    /**
     * Builder of MLFrame.
     */
    public static class Creator {
        private Bitmap bitmap;

        private ByteBuffer byteBuffer;

        private int width;

        private int height;

        /**
         * Defaults describe a bitmap in quadrant 0; identity and timestamp default to 0 and ext to
         * null.
         */
        private int formatType = Property.IMAGE_FORMAT_ARGB;

        private int quadrant = SCREEN_FIRST_QUADRANT;

        private int itemIdentity;

        private long timestamp;

        private Property.Ext ext;

        /**
         * Width, height and format follow the bitmap; a null bitmap leaves earlier values
         * unchanged.
         */
        public Creator setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                formatType = Property.IMAGE_FORMAT_ARGB;
            }
            return this;
        }

        /**
         * Whichever of setBitmap and writeByteBufferData is called last decides size and format;
         * the other call's data is still kept.
         */
        public Creator writeByteBufferData(ByteBuffer data, int width, int height, int formatType) {
            this.byteBuffer = data;
            this.width = width;
            this.height = height;
            this.formatType = formatType;
            return this;
        }

        public Creator setItemIdentity(int itemIdentity) {
            this.itemIdentity = itemIdentity;
            return this;
        }

        public Creator setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Creator setQuadrant(int quadrant) {
            this.quadrant = quadrant;
            return this;
        }

        public Creator setFramePropertyExt(Property.Ext ext) {
            this.ext = ext;
            return this;
        }

        public MLFrame create() {
            // A frame needs at least one image source. If both are set, readBitmap returns the
            // bitmap.
            if (bitmap == null && byteBuffer == null) {
                throw new IllegalStateException("MLFrame needs a bitmap or a byte buffer");
            }
            return new MLFrame(bitmap, byteBuffer,
                new Property(width, height, formatType, quadrant, itemIdentity, timestamp, ext));
        }
    }
}
