package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the image stand-ins read from a picture, shared by the cloud analyzers and the on-device
 * text and label modules: the colours covering it, by name, and its text through tesseract.
 */
public final class ImageContent {
    private ImageContent() {
    }

    private static String colourName(int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        if (max < 60) {
            return "Black";
        }
        if (max - min < 30) {
            return min > 200 ? "White" : "Gray";
        }
        if (max == r) {
            return g > b + 60 ? "Yellow" : "Red";
        }
        return max == g ? "Green" : "Blue";
    }

    /**
     * The colours of the pixels (RGB ints) with the share of the pixels each covers, most
     * covering first.
     */
    public static List<Map.Entry<String, Double>> colours(int[] pixels) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pixel : pixels) {
            counts.merge(colourName(pixel), 1, Integer::sum);
        }
        List<Map.Entry<String, Double>> shares = new ArrayList<>();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(
            e -> shares.add(Map.entry(e.getKey(), e.getValue() / (double) pixels.length)));
        return shares;
    }

    /**
     * The rows of tesseract's TSV output (English) for an image file's bytes, each split into
     * its 12 cells: level, page, block, paragraph, line, word, left, top, width, height,
     * confidence, text.
     */
    public static List<String[]> textRows(byte[] image) throws IOException {
        String tsv = new String(MlRoutes.run(Arrays.asList("tesseract", "stdin", "stdout", "-l", "eng", "tsv"), image),
            StandardCharsets.UTF_8);
        List<String[]> rows = new ArrayList<>();
        for (String row : tsv.split("\n")) {
            String[] cells = row.split("\t", -1);
            if (cells.length >= 12 && cells[0].matches("\\d")) {
                rows.add(cells);
            }
        }
        return rows;
    }
}
