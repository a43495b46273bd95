package com.huawei.hms.mlsdk.document.internal.client;

import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.hms.mlsdk.cloud.Coord;
import com.huawei.hms.mlsdk.document.internal.client.bo.Language;
import com.huawei.hms.mlsdk.text.TextLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that convert service coordinates into Android geometry, multiplying each coordinate by
 * the scale used when the image was shrunk.
 */
public class DocumentUtils {

    /**
     * Converts coordinates to scaled points.
     *
     * @param src Source List
     * @param scale scaled size the output result list
     * @return Output result list
     */
    public static List<Point> coordsToPoints(List<Coord> src, float scale) {
        List<Point> pointList = new ArrayList<>();
        if (src == null || src.isEmpty()) {
            return pointList;
        }
        for (int index = 0; index < src.size(); index++) {
            Coord currentCoord = src.get(index);
            // The int cast truncates toward zero. For example, x = 100 with scale 2.78 gives 278.
            pointList.add(new Point((int) (currentCoord.getX() * scale), (int) (currentCoord.getY() * scale)));
        }
        return pointList;
    }

    /**
     * Generate the 2D Rectangle area based on the input coordinates.
     *
     * @param borderCoords Text portion of Border coordinates of a block
     * @param scale factor applied to the rectangle edges
     * @return Return Rectangle area, or null if there are no coordinates
     */
    public static Rect createBorder(List<Coord> borderCoords, float scale) {
        if (borderCoords == null || borderCoords.size() <= 0) {
            return null;
        }

        // Sentinel start values. The list is non-empty here, so the first coordinate always
        // replaces all four.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int k = 0; k < borderCoords.size(); k++) {
            Coord coord = borderCoords.get(k);
            left = Math.min(coord.getX(), left);
            top = Math.min(coord.getY(), top);
            right = Math.max(coord.getX(), right);
            bottom = Math.max(coord.getY(), bottom);
        }
        // Edges are rounded, unlike coordsToPoints, which truncates. For example, left 10 with
        // scale 2.5 gives 25.
        return new Rect(Math.round(left * scale), Math.round(top * scale), Math.round(right * scale), Math.round(bottom * scale));
    }

    /**
     * Converts a Language structure to a TextLanguage.
     *
     * @param source Language structure
     * @return the TextLanguage, or null if no language is set
     */
    public static TextLanguage language(Language source) {
        // A null source or a null or empty language name yields null rather than a TextLanguage.
        if (source == null || source.getLanguage() == null || source.getLanguage().isEmpty()) {
            return null;
        }
        return new TextLanguage(source.getLanguage());
    }

    /**
     * Converts the languages that are set; null gives an empty list.
     */
    public static List<TextLanguage> languages(List<Language> sources) {
        List<TextLanguage> languages = new ArrayList<>();
        if (sources != null) {
            for (Language source : sources) {
                TextLanguage textLanguage = language(source);
                if (textLanguage != null) {
                    languages.add(textLanguage);
                }
            }
        }
        return languages;
    }
}
