/*
 * Builds animated images in memory and checks what the sticker decoders return. A three-frame GIF
 * is written with ImageIO's sequence writer. Two APNGs are assembled chunk by chunk from
 * ImageIO-encoded PNGs, reusing their IHDR and IDAT data under hand-written acTL and fcTL chunks.
 * Each test calls `decodeHeader` before `decodeFrames`, then inspects frame count, size, delay and
 * ARGB pixels. `chunkData`, `frameControl` and `patch` produce the raw chunk bodies that
 * `TestMedia.chunk` frames into the stream.
 */
package com.huawei.hms.videoeditor.sdk.engine.image;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.videoeditor.sdk.TestMedia;
import com.huawei.hms.videoeditor.sdk.engine.image.apng.ApngDecoder;
import com.huawei.hms.videoeditor.sdk.engine.image.gif.GifDecoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Animated stickers: every frame of a GIF and of an APNG is decoded at the canvas size, with its
 * colours (GIF) and its delay (APNG).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerDecoderTest {
    /**
     * Files written here are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TYPE_INT_RGB has no alpha channel, so the decoded pixels are expected to come back fully
     * opaque (alpha 0xFF).
     */
    private static BufferedImage solid(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    @Test
    public void gifFramesKeepTheirColours() throws Exception {
        File gif = folder.newFile("sticker.gif");
        // The first registered GIF writer. The call order `prepareWriteSequence`, then
        // `writeToSequence` per frame, then `endWriteSequence` is what makes ImageIO write a
        // multi-frame GIF.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(gif)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[] {0xFF0000, 0x00FF00, 0x0000FF}) {
                writer.writeToSequence(new IIOImage(solid(20, 10, rgb), null, null), null);
            }
            writer.endWriteSequence();
        }
        // `decodeHeader` runs first because the width checked below and the frames depend on it.
        GifDecoder decoder = new GifDecoder(gif.getPath(), null);
        decoder.decodeHeader();
        List<StickerFrame> frames = decoder.decodeFrames();
        assertEquals(3, frames.size());
        assertEquals(20, decoder.getWidth());
        // Frame 1 was written green, and `getPixel` returns ARGB, so opaque green is 0xFF00FF00.
        assertEquals(0xFF00FF00, frames.get(1).image.getPixel(5, 5));
    }

    @Test
    public void apngFramesCarryTheirDelay() throws Exception {
        // The APNG starts from a still PNG. It takes the 8-byte signature and IHDR, then acTL (2
        // frames, 0 plays), then fcTL 0 with the IDAT data as the first frame. After that come
        // fcTL 1 and an fdAT carrying the same data, and finally IEND.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(solid(8, 6, 0xFF0000), "png", png);
        byte[] still = png.toByteArray();
        ByteArrayOutputStream apng = new ByteArrayOutputStream();
        apng.write(still, 0, 8);
        TestMedia.chunk(apng, "IHDR", chunkData(still, "IHDR"));
        TestMedia.chunk(apng, "acTL", ByteBuffer.allocate(8).putInt(2).putInt(0).array());
        // Sequence 0, full 8x6 canvas, delay 1/10 s, which the decoder reports as 100 ms.
        TestMedia.chunk(apng, "fcTL", frameControl(0, 1, 10));
        TestMedia.chunk(apng, "IDAT", chunkData(still, "IDAT"));
        // Delay 1/0: a zero denominator makes the decoder treat the 1 as hundredths, giving 10 ms.
        TestMedia.chunk(apng, "fcTL", frameControl(1, 1, 0));
        byte[] data = chunkData(still, "IDAT");
        // An fdAT body is a 4-byte sequence number followed by image data. The sequence numbers
        // run fcTL 0, fcTL 1, fdAT 2.
        TestMedia.chunk(apng, "fdAT", ByteBuffer.allocate(4 + data.length).putInt(2).put(data).array());
        TestMedia.chunk(apng, "IEND", new byte[0]);
        File file = folder.newFile("sticker.apng");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apng.toByteArray());
        }
        ApngDecoder decoder = new ApngDecoder(file.getPath(), null);
        decoder.decodeHeader();
        List<StickerFrame> frames = decoder.decodeFrames();
        assertEquals(2, frames.size());
        assertEquals(8, frames.get(1).image.getWidth());
        // 1/10 s, and a zero denominator stands for hundredths: 1/100 s.
        assertEquals(100, frames.get(0).delay);
        assertEquals(10, frames.get(1).delay);
    }

    /**
     * Native graphics mode makes bitmap pixels real, so the composited patch colours can be read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void apngPatchesBuildOnTheFramesBefore() throws Exception {
        // A red 8x6 frame, a green 4x3 patch at (4, 3) cleared after it is shown, a blue 2x2 patch.
        ByteArrayOutputStream apng = new ByteArrayOutputStream();
        // The red 8x6 PNG gives the signature and IHDR for the whole canvas.
        byte[] first = png(solid(8, 6, 0xFF0000));
        apng.write(first, 0, 8);
        TestMedia.chunk(apng, "IHDR", chunkData(first, "IHDR"));
        TestMedia.chunk(apng, "acTL", ByteBuffer.allocate(8).putInt(3).putInt(0).array());
        // Sequence 0 goes into IDAT, so it is also the default image. Dispose op 0 leaves the
        // frame as it is.
        patch(apng, 0, solid(8, 6, 0xFF0000), 0, 0, 0);
        // A green 4x3 patch at (4, 3) covers x 4–7 and y 3–5. Dispose op 1 clears that area to
        // transparent black after the frame is shown. Its fdAT takes sequence 2.
        patch(apng, 1, solid(4, 3, 0x00FF00), 4, 3, 1);
        // Sequence 3 follows fcTL 1 and fdAT 2; its own fdAT becomes 4.
        patch(apng, 3, solid(2, 2, 0x0000FF), 0, 0, 0);
        TestMedia.chunk(apng, "IEND", new byte[0]);
        File file = folder.newFile("patches.apng");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apng.toByteArray());
        }
        ApngDecoder decoder = new ApngDecoder(file.getPath(), null);
        decoder.decodeHeader();
        List<StickerFrame> frames = decoder.decodeFrames();
        assertEquals(3, frames.size());
        // Frame 1 keeps frame 0's red outside the patch at (1, 1) and shows green inside it at (5,
        // 4).
        assertEquals(0xFFFF0000, frames.get(1).image.getPixel(1, 1));
        assertEquals(0xFF00FF00, frames.get(1).image.getPixel(5, 4));
        // Frame 2 is built on frame 1 after the disposal: blue at (1, 1), red still at (3, 3)
        // outside both patches, and 0 at (5, 4) where the green was cleared.
        assertEquals(0xFF0000FF, frames.get(2).image.getPixel(1, 1));
        assertEquals(0xFFFF0000, frames.get(2).image.getPixel(3, 3));
        assertEquals(0, frames.get(2).image.getPixel(5, 4));
    }

    /** A frame control chunk and the image data of a frame drawn over the frame before. */
    private static void patch(ByteArrayOutputStream apng, int sequence, BufferedImage image, int x, int y,
        int dispose) throws Exception {
        byte[] data = chunkData(png(image), "IDAT");
        // The 26-byte fcTL is sequence, width, height, x offset, y offset (4 bytes each), then
        // delay 1/10 (2 bytes each), dispose op, and blend op 1 (one byte each).
        TestMedia.chunk(apng, "fcTL", ByteBuffer.allocate(26).putInt(sequence).putInt(image.getWidth())
            .putInt(image.getHeight()).putInt(x).putInt(y).putShort((short) 1).putShort((short) 10)
            .put((byte) dispose).put((byte) 1).array());
        // fcTL has already used `sequence`, so a following fdAT gets `sequence + 1`. Only sequence
        // 0 writes plain IDAT with no number prefix.
        TestMedia.chunk(apng, sequence == 0 ? "IDAT" : "fdAT",
            sequence == 0 ? data : ByteBuffer.allocate(4 + data.length).putInt(sequence + 1).put(data).array());
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * A full-canvas 8x6 frame at (0, 0) with dispose op 0 and blend op 0.
     */
    private static byte[] frameControl(int sequence, int delayNum, int delayDen) {
        return ByteBuffer.allocate(26).putInt(sequence).putInt(8).putInt(6).putInt(0).putInt(0)
            .putShort((short) delayNum).putShort((short) delayDen).put((byte) 0).put((byte) 0).array();
    }

    /** The data of the first chunk of the type; several IDAT chunks are joined. */
    private static byte[] chunkData(byte[] png, String type) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.wrap(png);
        // Skips the 8-byte PNG signature.
        buffer.position(8);
        // Every chunk takes at least 12 bytes: length, type and CRC around its data.
        while (buffer.remaining() >= 12) {
            int length = buffer.getInt();
            byte[] name = new byte[4];
            buffer.get(name);
            byte[] data = new byte[length];
            buffer.get(data);
            // Discards the CRC; `TestMedia.chunk` writes a fresh one.
            buffer.getInt();
            if (new String(name).equals(type)) {
                joined.write(data, 0, data.length);
                // IDAT matches do not stop the scan, so all IDAT bodies are concatenated into one
                // image stream. If the type is absent, the result is an empty array.
                if (!"IDAT".equals(type)) {
                    break;
                }
            }
        }
        return joined.toByteArray();
    }
}
