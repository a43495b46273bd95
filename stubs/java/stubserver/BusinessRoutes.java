/*
 * Serves three path prefixes from one in-memory instance that register builds from the seed
 * folder, writing template and material folders as zips into a temp directory. Each API request is
 * parsed into a Request, then dispatch picks a handler by HTTP method and whole-path regex while
 * holding lock, so handlers change the maps one at a time. The handler's return type picks the
 * reply: bytes go out as MP4, null as a 404 route miss, an Integer as a bare status, anything else
 * as JSON text.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The business API of the template and community clients (editor-api.example) and the AI template
 * video (api.example): template columns, templates, template types, community videos, comments,
 * likes and counts, upload switches, feedback, crash logs, the material cloud of the SDK and the
 * update check /videoeditor/pkg/config.ini with the package it names. It keeps everything in memory, seeded from
 * stubs/data/business (or -Dstubs.business), answers queries from what it holds and keeps what is
 * uploaded. Template packages and materials are zipped from the seed folders at start and served,
 * with uploads, under /business/files/. Envelope of the list queries: {retCode, retMsg, data}.
 */
public final class BusinessRoutes {
    public static final String API = "/v1/mlkit/videostudio/";

    public static final String FILES = "/business/files/";

    /** Base of the file URLs handed out (the plain HTTP side, under a host name of the hosts file). */
    public static final String FILE_BASE = "http://cdn.example:8080" + FILES;

    private static final Pattern TYPES = Pattern.compile("-?\\d+");

    /** Emotion ids the AI template video knows (smile, laugh, surprise, wink, sad, angry). */
    private static final int EMOTIONS = 6;

    /**
     * Set once by register; usageCount and every route read it, so register must run before
     * either.
     */
    private static BusinessRoutes state;

    private final Object lock = new Object();

    private final File files;

    private final List<JsonObject> categories = new ArrayList<>();

    private final JsonArray templateTypes;

    private final List<JsonObject> materialColumns = new ArrayList<>();

    private final Map<Long, JsonObject> templates = new LinkedHashMap<>();

    private final Map<Long, JsonObject> videos = new LinkedHashMap<>();

    private final Map<Long, JsonObject> comments = new LinkedHashMap<>();

    private final Map<String, JsonObject> materials = new LinkedHashMap<>();

    private final Map<String, Integer> usage = new HashMap<>();

    private final Set<Long> blackList = new HashSet<>();

    private final List<JsonObject> feedback = new ArrayList<>();

    private final List<JsonObject> crashLogs = new ArrayList<>();

    private final String configIni;

    private int templateSwitch = 1;

    private int videoSwitch = 1;

    /**
     * One counter for templates, videos, comments, feedback and crash entries, so no two created
     * entries share an id.
     */
    private long nextId = 5000;

