/*
 * Tags every text block it returns with the language "en", whatever the text is written in, where
 * the cloud document recognition reports the languages it detects; tesseract here also reads with
 * its English model only.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ML cloud image analyzers. Each reads the image sent ("imgBase64"); an image
 * that cannot be read gets retCode 2005. Classification names the colours covering the image
 * (score = share of the pixels); text and document recognition hand the image on to tesseract
 * (English) and answer its text blocks. This machine has no landmark database or product sets:
 * landmark answers none, and product search answers 2034 (unknown product set).
 */
final class MlImageRoutes {
    private MlImageRoutes() {
    }

    static void register(StubServer server) {
        server.route("/v1/image/recognition/label", MlImageRoutes::label);
        server.route("/v1/image/recognition/landmark", MlImageRoutes::landmark);
        server.route("/v1/image/recognition/ocr", MlImageRoutes::text);
        server.route("/v1/image/recognition/ocr/document", MlImageRoutes::document);
        server.route("/v1/image/recognition/snapshop", MlImageRoutes::snapshop);
    }

    private static BufferedImage image(JsonObject request) {
        try {
            byte[] data = Base64.getDecoder().decode(MlRoutes.str(request, "imgBase64", ""));
            return ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Reads the request; answers 2005 itself when it holds no readable image.
     */
    private static BufferedImage readImage(HttpExchange exchange, JsonObject request, String codeKey) throws IOException {
        BufferedImage image = image(request);
        if (image == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty(codeKey, "2005");
            answer.addProperty("retMsg", "picture is not recognized");
            MlRoutes.sendJson(exchange, 200, answer);
        }
        return image;
    }

    /**
     * POST /v1/image/recognition/label {"imgBase64","maxResult"}: the colours of the image, most
     * covering first.
     */
    private static void label(HttpExchange exchange) throws IOException {
        if (!MlRoutes.authorized(exchange)) {
            return;
        }
        JsonObject request = MlRoutes.body(exchange);
        BufferedImage image = readImage(exchange, request, "retCode");
        if (image == null) {
            return;
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        int max = (int) MlRoutes.num(request, "maxResult", 5);
        JsonObject answer = new JsonObject();
        JsonArray responses = new JsonArray();
        ImageContent.colours(pixels).stream().limit(Math.max(1, max)).forEach(e -> {
            JsonObject result = new JsonObject();
            result.addProperty("description", e.getKey());
            result.addProperty("score", e.getValue());
            responses.add(result);
        });
        answer.addProperty("retCode", 0);
        answer.addProperty("retMsg", "success");
        answer.add("responses", responses);
        MlRoutes.sendJson(exchange, 200, answer);
    }

    /**
     * POST /v1/image/recognition/landmark {"imgBase64","topNum"}: no landmark is known here.
     */
    private static void landmark(HttpExchange exchange) throws IOException {
        if (!MlRoutes.authorized(exchange)) {
            return;
        }
        if (readImage(exchange, MlRoutes.body(exchange), "retCode") == null) {
            return;
        }
        JsonObject answer = MlRoutes.ret("0", "success");
        answer.add("landMarkResults", new JsonArray());
        MlRoutes.sendJson(exchange, 200, answer);
    }

    /**
     * POST /v1/image/recognition/ocr: the text blocks of the image, as for a document.
     */
    private static void text(HttpExchange exchange) throws IOException {
        if (!"/v1/image/recognition/ocr".equals(exchange.getRequestURI().getPath())) {
            StubServer.send(exchange, 404, "text/plain", "no route");
            return;
        }
        document(exchange);
    }

    /**
     * POST /v1/image/recognition/ocr/document: the text blocks of the image.
     */
    private static void document(HttpExchange exchange) throws IOException {
        if (!MlRoutes.authorized(exchange)) {
            return;
        }
        JsonObject request = MlRoutes.body(exchange);
        if (readImage(exchange, request, "retCode") == null) {
            return;
        }
        JsonObject answer = MlRoutes.ret("0", "success");
        answer.add("docs", textBlocks(Base64.getDecoder().decode(MlRoutes.str(request, "imgBase64", ""))));
        MlRoutes.sendJson(exchange, 200, answer);
    }

    /**
     * POST /v1/image/recognition/snapshop {"imgBase64","productSetId",...}: no product set is held.
     */
    private static void snapshop(HttpExchange exchange) throws IOException {
        if (!MlRoutes.authorized(exchange)) {
            return;
        }
        JsonObject request = MlRoutes.body(exchange);
        if (readImage(exchange, request, "code") == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "2034");
        answer.addProperty("message", "product set not found: " + MlRoutes.str(request, "productSetId", ""));
        MlRoutes.sendJson(exchange, 200, answer);
    }

    /**
     * Text blocks tesseract reads in the image: {"text" (lines joined by newlines), "coords" (the
     * four corners of the block), "languages"}.
     */
    private static JsonArray textBlocks(byte[] image) throws IOException {
        Map<Integer, JsonObject> blocks = new LinkedHashMap<>();
        Map<Integer, StringBuilder> texts = new LinkedHashMap<>();
        int lastLine = -1;
        for (String[] cells : ImageContent.textRows(image)) {
            if (!cells[0].matches("[25]")) {
                continue;
            }
            int block = Integer.parseInt(cells[2]);
            if ("2".equals(cells[0])) {
                int left = Integer.parseInt(cells[6]);
                int top = Integer.parseInt(cells[7]);
                int right = left + Integer.parseInt(cells[8]);
                int bottom = top + Integer.parseInt(cells[9]);
                JsonArray coords = new JsonArray();
                int[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
                for (int[] corner : corners) {
                    JsonObject coord = new JsonObject();
                    coord.addProperty("x", corner[0]);
                    coord.addProperty("y", corner[1]);
                    coords.add(coord);
                }
                JsonObject doc = new JsonObject();
                doc.add("coords", coords);
                JsonObject language = new JsonObject();
                language.addProperty("language", "en");
                JsonArray languages = new JsonArray();
                languages.add(language);
                doc.add("languages", languages);
                blocks.put(block, doc);
                texts.put(block, new StringBuilder());
            } else if (!cells[11].trim().isEmpty() && texts.containsKey(block)) {
                StringBuilder text = texts.get(block);
                int line = Integer.parseInt(cells[3]) * 1000 + Integer.parseInt(cells[4]);
                text.append(text.length() == 0 ? "" : line == lastLine ? " " : "\n").append(cells[11].trim());
                lastLine = line;
            }
        }
        JsonArray docs = new JsonArray();
        for (Map.Entry<Integer, JsonObject> entry : blocks.entrySet()) {
            if (texts.get(entry.getKey()).length() > 0) {
                entry.getValue().addProperty("text", texts.get(entry.getKey()).toString());
                docs.add(entry.getValue());
            }
        }
        return docs;
    }
}
