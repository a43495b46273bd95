package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ML cloud REST API: speech synthesis through espeak-ng (PCM frames with the
 * 8-byte header the SDK reads), the voice lists, the model query and model zips
 * (stubs/data/ml/tts_models/NAME/), audio file transcription short and long through Debian's
 * pocketsphinx (en-us model), and, through MlImageRoutes, the cloud image analyzers. Every API
 * call needs an "Authorization: Bearer KEY" header with a key; otherwise 401 with retCode "001001".
 */
public final class MlRoutes {
    static final String DATA_DIR = "stubs/data/ml";

    private static final String PS_MODEL = "/usr/share/pocketsphinx/model/en-us";

    private static final List<String> ASR_LANGUAGES = Arrays.asList("zh", "en-US");

    private static final int SAMPLE_RATE = 16000;

    private static final int FRAME_TYPE_PCM = 2;

    private static final int CODEC_PCM = 3;

    private static final int FRAME_BYTES = 6400;

    private static final Pattern SENTENCE = Pattern.compile("[^.!?;,。！？；，]+[.!?;,。！？；，]*");

    private static final Gson GSON = new Gson();

    private final Map<String, LongTask> longTasks = new ConcurrentHashMap<>();

    private MlRoutes() {
    }

    static void register(StubServer server) {
        MlRoutes routes = new MlRoutes();
        server.route("/v1/tts", routes::tts);
        server.route("/v1/tts/voices", routes::voices);
        server.route("/v1/tts/languages", routes::ttsLanguages);
        server.route("/v1/model/queryModel", routes::queryModel);
        server.route("/v1/model/file/", routes::modelFile);
        server.route("/v1/asr/short", routes::asrShort);
        server.route("/v1/asr/languages", routes::asrLanguages);
        server.route("/v1/asr/long/start", routes::longStart);
        server.route("/v1/asr/long/meta/block", routes::longMetaBlock);
        server.route("/v1/asr/long/upload/", routes::longUpload);
        server.route("/v1/asr/long/complete/block", routes::longCompleteBlock);
        server.route("/v1/asr/long/complete/file", routes::longCompleteFile);
        server.route("/v1/asr/long/result", routes::longResult);
        MlImageRoutes.register(server);
    }

    // ---------------------------------------------------------------- common