    private BusinessRoutes(File seed) throws IOException {
        files = Files.createTempDirectory("business-files").toFile();
        files.deleteOnExit();
        JsonObject catalog = readJson(new File(seed, "catalog.json")).getAsJsonObject();
        catalog.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        catalog.getAsJsonArray("materialColumns").forEach(e -> materialColumns.add(e.getAsJsonObject()));
        templateTypes = catalog.getAsJsonArray("templateTypes");
        write("media/cover.jpg", Files.readAllBytes(new File(seed, "media/cover.jpg").toPath()));
        write("media/preview.mp4", mp4(4000));
        for (JsonElement element : readJson(new File(seed, "templates.json")).getAsJsonArray()) {
            JsonObject template = element.getAsJsonObject();
            long id = template.get("id").getAsLong();
            write("templates/" + id + ".zip", zip(new File(seed, "templates/" + id)));
            template.addProperty("downloadUrl", FILE_BASE + "templates/" + id + ".zip");
            template.addProperty("coverUrl", FILE_BASE + "media/cover.jpg");
            template.addProperty("previewUrl", FILE_BASE + "media/preview.mp4");
            templates.put(id, template);
        }
        for (JsonElement element : readJson(new File(seed, "videos.json")).getAsJsonArray()) {
            JsonObject video = element.getAsJsonObject();
            // Replaces the author object with its JSON text, so clients get a string such as
            // {"name":"a"} rather than an object.
            video.addProperty("author", video.get("author").toString());
            video.addProperty("videoUrl", FILE_BASE + "media/preview.mp4");
            video.addProperty("coverUrl", FILE_BASE + "media/cover.jpg");
            video.addProperty("downloadCounts", 0);
            videos.put(video.get("id").getAsLong(), video);
        }
        for (JsonElement element : readJson(new File(seed, "comments.json")).getAsJsonArray()) {
            JsonObject comment = element.getAsJsonObject();
            comment.addProperty("author", comment.get("author").toString());
            comment.addProperty("evaluate", 0);
            comments.put(comment.get("id").getAsLong(), comment);
        }
        for (JsonElement element : readJson(new File(seed, "materials.json")).getAsJsonArray()) {
            JsonObject material = element.getAsJsonObject();
            String id = material.get("contentId").getAsString();
            byte[] zip = zip(new File(seed, "materials/" + id));
            write("materials/" + id + ".zip", zip);
            material.addProperty("url", FILE_BASE + "materials/" + id + ".zip");
            material.addProperty("checksum", sha256(zip));
            JsonArray pics = new JsonArray();
            JsonObject pic = new JsonObject();
            pic.addProperty("url", FILE_BASE + "media/cover.jpg");
            pics.add(pic);
            material.add("picList", pics);
            materials.put(id, material);
        }
        configIni = new String(Files.readAllBytes(new File(seed, "config.ini").toPath()), StandardCharsets.UTF_8);
        write("pkg/Media-Creative.apk", zip(new File(seed, "pkg")));
    }

    static void register(StubServer server) {
        try {
            state = new BusinessRoutes(new File(System.getProperty("stubs.business", "stubs/data/business")));
        } catch (IOException e) {
            throw new UncheckedIOException("business seed data", e);
        }
        server.route(API, exchange -> state.answer(exchange));
        server.route("/videoeditor/pkg/", exchange -> state.answerPackage(exchange));
        server.route(FILES, exchange -> state.serveFile(exchange));
    }

    /** Usage reports the material cloud received for a material (dotType ignored). */
    public static int usageCount(String contentId) {
        synchronized (state.lock) {
            return state.usage.getOrDefault(contentId, 0);
        }
    }

