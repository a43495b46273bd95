/*
 * Supplies the list of TTS voices, either from a chain of cloud calls or from a built-in fallback.
 * init builds one OkHttpClient and starts the chain with the "voice" request. Each fetch method
 * enqueues the next request with a callback given the same provider and listener. The static
 * helpers give that code read and write access to voiceList, languagesCache and languagesChanged.
 * getSpeakers then serves offline voices from voiceList, or parses the online list from
 * languagesCache, falling back to four default voices.
 */
package com.huawei.hms.mlsdk.tts.engine.common;

import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.audio.JsonUtils;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import com.huawei.hms.mlsdk.tts.model.LanguageInfo;
import com.huawei.hms.mlsdk.tts.model.ModuleInfoBean;
import com.huawei.hms.mlsdk.tts.model.SpeakerInfo;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The TTS voices. init asks the cloud, in a chain of calls, for the voice modules of the
 * "voice", "speaker", "model" and "language" sources (offline voices, ModuleInfoBean JSON), then
 * for the online voice list ({"languages":[LanguageInfo...]}). Until an answer came, or when the
 * chain fails, getSpeakers gives the built-in default list.
 */
public class SpeakerProvider {
    public static final String VOICES_PATH = "/v1/tts/voices";

    public static final String LANGUAGES_PATH = "/v1/tts/languages";

    private static final String TAG = "SpeakerProvider";

    /**
     * Returned unmodifiable while no online list is cached, or when the cache fails to parse.
     */
    private static final List<MLTtsSpeaker> DEFAULT_ONLINE = Collections.unmodifiableList(Arrays.asList(
        new MLTtsSpeaker("zh-Hans", "zh-Hans-st-1", "Chinese female voice"),
        new MLTtsSpeaker("zh-Hans", "zh-Hans-st-2", "Chinese male voice"),
        new MLTtsSpeaker("en-US", "en-US-st-1", "English female voice"),
        new MLTtsSpeaker("en-US", "en-US-st-2", "English male voice")));

    /**
     * Fixed at construction; it picks which of the two lists getSpeakers reads.
     */
    private final boolean offline;

    /**
     * Copy-on-write, so getSpeakers can copy it while other threads may add to it through
     * getVoiceList.
     */
    private final List<MLTtsSpeaker> voiceList = new CopyOnWriteArrayList<>();

    /**
     * Raw JSON text that getSpeakers parses as an array of language objects on each call; it stays
     * null until setLanguagesCache stores one.
     */
    private volatile String languagesCache;

    /**
     * Only set through setLanguagesChanged and read through isLanguagesChanged.
     */
    private volatile boolean languagesChanged;

    public SpeakerProvider(boolean offline) {
        this.offline = offline;
    }

    /**
     * Starts the chain of voice list calls; the listener gets onInit(0) when the online list came,
     * onInit(1) when the default list stays in use.
     */
    public void init(VoiceInitListener listener) {
        // A fresh client per init; the fetch helpers take it as a parameter, so the requests of
        // the chain can share it.
        OkHttpClient client = httpClient();
        client.newCall(voicesRequest("voice")).enqueue(new VoiceLoadCallback(this, listener, client));
    }

    /**
     * Speakers of the mode: the offline voices found, or the online list (default list until
     * one came).
     */
    public List<MLTtsSpeaker> getSpeakers() {
        if (offline) {
            // Returns a copy, so callers can change the list without touching voiceList.
            return new ArrayList<>(voiceList);
        }
        String cache = languagesCache;
        if (cache == null) {
            return DEFAULT_ONLINE;
        }
        List<MLTtsSpeaker> speakers = new ArrayList<>();
        try {
            // Example: [{"language":"en-US","speakers":[{"name":"v1","description":"d"}]}] yields
            // one MLTtsSpeaker("en-US","v1","d"); a missing name or description becomes an empty
            // string through optString.
            JSONArray languages = new JSONArray(cache);
            for (int i = 0; i < languages.length(); i++) {
                JSONObject language = languages.getJSONObject(i);
                JSONArray list = JsonUtils.getArray(language, "speakers");
                for (int j = 0; j < list.length(); j++) {
                    JSONObject speaker = list.getJSONObject(j);
                    speakers.add(new MLTtsSpeaker(language.optString("language"), speaker.optString("name"),
                        speaker.optString("description")));
                }
            }
        } catch (org.json.JSONException e) {
            AudioLog.e(TAG, "languages cache parse error: " + e.getMessage());
            // One malformed entry discards the speakers parsed so far and falls back to the
            // defaults.
            return DEFAULT_ONLINE;
        }
        return speakers;
    }

    public boolean isLanguagesChanged() {
        return languagesChanged;
    }

    static OkHttpClient httpClient() {
        return new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    }

