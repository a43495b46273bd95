/*
 * Represents OCR output as a tree. An MLText holds the full recognized string and a list of
 * Blocks; each Block holds TextLines, and each TextLine holds Words. Word is the leaf, and its
 * getContents returns null. All three node kinds extend Base, which stores text, border rectangle,
 * corner points, per-node language guesses and a confidence score. Base implements the Text
 * accessors with fallbacks for missing values, and TextLine adds a rotation angle computed from
 * its first two corner points.
 */
package com.huawei.hms.mlsdk.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MLText
 *
 *
 */
public class MLText {
    /**
     * Filled once by a constructor; getBlocks exposes it only as a read-only view.
     */
    public final List<MLText.Block> blocks = new ArrayList<>();
    public final String text;

    /**
     * Empty result with no blocks, which MLTextAnalyzer returns when it has no analyzer attached.
     */
    public MLText() {
        this.text = "";
    }

    /**
     * getBlocks
     *
     * @return List<Block>
     */
    public List<MLText.Block> getBlocks() {
        // Returns a read-only view over the live list, not a copy. Calling add or remove on it
        // throws UnsupportedOperationException.
        return Collections.unmodifiableList(this.blocks);
    }

    /**
     * getStringValue
     *
     * @return String
     */
    public String getStringValue() {
        return this.text;
    }

    public MLText(String stringValue, SparseArray<MLText.Block> blockSparseArray) {
        this.text = stringValue == null ? "" : stringValue;

        // SparseArray walks indexes in ascending key order, so blocks follow their keys and not
        // the order of insertion. Null entries are skipped.
        for (int index = 0; index < blockSparseArray.size(); ++index) {
            MLText.Block block = blockSparseArray.get(blockSparseArray.keyAt(index));
            if (block != null) {
                this.blocks.add(block);
            }
        }
    }

    public MLText(String stringValue, List<MLText.Block> blockList) {
        this.text = stringValue;
        // Unlike the SparseArray constructor, this one stores the text and every list entry as
        // given, without null checks.
        this.blocks.addAll(blockList);
    }

    /**
     * Common read accessors for every node level; getContents returns the next level down, or null
     * at the leaf.
     */
    public interface Text {
        /**
         * getBorder
         *
         * @return Rect
         */
        Rect getBorder();

        /**
         * getContents
         *
         * @return List<? extends Text>
         */
        List<? extends Text> getContents();

        /**
         * getLanguage
         *
         * @return String
         */
        String getLanguage();

        /**
         * getLanguageList
         *
         * @return List<TextLanguage>
         */
        List<TextLanguage> getLanguageList();

        /**
         * getPossibility
         *
         * @return Float
         */
        Float getPossibility();

        /**
         * getStringValue
         *
         * @return String
         */
        String getStringValue();

        /**
         * getVertexes
         *
         * @return Point[]
         */
        Point[] getVertexes();
    }

    public static class Word extends Base {
        public Word(String text, Rect rect, List<TextLanguage> languageList, Point[] vertexes, float possibility) {
            super(text, rect, languageList, vertexes, possibility);
        }

        /**
         * Words are the leaf level and have no children.
         */
        @Override
        public List<? extends Base> getContents() {
            return null;
        }
    }

    public static class Block extends Base {
        /**
         * Stored as given, not copied, and returned directly by getContents, so later changes to
         * the caller's list show through.
         */
        public final List<TextLine> textLines;

        public Block(String text, Rect rect, List<TextLanguage> languageList, List<TextLine> textLines,
                Point[] vertexes, float possibility) {
            super(text, rect, languageList, vertexes, possibility);
            this.textLines = textLines;
        }

        @Override
        public List<TextLine> getContents() {
            return this.textLines;
        }
    }

    public static class TextLine extends Base {
        public final List<Word> words;

        public TextLine(String text, Rect rect, List<TextLanguage> languageList, List<Word> words, Point[] vertexes,
                float possibility) {
            super(text, rect, languageList, vertexes, possibility);
            this.words = words;
        }

        @Override
        public synchronized List<Word> getContents() {
            return this.words;
        }

        /**
         * getRotatingDegree
         *
         * @return float
         */
        public float getRotatingDegree() {
            Point[] vertexes = this.getVertexes();
            if (vertexes != null && vertexes.length >= 2) {
                // Angle in degrees of the edge from vertex 0 to vertex 1, computed with atan2, so
                // it lies between -180 and 180. For example, (0,0) to (10,10) gives 45, and (0,0)
                // to (-10,0) gives 180. getVertexes never returns null, so fewer than two points
                // yields 0.
                return (float) (Math.atan2(vertexes[1].y - vertexes[0].y, vertexes[1].x - vertexes[0].x) * 180.0D
                        / 3.141592653589793D);
            } else {
                return 0.0F;
            }
        }

        /**
         * isVertical
         *
         * @return boolean
         */
        public boolean isVertical() {
            // Always reports a horizontal line, whatever the vertices are.
            return false;
        }
    }

    /**
     * Shared storage and Text accessors for Word, TextLine and Block. Its constructor is private,
     * so only classes nested in MLText can extend it.
     */
    public static class Base implements Text {
        public float possibility;
        public Point[] vertexes;
        public String text;
        public Rect rect;
        public List<TextLanguage> languageList;

        @Override
        public List<? extends Base> getContents() {
            return null;
        }

        @Override
        public Rect getBorder() {
            return this.rect;
        }

        @Override
        public String getLanguage() {
            // Takes a majority vote over the language codes in languageList, counting each code
            // and returning the most frequent, e.g. [en, zh, en] gives "en". Only a strictly
            // higher count replaces the current winner, so a tie goes to whichever code the
            // HashMap iterates first. An empty or null list, or an empty or null winner, yields
            // "und".
            if (this.languageList != null && !this.languageList.isEmpty()) {
                Map<String, Integer> languageMap = new HashMap<>();

                for (TextLanguage textLanguage : languageList) {
                    String language = textLanguage.getLanguage();
                    int count = 0;
                    if (languageMap.containsKey(language)) {
                        count = languageMap.get(language);
                    }
                    languageMap.put(language, count + 1);
                }
                String result = "";
                int maxCount = 0;
                for (Map.Entry<String, Integer> entry : languageMap.entrySet()) {
                    if (maxCount < entry.getValue()) {
                        maxCount = entry.getValue();
                        result = entry.getKey();
                    }
                }
                if (result == null || result.isEmpty()) {
                    return "und";
                } else {
                    return result;
                }
            } else {
                return "und";
            }
        }

        @Override
        public List<TextLanguage> getLanguageList() {
            return this.languageList;
        }

        @Override
        public Float getPossibility() {
            // A score of 0 is treated as having no score and is returned as null, so callers must
            // handle a null Float. Any other value, including a negative one, is boxed as is.
            return this.possibility == 0.0F ? null : this.possibility;
        }

        @Override
        public String getStringValue() {
            // Null text is reported as an empty string.
            return this.text == null ? "" : this.text;
        }

        @Override
        public Point[] getVertexes() {
            // Copying the array keeps callers from reordering the stored one, but the Point
            // objects inside are shared and still mutable. Missing vertices give an empty array,
            // never null.
            return this.vertexes != null ? Arrays.copyOf(this.vertexes, this.vertexes.length) : new Point[0];
        }

        private Base(String text, Rect rect, List<TextLanguage> languageList, Point[] vertexes, float possibility) {
            this.possibility = possibility;
            this.vertexes = vertexes;
            this.text = text;
            this.rect = rect;
            this.languageList = languageList;
        }
    }
}
