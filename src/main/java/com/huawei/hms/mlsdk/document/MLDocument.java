/*
 * Result type of document text recognition. createDocument turns cloud Document blocks into Block
 * objects with borders and corner points in image coordinates and joins their texts into one
 * string. Lists passed to the constructors are stored as given.
 */
package com.huawei.hms.mlsdk.document;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.document.internal.client.DocumentUtils;
import com.huawei.hms.mlsdk.document.internal.client.bo.Document;
import com.huawei.hms.mlsdk.text.TextLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Text of a document image: the whole text and its blocks with their borders and languages.
 */
public class MLDocument {
    private final String stringValue;

    private final List<Block> blocks;

    public MLDocument(String stringValue, List<Block> blocks) {
        this.stringValue = stringValue;
        this.blocks = blocks;
    }

    /**
     * Builds the document from the cloud blocks; coordinates are multiplied back by the scale the
     * image was shrunk by.
     */
    public static MLDocument createDocument(List<Document> docs, float scale) {
        List<Block> blocks = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        // A scale of 0 is treated as 1, so coordinates pass through unchanged instead of
        // collapsing to 0.
        float toImage = scale == 0 ? 1f : scale;
        // docs must be non-null; an empty list gives no blocks and an empty string.
        for (Document doc : docs) {
            List<TextLanguage> languages = DocumentUtils.languages(doc.getLanguages());
            // Blocks without text or coordinates are still kept, with an empty string, an empty
            // Rect and no corner points, so the block count matches docs.
            String blockText = doc.getText() == null ? "" : doc.getText();
            Rect border = doc.getCoords() == null ? new Rect() : DocumentUtils.createBorder(doc.getCoords(), toImage);
            List<Point> points = doc.getCoords() == null ? new ArrayList<Point>()
                : DocumentUtils.coordsToPoints(doc.getCoords(), toImage);
            blocks.add(new Block(blockText, border, languages, points));
            // A newline goes in only once the text so far is non-empty: texts "A", "", "B" give
            // "A\n\nB", while "", "B" give "B".
            text.append(text.length() == 0 ? "" : "\n").append(blockText);
        }
        return new MLDocument(text.toString(), blocks);
    }

    public String getStringValue() {
        return stringValue;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    /**
     * A block of text.
     */
    public static class Block {
        private final String stringValue;

        private final Rect border;

        private final List<TextLanguage> languageList;

        private final List<Point> cornerPoints;

        public Block(String stringValue, Rect border, List<TextLanguage> languageList, List<Point> cornerPoints) {
            this.stringValue = stringValue;
            this.border = border;
            this.languageList = languageList;
            this.cornerPoints = cornerPoints;
        }

        public String getStringValue() {
            return stringValue;
        }

        public Rect getBorder() {
            return border;
        }

        public List<TextLanguage> getLanguageList() {
            return languageList;
        }

        public List<Point> getCornerPoints() {
            return cornerPoints;
        }
    }
}