    /**
     * A request to the first ML service URL with the ML cloud headers.
     */
    public static Request.Builder newRequest(String path) {
        // Only the first service URL is used; when there is none, DEFAULT_SERVICE_URL is used
        // instead.
        List<String> urls = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(MLApplication.getInstance().getAppContext(), false));
        String base = urls.isEmpty() ? GrsUtils.DEFAULT_SERVICE_URL : urls.get(0);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Request.Builder builder = new Request.Builder().url(base + path);
        for (Map.Entry<String, String> header : new RestHeaders.HeadersBuilder().build().getHeaders().entrySet()) {
            // Headers with null values are skipped because OkHttp rejects a null header value.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /**
     * A GET of VOICES_PATH with the source as a query; for example, source "speaker" gives
     * /v1/tts/voices?source=speaker.
     */
    private static Request voicesRequest(String source) {
        return newRequest(VOICES_PATH + "?source=" + source).get().build();
    }

    public static void fetchVoices(SpeakerProvider provider, VoiceInitListener listener, OkHttpClient client) {
        client.newCall(voicesRequest("speaker")).enqueue(new VoiceSpeakerCallback(provider, listener, client));
    }

    public static void fetchSpeakers(SpeakerProvider provider, VoiceInitListener listener, OkHttpClient client) {
        client.newCall(voicesRequest("model")).enqueue(new VoiceModelCallback(provider, listener, client));
    }

    public static void fetchModels(SpeakerProvider provider, VoiceInitListener listener, OkHttpClient client) {
        client.newCall(voicesRequest("language")).enqueue(new LanguageListCallback(provider, listener, client));
    }

    public static void fetchLanguages(SpeakerProvider provider, VoiceInitListener listener, OkHttpClient client) {
        // This last step sends no source, and it passes the send time instead of the client to its
        // callback.
        client.newCall(newRequest(LANGUAGES_PATH).get().build())
            .enqueue(new VoiceListCallback(provider, listener, System.currentTimeMillis()));
    }

    /**
     * Only logs and reports onInit(1); the cached list and voiceList are left as they are.
     */
    public static void notifyFailure(SpeakerProvider provider, IOException e, VoiceInitListener listener) {
        AudioLog.e(TAG, "Use default List; voice list request failed: " + e.getMessage());
        if (listener != null) {
            listener.onInit(1);
        }
    }

    /**
     * An online list: "languages" without a module name.
     */
    public static boolean isOnlineResponse(SpeakerProvider provider, String result) {
        JSONObject json = JsonUtils.parse(result);
        // A body with "languages" that also has "moduleName" counts as a module response, not as
        // the online list.
        return json.has("languages") && !json.has("moduleName");
    }

    /**
     * kind "online": the body holds a "languages" array; "offline": it also names its module.
     */
    public static boolean isValidResponse(SpeakerProvider provider, String kind, String result) {
        JSONObject json = JsonUtils.parse(result);
        boolean hasLanguages = json.optJSONArray("languages") != null;
        // Example: {"languages":[],"moduleName":"m"} is valid for both kinds, {"languages":[]}
        // only for "online", and a non-array "languages" for neither.
        if ("offline".equals(kind)) {
            return hasLanguages && json.has("moduleName");
        }
        return hasLanguages;
    }

    /**
     * Returns the live list, not a copy, so a caller's additions show in later getSpeakers
     * results.
     */
    public static List<MLTtsSpeaker> getVoiceList(SpeakerProvider provider) {
        return provider.voiceList;
    }

    /**
     * The speakers of a voice module, each with its model size.
     */
    public static List<MLTtsSpeaker> parseOfflineVoices(SpeakerProvider provider, String result) {
        List<MLTtsSpeaker> speakers = new ArrayList<>();
        // A null bean or a null language list gives an empty result, and languages without
        // speakers are skipped.
        ModuleInfoBean module = new EventDataFormatter().fromJson(result, ModuleInfoBean.class);
        if (module == null || module.getLanguages() == null) {
            return speakers;
        }
        for (LanguageInfo language : module.getLanguages()) {
            if (language.getSpeakers() == null) {
                continue;
            }
            for (SpeakerInfo speaker : language.getSpeakers()) {
                MLTtsSpeaker item = new MLTtsSpeaker(language.getLanguage(), speaker.getName(), speaker.getModelSize(),
                    speaker.getDescription());
                // Filters out only speakers already in voiceList, compared by equals. Duplicates
                // within this response all stay, and nothing is added to voiceList here.
                if (!provider.voiceList.contains(item)) {
                    speakers.add(item);
                }
            }
        }
        return speakers;
    }

    public static String getLanguagesCache(SpeakerProvider provider) {
        return provider.languagesCache;
    }

    public static void setLanguagesCache(SpeakerProvider provider, String cache) {
        provider.languagesCache = cache;
    }

    public static void setLanguagesChanged(SpeakerProvider provider, boolean changed) {
        provider.languagesChanged = changed;
    }

    /**
     * Told once the voice list chain ended: 0 the cloud list came, 1 the default list is used.
     */
    public interface VoiceInitListener {
        void onInit(int status);
    }
}