    private void answerPackage(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())
            && "/videoeditor/pkg/config.ini".equals(exchange.getRequestURI().getPath())) {
            StubServer.send(exchange, 200, "text/plain; charset=utf-8", configIni);
        } else if ("/videoeditor/pkg/Media-Creative.apk".equals(exchange.getRequestURI().getPath())) {
            DownloadRoutes.sendFile(exchange, new File(files, "pkg/Media-Creative.apk"),
                "application/vnd.android.package-archive");
        } else {
            StubServer.send(exchange, 404, "text/plain", "no package file");
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        File root = files.getCanonicalFile();
        File file = new File(root, name).getCanonicalFile();
        // Canonical paths turn names like ../x into their real target; anything outside the temp
        // folder, or not a plain file, gets 404.
        if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "no file " + name);
            return;
        }
        String type = name.endsWith(".zip") ? "application/zip"
            : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        DownloadRoutes.sendFile(exchange, file, type);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        // Keeps the leading slash: /v1/mlkit/videostudio/video becomes /video, the form every
        // pattern in dispatch expects.
        String path = exchange.getRequestURI().getPath().substring(API.length() - 1);
        Object reply;
        try {
            synchronized (lock) {
                reply = dispatch(request.method, path, request);
            }
        } catch (RuntimeException e) {
            // Any runtime failure in a handler, such as a missing form field or an unparsable
            // number, becomes a bare 400 reply.
            reply = 400;
        }
        if (reply instanceof byte[]) {
            StubServer.send(exchange, 200, "video/mp4", (byte[]) reply);
        } else if (reply == null) {
            StubServer.send(exchange, 404, "application/json", "{\"retCode\":404,\"retMsg\":\"no route\"}");
        } else if (reply instanceof Integer) {
            StubServer.send(exchange, (Integer) reply, "application/json", "{\"retCode\":" + reply + "}");
        } else {
            StubServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        }
    }

    private Object dispatch(String method, String path, Request request) throws IOException {
        Matcher m;
        if ("GET".equals(method)) {
            // match needs the whole path, so /categories/3 and /categories/3/templates cannot
            // shadow each other and order here does not matter.
            if ((m = match("/categories/(\\d+)", path)) != null) {
                JsonArray list = new JsonArray();
                long parent = Long.parseLong(m.group(1));
                categories.stream().filter(c -> c.get("parentId").getAsLong() == parent).forEach(list::add);
                return ok(list);
            }
            if ((m = match("/categories/(\\d+)/templates", path)) != null) {
                long category = Long.parseLong(m.group(1));
                return ok(page(sortedTemplates(t -> t.get("categoryId").getAsLong() == category), request));
            }
            if (match("/templates/search", path) != null) {
                String name = request.param("name").toLowerCase();
                return ok(page(sortedTemplates(t -> t.get("name").getAsString().toLowerCase().contains(name)), request));
            }
            if (match("/templateTypes", path) != null) {
                return ok(templateTypes);
            }
            if (match("/template/switch", path) != null) {
                return ok(new JsonPrimitive(templateSwitch));
            }
            if ((m = match("/template/([\\d,]+)", path)) != null) {
                // Only the first of a comma list is looked up: /template/12,13 answers template
                // 12.
                JsonObject template = templates.get(Long.parseLong(m.group(1).split(",")[0]));
                return template == null ? result(404, "no such template") : ok(template);
            }
            if ((m = match("/counts/(\\d+)", path)) != null) {
                return counts(Long.parseLong(m.group(1)), request.param("resourceType"));
            }
            if (match("/video/switch", path) != null) {
                return ok(new JsonPrimitive(videoSwitch));
            }
            if (match("/video", path) != null) {
                String videoId = request.param("videoId");
                return ok(page(sortedVideos(v -> videoId.isEmpty() || videoId.equals(v.get("id").getAsString()),
                    request), request));
            }
            if (match("/video/template", path) != null) {
                String templateId = request.param("templateId");
                return ok(page(sortedVideos(v -> templateId.equals(v.get("templateId").getAsString()), request),
                    request));
            }
            if ((m = match("/video/category/(\\d+)", path)) != null) {
                String category = m.group(1);
                return ok(page(sortedVideos(v -> category.equals(v.get("categoryId").getAsString()), request),
                    request));
            }
            if (match("/video/recommend", path) != null) {
                return ok(page(sortedVideos(v -> v.get("recommended").getAsBoolean(), request), request));
            }
            if ((m = match("/video/user/([^/]+)", path)) != null) {
                String user = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
                return ok(page(sortedVideos(v -> user.equals(v.get("userId").getAsString()), request), request));
            }
            if (match("/feedback", path) != null) {
                return ok(toArray(feedback));
            }
            if (match("/crash", path) != null) {
                return ok(toArray(crashLogs));
            }
        } else if ("PUT".equals(method)) {
            if (match("/template/switch", path) != null) {
                templateSwitch = Integer.parseInt(request.form().get("uploadSwitch").text());
                return result(0, "success");
            }
            if (match("/video/switch", path) != null) {
                videoSwitch = Integer.parseInt(request.form().get("uploadSwitch").text());
                return result(0, "success");
            }
        } else if ("DELETE".equals(method)) {
            if ((m = match("/template/(\\d+)", path)) != null) {
                return templates.remove(Long.parseLong(m.group(1))) == null ? result(404, "no such template")
                    : result(0, "success");
            }
            if ((m = match("/video/(\\d+)", path)) != null) {
                return videos.remove(Long.parseLong(m.group(1))) == null ? result(404, "no such video")
                    : result(0, "success");
            }
            if ((m = match("/deleteMessage/(\\d+)", path)) != null) {
                String id = m.group(1);
                if (comments.remove(Long.parseLong(id)) == null) {
                    return result(404, "no such comment");
                }
                // Replies to the deleted comment go with it; replies to those replies stay.
                comments.values().removeIf(c -> "2".equals(c.get("objectType").getAsString())
                    && id.equals(c.get("objectId").getAsString()));
                return result(0, "success");
            }
        } else if ("POST".equals(method)) {
            return post(path, request);
        }
        return null;
    }

    private Object post(String path, Request request) throws IOException {
        Matcher m;
        if ((m = match("/template/(\\d+)", path)) != null) {
            return count(Long.parseLong(m.group(1)), request.form());
        }
        if (match("/template", path) != null) {
            return uploadTemplate(request.form());
        }
        if (match("/video", path) != null) {
            return publishVideo(request.form());
        }
        if (match("/manualRecommend", path) != null) {
            Map<String, Part> form = request.form();
            JsonObject template = templates.get(Long.parseLong(form.get("id").text()));
            if (template == null) {
                return result(404, "no such template");
            }
            template.addProperty("recommendUntil", Long.parseLong(form.get("expireTime").text()));
            template.addProperty("recommendSeq", Integer.parseInt(form.get("seq").text()));
            return result(0, "success");
        }
        if (match("/blackListVideo", path) != null) {
            // Takes every signed integer in the text, so [7, 9] and 7,9 both black-list 7 and 9.
            Matcher ids = TYPES.matcher(request.form().get("videoId").text());
            while (ids.find()) {
                blackList.add(Long.parseLong(ids.group()));
            }
            return result(0, "success");
        }
        if (match("/message/create", path) != null) {
            return createComment(request.form());
        }
        if (match("/message/query", path) != null) {
            return queryComments(request.form());
        }
        if (match("/feedback", path) != null) {
            feedback.add(store("feedback", request.form()));
            return result(0, "success");
        }
        if (match("/crash", path) != null) {
            crashLogs.add(store("crash", request.form()));
            return ok(new JsonObject());
        }
        if ((m = match("/materials/(columns|columnContents|contents|downloadUrl|dot)", path)) != null) {
            return materials(m.group(1), JsonParser.parseString(request.text()).getAsJsonObject()
                .getAsJsonObject("data"));
        }
        if (match("/al/al_(multi|single)", path) != null) {
            return templateVideo(JsonParser.parseString(request.text()).getAsJsonObject());
        }
        return null;
    }

    /** Like, unlike or download of a template (resourceType 0) or video (1): type 0 likes, 1 downloads. */
    private JsonObject count(long id, Map<String, Part> form) {
        boolean video = "1".equals(text(form, "resourceType"));
        JsonObject target = video ? videos.get(id) : templates.get(id);
        if (target == null) {
            return result(404, "no such " + (video ? "video" : "template"));
        }
        boolean download = "1".equals(text(form, "type"));
        String field = download ? (video ? "downloadCounts" : "downloadNum") : (video ? "evaluate" : "starNum");
        // Adds one, or takes one when operateType is 1, never going below 0: starNum 0 with an
        // unlike stays 0. The new value is returned as a string under evaluate whatever field
        // changed.
        int value = Math.max(0, target.get(field).getAsInt() + ("1".equals(text(form, "operateType")) ? -1 : 1));
        target.addProperty(field, value);
        JsonObject data = new JsonObject();
        data.addProperty("evaluate", String.valueOf(value));
        return ok(data);
    }

    private JsonObject counts(long id, String resourceType) {
        JsonObject data = new JsonObject();
        if ("1".equals(resourceType)) {
            JsonObject video = videos.get(id);
            if (video == null) {
                return result(404, "no such video");
            }
            data.add("evaluate", video.get("evaluate"));
            data.add("downloadCounts", video.get("downloadCounts"));
            data.add("playCounts", video.get("playCount"));
        } else {
            JsonObject template = templates.get(id);
            if (template == null) {
                return result(404, "no such template");
            }
            data.add("evaluate", template.get("starNum"));
            data.add("downloadCounts", template.get("downloadNum"));
            data.addProperty("playCounts", 0);
        }
        return ok(data);
    }

    private JsonObject uploadTemplate(Map<String, Part> form) throws IOException {
        long id = nextId++;
        JsonObject template = new JsonObject();
        template.addProperty("id", id);
        template.addProperty("name", text(form, "name"));
        template.addProperty("description", text(form, "description"));
        template.addProperty("categoryId", Long.parseLong(text(form, "categoryId")));
        template.addProperty("templateType", Integer.parseInt(text(form, "templateType")));
        template.addProperty("duration", Long.parseLong(text(form, "duration")));
        template.addProperty("segments", text(form, "segments"));
        template.addProperty("author", text(form, "author"));
        template.addProperty("aspectRatio", text(form, "aspectRatio"));
        template.addProperty("downloadNum", 0);
        template.addProperty("starNum", 0);
        template.addProperty("downloadUrl", keep(form.get("template"), "uploads/" + id, ".zip"));
        template.addProperty("coverUrl", keep(form.get("cover"), "uploads/" + id + "-cover", ".jpg"));
        template.addProperty("previewUrl", keep(form.get("video"), "uploads/" + id + "-preview", ".mp4"));
        templates.put(id, template);
        JsonObject data = new JsonObject();
        for (String key : new String[] {"id", "coverUrl", "downloadUrl", "previewUrl"}) {
            data.addProperty(key, template.get(key).getAsString());
        }
        return ok(data);
    }

    private JsonObject publishVideo(Map<String, Part> form) throws IOException {
        long id = nextId++;
        JsonObject video = new JsonObject();
        video.addProperty("id", id);
        for (String key : new String[] {"name", "description", "categoryId", "templateId", "author", "userId",
            "config", "aspectRatio"}) {
            video.addProperty(key, text(form, key));
        }
        video.addProperty("videoType", Integer.parseInt(text(form, "videoType")));
        video.addProperty("evaluate", 0);
        video.addProperty("playCount", 0);
        video.addProperty("downloadCounts", 0);
        video.addProperty("recommended", false);
        video.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        video.addProperty("videoUrl", keep(form.get("video"), "uploads/" + id, ".mp4"));
        video.addProperty("coverUrl", keep(form.get("cover"), "uploads/" + id + "-cover", ".jpg"));
        videos.put(id, video);
        JsonObject data = new JsonObject();
        for (String key : new String[] {"id", "name", "description", "coverUrl", "videoUrl", "videoType"}) {
            data.add(key, video.get(key));
        }
        return ok(data);
    }

    private JsonObject createComment(Map<String, Part> form) {
        long id = nextId++;
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("objectType", text(form, "objectType"));
        comment.addProperty("objectId", text(form, "objectId"));
        comment.addProperty("message", text(form, "message"));
        comment.addProperty("osType", text(form, "osType"));
        comment.addProperty("userId", text(form, "userId"));
        comment.addProperty("author", form.containsKey("author") ? text(form, "author") : "{}");
        comment.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        comment.addProperty("evaluate", 0);
        comments.put(id, comment);
        return result(0, "success");
    }

    /**
     * Comments on an object (objectType 1, newest first, each with its reply count and its first
     * three replies) or the replies to a comment (objectType 2, oldest first).
     */
    private JsonObject queryComments(Map<String, Part> form) {
        String type = text(form, "objectType");
        String objectId = text(form, "objectId");
        // Copies, so the counts and reply lists added below never reach the stored comments.
        List<JsonObject> found = comments.values().stream()
            .filter(c -> type.equals(c.get("objectType").getAsString()) && objectId.equals(c.get("objectId").getAsString()))
            .map(JsonObject::deepCopy)
            .collect(Collectors.toList());
        if (!"2".equals(type)) {
            // Ids only grow, so a reversed id order is newest first.
            found.sort(Comparator.comparing((JsonObject c) -> c.get("id").getAsLong()).reversed());
        }
        for (JsonObject comment : found) {
            String id = comment.get("id").getAsString();
            List<JsonObject> replies = comments.values().stream()
                .filter(c -> "2".equals(c.get("objectType").getAsString()) && id.equals(c.get("objectId").getAsString()))
                .collect(Collectors.toList());
            comment.addProperty("messageCount", replies.size());
            JsonArray first = new JsonArray();
            replies.stream().limit(3).map(JsonObject::deepCopy).forEach(first::add);
            comment.add("messageInfoList", first);
        }
        JsonObject data = page(found, intOf(text(form, "offset")), intOf(text(form, "count")));
        JsonObject reply = result(0, "success");
        reply.add("data", data.get("contentList"));
        reply.add("totalNum", data.get("totalNum"));
        reply.add("hasNextPage", data.get("hasNextPage"));
        return reply;
    }

    private Object materials(String action, JsonObject data) {
        switch (action) {
            case "columns": {
                Set<String> parents = strings(data.getAsJsonArray("idList"));
                JsonArray list = new JsonArray();
                for (JsonObject column : materialColumns) {
                    if (!parents.contains(column.get("parentId").getAsString())) {
                        continue;
                    }
                    JsonObject copy = column.deepCopy();
                    copy.remove("parentId");
                    copy.addProperty("template", "");
                    JsonArray content = new JsonArray();
                    materialsOf(column.get("columnId").getAsString()).forEach(content::add);
                    copy.add("content", content);
                    copy.add("picture", content.size() > 0
                        ? content.get(0).getAsJsonObject().get("picList") : new JsonArray());
                    list.add(copy);
                }
                JsonObject reply = new JsonObject();
                reply.add("cutColumnList", list);
                return ok(reply);
            }
            case "columnContents": {
                String column = data.has("columnId") ? data.get("columnId").getAsString() : "";
                JsonObject reply = page(materialsOf(column),
                    data.has("offset") ? data.get("offset").getAsInt() : 0,
                    data.has("count") ? data.get("count").getAsInt() : 0);
                reply.remove("totalNum");
                return ok(reply);
            }
            case "contents": {
                Set<String> ids = strings(data.getAsJsonArray("idList"));
                JsonArray list = new JsonArray();
                materials.values().stream().filter(c -> ids.contains(c.get("contentId").getAsString()))
                    .forEach(list::add);
                JsonObject reply = new JsonObject();
                reply.add("contentList", list);
                return ok(reply);
            }
            case "downloadUrl": {
                JsonObject material = data.has("id") ? materials.get(data.get("id").getAsString()) : null;
                if (material == null) {
                    return result(404, "no such material");
                }
                JsonObject reply = new JsonObject();
                reply.add("downloadUrl", material.get("url"));
                return ok(reply);
            }
            default: {
                if (!data.has("contentId") || !materials.containsKey(data.get("contentId").getAsString())) {
                    return result(404, "no such material");
                }
                usage.merge(data.get("contentId").getAsString(), 1, Integer::sum);
                return ok(new JsonObject());
            }
        }
    }

    /**
     * The AI template video: 400 unless the request carries a readable picture and a known emotion id (1 to 6, as
     * the app numbers them), else an MP4. The face animation itself is not rebuilt here.
     */
    private Object templateVideo(JsonObject body) throws IOException {
        int emotion = body.has("materialId") ? body.get("materialId").getAsInt() : 0;
        // A missing picture decodes to zero bytes and fails the check below; text that is not
        // Base64 throws and ends as 400 in answer.
        byte[] image = Base64.getDecoder().decode(body.has("imageBase64") ? body.get("imageBase64").getAsString() : "");
        if (image.length == 0 || ImageIO.read(new ByteArrayInputStream(image)) == null || emotion < 1
            || emotion > EMOTIONS) {
            return 400;
        }
        return mp4(3000);
    }

    private List<JsonObject> materialsOf(String column) {
        return materials.values().stream().filter(c -> column.equals(c.get("columnId").getAsString()))
            .collect(Collectors.toList());
    }

    /** Templates matching the filter; manually recommended ones that have not expired first, by seq. */
    private List<JsonObject> sortedTemplates(Predicate<JsonObject> filter) {
        long now = System.currentTimeMillis();
        // Active recommendations sort by their seq; all others share Integer.MAX_VALUE and, the
        // sort being stable, keep seed and upload order.
        return templates.values().stream().filter(filter)
            .sorted(Comparator.comparing((JsonObject t) -> t.has("recommendUntil")
                && t.get("recommendUntil").getAsLong() > now ? t.get("recommendSeq").getAsInt() : Integer.MAX_VALUE))
            .collect(Collectors.toList());
    }

    /** Videos matching the filter and the requested types, newest first, without black-listed ones. */
    private List<JsonObject> sortedVideos(Predicate<JsonObject> filter, Request request) {
        Set<Integer> types = new HashSet<>();
        // types=1,2 keeps video types 1 and 2; no types parameter keeps every type.
        Matcher m = TYPES.matcher(request.param("types"));
        while (m.find()) {
            types.add(Integer.parseInt(m.group()));
        }
        return videos.values().stream().filter(filter)
            .filter(v -> !blackList.contains(v.get("id").getAsLong()))
            .filter(v -> types.isEmpty() || types.contains(v.get("videoType").getAsInt()))
            .sorted(Comparator.comparing((JsonObject v) -> v.get("createTime").getAsLong()).reversed())
            .collect(Collectors.toList());
    }

    private static JsonObject page(List<JsonObject> all, Request request) {
        return page(all, intOf(request.param("offset")), intOf(request.param("count")));
    }

    /** One page: {contentList, totalNum, hasNextPage}; a count of 0 takes all from the offset. */
    private static JsonObject page(List<JsonObject> all, int offset, int count) {
        // Example with 10 items: offset 8, count 5 gives items 8 and 9 and hasNextPage 0; offset
        // 2, count 3 gives 2 to 4 and hasNextPage 1.
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = count <= 0 ? all.size() : Math.min(all.size(), from + count);
        JsonArray list = new JsonArray();
        all.subList(from, to).forEach(list::add);
        JsonObject page = new JsonObject();
        page.add("contentList", list);
        page.addProperty("totalNum", all.size());
        page.addProperty("hasNextPage", to < all.size() ? 1 : 0);
        return page;
    }

    /** Keeps the text parts of a feedback or crash upload and stores its files; lists their names. */
    private JsonObject store(String kind, Map<String, Part> form) throws IOException {
        long id = nextId++;
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        JsonArray names = new JsonArray();
        for (Map.Entry<String, Part> field : form.entrySet()) {
            // Repeated text fields overwrite each other, so the last one wins; each file part is
            // written under its own index.
            for (Part part = field.getValue(); part != null; part = part.next) {
                if (part.fileName == null) {
                    entry.addProperty(field.getKey(), part.text());
                } else {
                    write("uploads/" + kind + "-" + id + "-" + names.size() + "-" + safe(part.fileName), part.data);
                    names.add(field.getKey() + ":" + part.fileName);
                }
            }
        }
        entry.add("files", names);
        return entry;
    }

    /** Stores an uploaded file under name (with its own extension, else the default) and returns its URL. */
    private String keep(Part part, String name, String defaultExt) throws IOException {
        if (part == null) {
            return "";
        }
        // The extension needs a dot after the first character: clip.MOV keeps .MOV, while .hidden
        // or a part with no file name takes defaultExt.
        String ext = part.fileName != null && part.fileName.lastIndexOf('.') > 0
            ? part.fileName.substring(part.fileName.lastIndexOf('.')) : defaultExt;
        write(name + safe(ext), part.data);
        return FILE_BASE + name + safe(ext);
    }

    private void write(String name, byte[] data) throws IOException {
        File file = new File(files, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String text(Map<String, Part> form, String key) {
        Part part = form.get(key);
        return part == null ? "" : part.text();
    }

    private static int intOf(String value) {
        try {
            // Blank or non-numeric values read as 0, which page treats as no offset or no limit.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Set<String> strings(JsonArray array) {
        Set<String> set = new HashSet<>();
        if (array != null) {
            array.forEach(e -> set.add(e.getAsString()));
        }
        return set;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject result(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", code);
        reply.addProperty("retMsg", message);
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = result(0, "success");
        reply.add("data", data);
        return reply;
    }

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Path root = folder.toPath();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(root)) {
            for (Path path : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                ZipEntry entry = new ZipEntry(root.relativize(path).toString().replace(File.separatorChar, '/'));
                // Sorted entries with a fixed time give the same bytes for the same folder, so the
                // checksum stays the same from start to start.
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(path));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small ISO media file (ftyp and a movie header of the given length, no tracks). */
    static byte[] mp4(int durationMs) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            // moov box of 116 bytes holding only an mvhd of 108.
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            // Timescale 1000, so the duration field counts milliseconds.
            out.writeInt(1000);
            out.writeInt(durationMs);
            // Rate 1.0 and volume 1.0 in fixed point, then reserved bytes, the unit matrix,
            // pre-defined zeros and next track id 1.
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            for (int value : new int[] {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One request: query parameters, and the body as form fields, multipart parts or text. */
    private static final class Request {
        final String method;

        final Map<String, String> query = new HashMap<>();

        final String contentType;

        final byte[] body;

        private Map<String, Part> form;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    // A pair without = becomes a parameter with an empty value.
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            body = StubServer.readBody(exchange);
        }

        String param(String name) {
            return query.getOrDefault(name, "");
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of a url-encoded or multipart body; repeated names are chained. */
        Map<String, Part> form() {
            if (form != null) {
                return form;
            }
            form = new LinkedHashMap<>();
            if (contentType.startsWith("multipart/")) {
                // Pulls the boundary, quoted or not, out of the header: multipart/form-data;
                // boundary=xyz gives xyz.
                String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
                for (Part part : Part.parse(body, boundary)) {
                    Part first = form.get(part.name);
                    if (first == null) {
                        form.put(part.name, part);
                    } else {
                        while (first.next != null) {
                            first = first.next;
                        }
                        first.next = part;
                    }
                }
            } else {
                for (String pair : text().split("&")) {
                    int eq = pair.indexOf('=');
                    // Pairs with no = or an empty name are skipped.
                    if (eq > 0) {
                        form.put(decode(pair.substring(0, eq)),
                            new Part(null, null, decode(pair.substring(eq + 1)).getBytes(StandardCharsets.UTF_8)));
                    }
                }
            }
            return form;
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    /** A form field or multipart part: its name, the file name if it is a file, its bytes. */
    private static final class Part {
        final String name;

        final String fileName;

        final byte[] data;

        Part next;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }

        static List<Part> parse(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersFrom = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersFrom);
                // The closing --boundary-- has no delimiter after it, so parsing ends there.
                if (next < 0 || headersFrom > body.length) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersFrom);
                String headers = new String(body, headersFrom, headersEnd - headersFrom, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                parts.add(new Part(attribute(headers, "name"), attribute(headers, "filename"), data));
                start = next;
            }
            return parts;
        }

        private static String attribute(String headers, String name) {
            // Requiring ; or space before the name keeps a search for name from matching inside
            // filename=.
            Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