    static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(StubServer.readBody(exchange), StandardCharsets.UTF_8);
        JsonElement element = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    static void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
        StubServer.send(exchange, code, "application/json; charset=utf-8", GSON.toJson(json));
    }

    static JsonObject ret(String retCode, String retMsg) {
        JsonObject json = new JsonObject();
        json.addProperty("retCode", retCode);
        json.addProperty("retMsg", retMsg);
        return json;
    }

    /**
     * True when the call carries a bearer key; else answers 401 with retCode "001001".
     */
    static boolean authorized(HttpExchange exchange) throws IOException {
        // Any non-empty key other than the text "null" passes, and the key is never matched
        // against an account, unlike the cloud service, which rejects unknown or expired tokens.
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && !auth.substring(7).trim().isEmpty()
            && !"null".equals(auth.substring(7).trim())) {
            return true;
        }
        StubServer.readBody(exchange);
        sendJson(exchange, 401, ret("001001", "token is invalid or expired"));
        return false;
    }

    static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return (exchange instanceof HttpsExchange ? "https://" : "http://") + host;
    }

    static String str(JsonObject json, String key, String def) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() ? def : element.getAsString();
    }

    static double num(JsonObject json, String key, double def) {
        try {
            return Double.parseDouble(str(json, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] run(List<String> command, byte[] input) throws IOException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        if (input != null) {
            process.getOutputStream().write(input);
        }
        process.getOutputStream().close();
        byte[] out;
        try (InputStream in = process.getInputStream()) {
            out = in.readAllBytes();
        }
        try {
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("timeout: " + command.get(0));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted");
        }
        return out;
    }

    // ---------------------------------------------------------------- audio

    /**
     * 16-bit mono samples at 16 kHz of a WAV file (any rate, mono or stereo, 16-bit PCM).
     */
    static short[] wavTo16k(byte[] wav) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
            throw new IOException("not a WAV file");
        }
        int rate = SAMPLE_RATE;
        int channels = 1;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            int id = buffer.getInt(pos);
            int size = buffer.getInt(pos + 4);
            if (id == 0x20746d66) {
                channels = buffer.getShort(pos + 10);
                rate = buffer.getInt(pos + 12);
            } else if (id == 0x61746164) {
                int length = Math.min(size < 0 ? wav.length : size, wav.length - pos - 8) / 2 / channels;
                short[] samples = new short[length];
                for (int i = 0; i < length; i++) {
                    samples[i] = buffer.getShort(pos + 8 + i * 2 * channels);
                }
                return resample(samples, rate);
            }
            pos += 8 + size + (size & 1);
        }
        throw new IOException("WAV without data");
    }

    static short[] resample(short[] samples, int rate) {
        if (rate == SAMPLE_RATE || samples.length == 0) {
            return samples;
        }
        double ratio = (double) rate / SAMPLE_RATE;
        short[] out = new short[(int) (samples.length / ratio)];
        for (int i = 0; i < out.length; i++) {
            double x = i * ratio;
            int j = (int) x;
            int next = Math.min(j + 1, samples.length - 1);
            out[i] = (short) (samples[j] + (samples[next] - samples[j]) * (x - j));
        }
        return out;
    }

    static byte[] wav16k(short[] samples) {
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0x46464952).putInt(36 + samples.length * 2).putInt(0x45564157);
        buffer.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
            .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        buffer.putInt(0x61746164).putInt(samples.length * 2);
        for (short sample : samples) {
            buffer.putShort(sample);
        }
        return buffer.array();
    }

    // ---------------------------------------------------------------- TTS

    private static String espeakVoice(String language, String person) {
        String lang = language == null ? "" : language.toLowerCase(Locale.ENGLISH);
        String voice;
        if (lang.startsWith("zh")) {
            voice = "cmn";
        } else if (lang.startsWith("fr") || lang.startsWith("de") || lang.startsWith("es") || lang.startsWith("it")) {
            voice = lang.substring(0, 2);
        } else {
            voice = "en-us";
        }
        // A requested speaker is reduced to one female or one male espeak-ng voice per language,
        // chosen by a "-2" suffix, and languages outside Chinese, French, German, Spanish and
        // Italian fall back to US English, unlike the cloud service, which has its own distinct
        // voices.
        return voice + (person != null && person.endsWith("-2") ? "+m3" : "+f3");
    }

    static short[] speak(String text, String language, String person, double speed, double volume, double pitch)
        throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("espeak-ng", "--stdout", "-v", espeakVoice(language, person),
            "-s", String.valueOf(Math.round(175 * (speed > 0 ? speed : 1))),
            "-a", String.valueOf(Math.min(200, Math.round(100 * (volume > 0 ? volume : 1)))),
            "-p", String.valueOf(Math.min(99, Math.round(50 * (pitch > 0 ? pitch : 1))))));
        command.add("--");
        command.add(text);
        return wavTo16k(run(command, null));
    }

    private static void frame(ByteArrayOutputStream out, byte[] pcm, int from, int length, int textStart, int textLength) {
        out.write((1 << 4) | FRAME_TYPE_PCM);
        out.write((length >> 14) & 0xff);
        out.write((length >> 6) & 0xff);
        out.write((length & 0x3f) << 2);
        out.write((textStart >> 8) & 0xff);
        out.write(textStart & 0xff);
        out.write((textLength >> 8) & 0xff);
        out.write(textLength & 0xff);
        out.write(pcm, from, length);
    }

    /**
     * POST /v1/tts: {"data":{"text","language"},"config":{"person","codec","speed","volume","pitch"}}.
     * Each sentence of the text is spoken by espeak-ng and sent as PCM frames of up to 200 ms,
     * each header naming the sentence's offset and length in the text. Only codec 3 (PCM) is
     * offered.
     */
    private void tts(HttpExchange exchange) throws IOException {
        if (!"/v1/tts".equals(exchange.getRequestURI().getPath())) {
            StubServer.send(exchange, 404, "text/plain", "no route");
            return;
        }
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        JsonObject data = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : null;
        JsonObject config = request.has("config") && request.get("config").isJsonObject()
            ? request.getAsJsonObject("config") : new JsonObject();
        String text = str(data, "text", "");
        if (text.trim().isEmpty()) {
            sendJson(exchange, 400, ret("2002", "text is empty"));
            return;
        }
        if ((int) num(config, "codec", 1) != CODEC_PCM) {
            sendJson(exchange, 400, ret("2005", "only codec 3 (pcm) is offered"));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Matcher matcher = SENTENCE.matcher(text);
        while (matcher.find()) {
            String sentence = matcher.group();
            if (sentence.trim().isEmpty()) {
                continue;
            }
            short[] samples = speak(sentence, str(data, "language", "zh-Hans"), str(config, "person", ""),
                num(config, "speed", 1), num(config, "volume", 1), num(config, "pitch", 1));
            byte[] pcm = toBytes(samples);
            for (int from = 0; from < pcm.length; from += FRAME_BYTES) {
                frame(out, pcm, from, Math.min(FRAME_BYTES, pcm.length - from), matcher.start(), sentence.length());
            }
        }
        StubServer.send(exchange, 200, "application/octet-stream", out.toByteArray());
    }

    static byte[] toBytes(short[] samples) {
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) {
            buffer.putShort(sample);
        }
        return buffer.array();
    }

    /**
     * Offline voices: one folder per voice model under stubs/data/ml/tts_models, named by the
     * lower-case speaker, holding voice.json {"name","language","description"} and its files.
     */
    private static List<JsonObject> offlineVoices() throws IOException {
        List<JsonObject> voices = new ArrayList<>();
        File[] dirs = new File(DATA_DIR, "tts_models").listFiles(File::isDirectory);
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                JsonObject voice = JsonParser.parseString(
                    new String(Files.readAllBytes(new File(dir, "voice.json").toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
                voice.addProperty("modelName", dir.getName());
                voices.add(voice);
            }
        }
        return voices;
    }

    /**
     * GET /v1/tts/voices?source=S: for source "voice" the offline voice module (ModuleInfoBean);
     * the other sources hold no module and answer an empty online list.
     */
    private void voices(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        JsonObject answer = new JsonObject();
        JsonArray languages = new JsonArray();
        if (query != null && query.contains("source=voice")) {
            answer.addProperty("moduleName", "ml-computer-tts-offline");
            answer.addProperty("creatorClassName", "com.huawei.hms.mlsdk.tts.client.TtsClientFactory");
            answer.addProperty("framework", "tts");
            answer.addProperty("minApkVersion", 1);
            Map<String, JsonArray> byLanguage = new TreeMap<>();
            for (JsonObject voice : offlineVoices()) {
                JsonObject speaker = new JsonObject();
                speaker.addProperty("name", str(voice, "name", ""));
                speaker.addProperty("description", str(voice, "description", ""));
                speaker.addProperty("language", str(voice, "language", ""));
                speaker.addProperty("modelName", str(voice, "modelName", ""));
                speaker.addProperty("modelSize", String.valueOf(modelZip(voice.get("modelName").getAsString()).length));
                speaker.addProperty("modelVersion", "1");
                speaker.addProperty("modelAccuracyLevel", "1");
                speaker.addProperty("modelSource", "tts");
                speaker.addProperty("sampleRate", String.valueOf(SAMPLE_RATE));
                speaker.addProperty("downloadUrl", baseUrl(exchange) + "/v1/model/file/" + str(voice, "modelName", "") + ".zip");
                speaker.addProperty("signature", "");
                byLanguage.computeIfAbsent(str(voice, "language", ""), k -> new JsonArray()).add(speaker);
            }
            for (Map.Entry<String, JsonArray> entry : byLanguage.entrySet()) {
                JsonObject language = new JsonObject();
                language.addProperty("language", entry.getKey());
                language.add("speakers", entry.getValue());
                languages.add(language);
            }
        } else {
            answer.addProperty("retCode", "0");
        }
        answer.add("languages", languages);
        sendJson(exchange, 200, answer);
    }

    /**
     * GET /v1/tts/languages: the online voices, two per language (st-1 female, st-2 male).
     */
    private void ttsLanguages(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject answer = ret("0", "success");
        JsonArray languages = new JsonArray();
        String[][] table = {{"zh-Hans", "Chinese"}, {"en-US", "English"}, {"fr-FR", "French"}, {"de-DE", "German"},
            {"es-ES", "Spanish"}, {"it-IT", "Italian"}};
        for (String[] row : table) {
            JsonObject language = new JsonObject();
            language.addProperty("language", row[0]);
            JsonArray speakers = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                JsonObject speaker = new JsonObject();
                speaker.addProperty("name", row[0] + "-st-" + i);
                speaker.addProperty("description", row[1] + (i == 1 ? " female voice" : " male voice"));
                speakers.add(speaker);
            }
            language.add("speakers", speakers);
            languages.add(language);
        }
        answer.add("languages", languages);
        sendJson(exchange, 200, answer);
    }

    // ---------------------------------------------------------------- models

    /**
     * The zip of a voice model folder; entries sorted and stamped with a fixed time, so its hash
     * stays the same between calls.
     */
    static byte[] modelZip(String name) throws IOException {
        File dir = new File(new File(DATA_DIR, "tts_models"), name);
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            throw new IOException("no model " + name);
        }
        Arrays.sort(files);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File file : files) {
                ZipEntry entry = new ZipEntry(file.getName());
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * POST /v1/model/queryModel {"modelName","modelSource":"tts",...}: the model's version,
     * download address and SHA-256, or retCode 2002 for a model the server does not have.
     */
    private void queryModel(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        String name = str(request, "modelName", "").toLowerCase(Locale.ENGLISH);
        File dir = new File(new File(DATA_DIR, "tts_models"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !"tts".equals(str(request, "modelSource", ""))
            || !dir.isDirectory()) {
            JsonObject answer = ret("2002", "model not found");
            answer.add("data", new JsonArray());
            sendJson(exchange, 200, answer);
            return;
        }
        byte[] zip = modelZip(name);
        JsonObject voice = JsonParser.parseString(
            new String(Files.readAllBytes(new File(dir, "voice.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject model = new JsonObject();
        model.addProperty("modelName", "tts-" + name);
        model.addProperty("modelVersion", "1");
        model.addProperty("downloadUrl", baseUrl(exchange) + "/v1/model/file/" + name + ".zip");
        model.addProperty("contentSha256", sha256(zip));
        model.addProperty("language", str(voice, "language", ""));
        model.addProperty("modelAccuracyLevel", str(request, "modelAccuracyLevel", "1"));
        model.addProperty("modelSize", String.valueOf(zip.length));
        model.addProperty("modelSource", "tts");
        model.addProperty("signature", "");
        JsonObject answer = ret("0", "success");
        JsonArray data = new JsonArray();
        data.add(model);
        answer.add("data", data);
        sendJson(exchange, 200, answer);
    }

    /**
     * GET /v1/model/file/NAME.zip: the zip of the voice model NAME.
     */
    private void modelFile(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/v1/model/file/".length());
        String name = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : "";
        if (name.isEmpty() || name.contains("/") || name.contains("..")
            || !new File(new File(DATA_DIR, "tts_models"), name).isDirectory()) {
            StubServer.send(exchange, 404, "text/plain", "no model " + file);
            return;
        }
        StubServer.send(exchange, 200, "application/zip", modelZip(name));
    }

    // ---------------------------------------------------------------- speech recognition

    /**
     * Words of 16 kHz speech by pocketsphinx: each utterance a sentence segment, each word a
     * word segment, times in milliseconds.
     */
    static Recognition recognize(short[] samples) throws IOException {
        File wav = File.createTempFile("asr", ".wav");
        try {
            Files.write(wav.toPath(), wav16k(samples));
            // Every request is decoded with the en-us pocketsphinx model, so audio accepted under
            // languageCode "zh" is still transcribed as English, unlike the cloud service.
            byte[] out = run(Arrays.asList("pocketsphinx_continuous", "-infile", wav.getPath(), "-hmm", PS_MODEL + "/en-us",
                "-lm", PS_MODEL + "/en-us.lm.bin", "-dict", PS_MODEL + "/cmudict-en-us.dict", "-time", "yes",
                "-logfn", "/dev/null"), null);
            Recognition result = new Recognition();
            Segment sentence = null;
            for (String line : new String(out, StandardCharsets.UTF_8).split("\n")) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 4 && parts[1].matches("[0-9.]+") && parts[2].matches("[0-9.]+")) {
                    String word = parts[0].replaceAll("\\(\\d+\\)$", "");
                    int start = (int) Math.round(Double.parseDouble(parts[1]) * 1000);
                    int end = (int) Math.round(Double.parseDouble(parts[2]) * 1000);
                    if (word.startsWith("<") || word.startsWith("[")) {
                        continue;
                    }
                    result.words.add(new Segment(word, start, end));
                    if (sentence == null) {
                        sentence = new Segment(word, start, end);
                        result.sentences.add(sentence);
                    } else {
                        sentence.text += " " + word;
                        sentence.endTime = end;
                    }
                } else if (!line.trim().isEmpty()) {
                    sentence = null;
                }
            }
            StringBuilder text = new StringBuilder();
            for (Segment segment : result.sentences) {
                text.append(text.length() == 0 ? "" : " ").append(segment.text);
            }
            result.text = text.toString();
            return result;
        } finally {
            Files.deleteIfExists(wav.toPath());
        }
    }

    /**
     * Samples of the audio named by AudioConfig: "wav" files, or "pcm" (16-bit mono) at its
     * sampleRate.
     */
    private static short[] audioSamples(byte[] audio, JsonObject config) throws IOException {
        String encoding = str(config, "encoding", "wav").toLowerCase(Locale.ENGLISH);
        if ("pcm".equals(encoding)) {
            short[] samples = new short[audio.length / 2];
            ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return resample(samples, (int) num(config, "sampleRate", SAMPLE_RATE));
        }
        return wavTo16k(audio);
    }

    /**
     * POST /v1/asr/short {"data": base64 audio, "config": AudioConfig}: the words of up to 60 s
     * of speech.
     */
    private void asrShort(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        JsonObject config = request.has("config") ? request.getAsJsonObject("config") : new JsonObject();
        if (!ASR_LANGUAGES.contains(str(config, "languageCode", ""))) {
            sendJson(exchange, 200, ret("3006", "language not supported"));
            return;
        }
        short[] samples;
        try {
            samples = audioSamples(Base64.getDecoder().decode(str(request, "data", "")), config);
        } catch (IOException | IllegalArgumentException e) {
            sendJson(exchange, 200, ret("3002", "audio cannot be read: " + e.getMessage()));
            return;
        }
        if (samples.length > 60 * SAMPLE_RATE) {
            sendJson(exchange, 200, ret("3003", "audio longer than 60 s"));
            return;
        }
        Recognition recognition = recognize(samples);
        JsonObject result = new JsonObject();
        result.addProperty("text", recognition.text);
        result.addProperty("score", recognition.words.isEmpty() ? 0.0 : 0.9);
        result.add("words", GSON.toJsonTree(recognition.words));
        result.add("sentences", GSON.toJsonTree(recognition.sentences));
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    /**
     * GET /v1/asr/languages?serviceInterface=AFT_SHORT|AFT_LONG: the languages transcribed.
     */
    private void asrLanguages(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject result = new JsonObject();
        result.add("languages", GSON.toJsonTree(ASR_LANGUAGES));
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    /**
     * POST /v1/asr/long/start {config, audioLength, contentLength, contentHash}: a task id, the
     * hex AES key the blocks are encrypted with, the expiry and the block size (about half the
     * file, at least 16 KiB, so small files come in two blocks).
     */
    private void longStart(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        JsonObject config = request.has("config") ? request.getAsJsonObject("config") : new JsonObject();
        if (!ASR_LANGUAGES.contains(str(config, "languageCode", ""))) {
            sendJson(exchange, 200, ret("3006", "language not supported"));
            return;
        }
        LongTask task = new LongTask();
        task.id = UUID.randomUUID().toString().replace("-", "");
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        task.key = key;
        task.config = config;
        task.contentLength = (long) num(request, "contentLength", 0);
        task.contentHash = str(request, "contentHash", "");
        task.blockSize = (int) Math.min(30L * 1024 * 1024, Math.max(16 * 1024, (task.contentLength + 1) / 2));
        longTasks.put(task.id, task);
        JsonObject result = new JsonObject();
        result.addProperty("taskId", task.id);
        result.addProperty("secretKey", HexFormat.of().formatHex(key));
        result.addProperty("expireTime", 86400);
        result.addProperty("blockSize", task.blockSize);
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    private LongTask task(HttpExchange exchange, JsonObject request) throws IOException {
        LongTask task = longTasks.get(str(request, "taskId", ""));
        if (task == null) {
            sendJson(exchange, 200, ret("3010", "task not found"));
        }
        return task;
    }

    /**
     * POST /v1/asr/long/meta/block {taskId, blockNo, blockLength, blockHash}: the block id and
     * the upload address (meta: url, method PUT, headers).
     */
    private void longMetaBlock(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        LongTask task = task(exchange, request);
        if (task == null) {
            return;
        }
        Block block = new Block();
        block.no = (int) num(request, "blockNo", 0);
        block.id = task.id + "-" + block.no;
        block.hash = str(request, "blockHash", "");
        task.blocks.put(block.no, block);
        JsonObject headers = new JsonObject();
        headers.addProperty("Content-Type", "application/octet-stream");
        headers.addProperty("x-block-id", block.id);
        JsonObject meta = new JsonObject();
        meta.addProperty("url", baseUrl(exchange) + "/v1/asr/long/upload/" + block.id);
        meta.addProperty("method", "PUT");
        meta.add("headers", headers);
        JsonObject result = new JsonObject();
        result.addProperty("taskId", task.id);
        result.addProperty("blockNo", block.no);
        result.addProperty("blockId", block.id);
        result.addProperty("meta", GSON.toJson(meta));
        result.addProperty("status", "0");
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    /**
     * PUT or POST /v1/asr/long/upload/BLOCKID: a 16-byte IV and the AES-CBC encrypted block; it
     * must match the hash given for the block.
     */
    private void longUpload(HttpExchange exchange) throws IOException {
        String blockId = exchange.getRequestURI().getPath().substring("/v1/asr/long/upload/".length());
        byte[] body = StubServer.readBody(exchange);
        int dash = blockId.lastIndexOf('-');
        LongTask task = dash < 0 ? null : longTasks.get(blockId.substring(0, dash));
        Block block = null;
        if (task != null) {
            try {
                block = task.blocks.get(Integer.parseInt(blockId.substring(dash + 1)));
            } catch (NumberFormatException e) {
                block = null;
            }
        }
        if (block == null) {
            StubServer.send(exchange, 404, "text/plain", "no block " + blockId);
            return;
        }
        if (body.length < 32 || !sha256(body).equalsIgnoreCase(block.hash)) {
            StubServer.send(exchange, 400, "text/plain", "block does not match its hash");
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(task.key, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(body, 0, 16)));
            block.data = cipher.doFinal(body, 16, body.length - 16);
        } catch (GeneralSecurityException e) {
            StubServer.send(exchange, 400, "text/plain", "block cannot be decrypted");
            return;
        }
        StubServer.send(exchange, 200, "text/plain", "ok");
    }

    /**
     * POST /v1/asr/long/complete/block {taskId, blockNo, blockId}: whether the block arrived.
     */
    private void longCompleteBlock(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        LongTask task = task(exchange, request);
        if (task == null) {
            return;
        }
        Block block = task.blocks.get((int) num(request, "blockNo", 0));
        JsonObject result = new JsonObject();
        result.addProperty("blockId", str(request, "blockId", ""));
        result.addProperty("taskId", task.id);
        result.addProperty("verifyResult", String.valueOf(block != null && block.data != null));
        result.addProperty("blockNo", (int) num(request, "blockNo", 0));
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    /**
     * POST /v1/asr/long/complete/file {taskId}: joins the blocks in order; when they make the
     * announced file (length and SHA-256) transcription starts and verifyResult is true, else the
     * blocks lacking are listed.
     */
    private void longCompleteFile(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        LongTask task = task(exchange, request);
        if (task == null) {
            return;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        JsonArray missing = new JsonArray();
        for (Block block : task.blocks.values()) {
            if (block.data == null) {
                JsonObject result = new JsonObject();
                result.addProperty("blockId", block.id);
                result.addProperty("taskId", task.id);
                result.addProperty("verifyResult", "false");
                result.addProperty("blockNo", block.no);
                missing.add(result);
            } else {
                file.write(block.data);
            }
        }
        boolean verified = missing.size() == 0 && file.size() == task.contentLength
            && sha256(file.toByteArray()).equalsIgnoreCase(task.contentHash);
        if (verified && task.worker == null) {
            byte[] audio = file.toByteArray();
            task.worker = new Thread(() -> transcribe(task, audio), "long-asr-" + task.id);
            task.worker.start();
        }
        JsonObject result = new JsonObject();
        result.addProperty("taskId", task.id);
        result.addProperty("verifyResult", verified);
        result.add("blockResults", missing);
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    private void transcribe(LongTask task, byte[] audio) {
        try {
            Recognition recognition = recognize(audioSamples(audio, task.config));
            task.text = recognition.text;
            task.sentences = recognition.sentences;
            task.process = 100.0;
        } catch (IOException e) {
            task.failure = e.getMessage();
        }
    }

    /**
     * POST /v1/asr/long/result {taskId}: progress, and the text and sentences once done.
     */
    private void longResult(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        JsonObject request = body(exchange);
        LongTask task = task(exchange, request);
        if (task == null) {
            return;
        }
        if (task.failure != null) {
            sendJson(exchange, 200, ret("3002", "transcription failed: " + task.failure));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("taskId", task.id);
        result.addProperty("process", task.worker == null ? 0.0 : task.process);
        result.addProperty("text", task.text == null ? "" : task.text);
        result.add("sentences", GSON.toJsonTree(task.sentences));
        result.addProperty("retryFlag", false);
        JsonObject answer = ret("0", "success");
        answer.add("result", result);
        sendJson(exchange, 200, answer);
    }

    /**
     * A recognized piece of speech; field names as MLRemoteAftResult.Segment.
     */
    static final class Segment {
        String text;

        int startTime;

        int endTime;

        Segment(String text, int startTime, int endTime) {
            this.text = text;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    static final class Recognition {
        String text = "";

        final List<Segment> words = new ArrayList<>();

        final List<Segment> sentences = new ArrayList<>();
    }

    private static final class Block {
        int no;

        String id;

        String hash;

        byte[] data;
    }

    private static final class LongTask {
        String id;

        byte[] key;

        JsonObject config;

        long contentLength;

        String contentHash;

        int blockSize;

        final Map<Integer, Block> blocks = new TreeMap<>();

        volatile Thread worker;

        volatile double process = 50.0;

        volatile String text;

        volatile List<Segment> sentences = new ArrayList<>();

        volatile String failure;
    }
}
