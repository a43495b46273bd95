package com.huawei.hms.mlkit.ocr;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.ml.common.ocr.ElementParcel;
import com.huawei.hms.ml.common.ocr.IRemoteTextCreator;
import com.huawei.hms.ml.common.ocr.IRemoteTextRecognizerDelegate;
import com.huawei.hms.ml.common.ocr.LineParcel;
import com.huawei.hms.ml.common.ocr.TextBlockParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorFrameParcel;
import com.huawei.hms.ml.common.ocr.TextDetectorOptionsParcel;
import com.huawei.hms.ml.common.ocr.TextParcel;

import stubserver.ImageContent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the on-device text recognition module (its entry class, loaded by the dynamic
 * module initializer). It hands the frame's picture on to tesseract (English), as the ML cloud
 * stand-in's text route does, and answers tesseract's blocks, lines and words with their boxes.
 */
public class Creator extends IRemoteTextCreator.Stub {
    private static final String LANGUAGE = "en";

    @Override
    public IRemoteTextRecognizerDelegate newRemoteTextRecognizerDelegate() {
        return new TextRecognizer();
    }

    private static final class TextRecognizer implements IRemoteTextRecognizerDelegate {
        @Override
        public int initialize(IObjectWrapper context, TextDetectorOptionsParcel options) {
            return 0;
        }

        /**
         * The options and bundle are ignored in this stub, so every block, line and word is tagged
         * English whatever language the options ask for; the real module recognizes text in the
         * language set in its options.
         */
        @Override
        public TextParcel detect(Bundle bundle, TextDetectorFrameParcel frame, TextDetectorOptionsParcel options)
            throws RemoteException {
            List<TextBlockParcel> blocks = new ArrayList<>();
            if (frame == null || frame.bitmap == null) {
                return new TextParcel("", 0f, new Rect(), new ArrayList<>(), LANGUAGE, blocks);
            }
            List<String[]> rows;
            try {
                rows = ImageContent.textRows(png(frame.bitmap));
            } catch (IOException e) {
                throw new RemoteException("tesseract failed: " + e.getMessage());
            }
            TextBlockParcel block = null;
            LineParcel line = null;
            for (String[] cells : rows) {
                Rect rect = new Rect(Integer.parseInt(cells[6]), Integer.parseInt(cells[7]),
                    Integer.parseInt(cells[6]) + Integer.parseInt(cells[8]),
                    Integer.parseInt(cells[7]) + Integer.parseInt(cells[9]));
                if ("2".equals(cells[0])) {
                    block = new TextBlockParcel("", 0f, rect, corners(rect), new ArrayList<>());
                    blocks.add(block);
                } else if ("4".equals(cells[0]) && block != null) {
                    line = new LineParcel("", 0f, rect, corners(rect), LANGUAGE, new ArrayList<>(),
                        blocks.size() - 1, block.lines.size(), false, 0f);
                    block.lines.add(line);
                } else if ("5".equals(cells[0]) && line != null && !cells[11].trim().isEmpty()) {
                    line.elements.add(new ElementParcel(cells[11].trim(), Float.parseFloat(cells[10]) / 100f, rect,
                        corners(rect), LANGUAGE));
                }
            }
            return text(blocks);
        }

        @Override
        public int release() {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Fills in the texts and confidences of the lines and blocks from their words, dropping
     * those without words.
     */
    private static TextParcel text(List<TextBlockParcel> found) {
        List<TextBlockParcel> blocks = new ArrayList<>();
        List<String> blockTexts = new ArrayList<>();
        for (TextBlockParcel block : found) {
            List<String> lineTexts = new ArrayList<>();
            block.lines.removeIf(line -> line.elements.isEmpty());
            for (LineParcel line : block.lines) {
                List<String> words = new ArrayList<>();
                for (ElementParcel word : line.elements) {
                    words.add(word.text);
                    line.confidence += word.confidence / line.elements.size();
                }
                line.text = String.join(" ", words);
                lineTexts.add(line.text);
                block.confidence += line.confidence / block.lines.size();
            }
            if (!lineTexts.isEmpty()) {
                block.text = String.join("\n", lineTexts);
                blockTexts.add(block.text);
                blocks.add(block);
            }
        }
        Rect whole = new Rect();
        for (TextBlockParcel block : blocks) {
            whole.union(block.blockRect);
        }
        float confidence = 0f;
        for (TextBlockParcel block : blocks) {
            confidence += block.confidence / blocks.size();
        }
        return new TextParcel(String.join("\n", blockTexts), confidence, whole, corners(whole), LANGUAGE, blocks);
    }

    private static List<Point> corners(Rect rect) {
        return new ArrayList<>(Arrays.asList(new Point(rect.left, rect.top), new Point(rect.right, rect.top),
            new Point(rect.right, rect.bottom), new Point(rect.left, rect.bottom)));
    }

    /**
     * The bitmap as a PNG file's bytes, for tesseract.
     */
    private static byte[] png(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
