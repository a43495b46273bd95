/*
 * Keeps cloud models on disk under files/ml_models and records which models are present.
 * downloadModel checks the strategy's device conditions and queries the ML service. It then
 * fetches the file, checks its SHA-256 against the hash in the answer, replaces the old copy,
 * unpacks the file when asked, and records the new config and model name. Config entries are read
 * and written through configManager. The names of downloaded models are kept per model class in a
 * private SharedPreferences file, which getModels reads back. A model counts as present only when
 * its config entries exist and its file is on disk.
 */
package com.huawei.hms.mlsdk.model.download.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.grs.GrsUtils;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.internal.client.rest.RestHeaders;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.common.LogMessageBuilder;
import com.huawei.hms.mlsdk.model.download.common.ModelDownloadCallback;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigStrategyProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads, finds and deletes cloud models. A download asks the ML service about the model
 * (its download strategy's query), fetches the file, checks its SHA-256 against the answer,
 * unpacks it when the file strategy says so, and records it through ModelConfigManager. Files go
 * to files/ml_models/folder-of-the-file-strategy/.
 */
public class ModelDownloadManager {
    private static final String TAG = "MLSDK_MODEL_ModelDownloadManager";

    /**
     * Folder under the app's files directory that holds every model folder.
     */
    private static final String MODELS_ROOT = "ml_models";

    /**
     * SharedPreferences file that maps each model class name to the set of its downloaded model
     * names.
     */
    private static final String MODEL_NAMES_PREF = "com.huawei.hms.ml.model.download.models";

    /**
     * Content type of the model query body posted in query.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;

    private final ModelConfigManager configManager;

    /**
     * One client serves both the query and the file download; a read may stall up to 60 seconds
     * before it fails.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build();

    public ModelDownloadManager(Context context) {
        this.context = context;
        // configManager gets only a weak reference to the context, while this object keeps a
        // strong one in context.
        this.configManager = new ModelConfigManager(new WeakReference<>(context), new ModelConfigStrategyProvider());
    }

    /**
     * Downloads the model unless the newest version is already in place.
     *
     * @return null
     * @throws MLException when a condition of the strategy is not met, the query or the download
     *     fails, or the file does not match its hash
     */
    public Void downloadModel(MLRemoteModel model, MLModelDownloadStrategy strategy, MLModelDownloadListener listener)
        throws MLException {
        checkConditions(strategy);
        ModelResponse response = query(model, strategy);
        String downloadUrl = model.getDownloadStrategy().getDownloadUrl(response);
        // A failed query, or an answer that names no download address, goes to the strategy, whose
        // handleRequestFail is declared to throw the matching MLException.
        if (!response.isSuccessful() || TextUtils.isEmpty(downloadUrl)) {
            model.getDownloadStrategy().handleRequestFail(response);
        }
        // The stored entries decide two things: whether the copy on disk is already current, and
        // which old file is removed once the new one passes its hash check.
        Map<String, String> existing = configManager.getExistingConfig(model);
        // Skips the download only when entries exist, their file is still on disk and
        // configManager reports no newer version; a missing file forces a fresh download even when
        // the version matches.
        if (existing != null && !existing.isEmpty() && modelFile(model, existing).exists()
            && !configManager.isVersionUpdateNeeded(model, response, existing)) {
            SmartLog.i(TAG, "model is up to date: " + model.getModelName());
            return null;
        }
        // mkdirs creates any missing parents, and the download stops only when the folder still
        // cannot be made.
        File folder = new File(modelsRoot(), model.getFileStrategy().getModelFolderPath(model));
        if (!folder.exists() && !folder.mkdirs()) {
            throw new MLException("create model folder failed", MLException.INTERNAL);
        }
        String fileName = model.getDownloadStrategy().getModelFileName(response);
        File download = new File(folder, fileName);
        HttpDownloadListener downloadListener = new HttpDownloadListener(listener);
        fetch(model.getModelName(), downloadUrl, download, downloadListener);
        File file = downloadListener.getModelFile();
        // A null file from the listener means fetch produced no model file, and the download
        // fails.
        if (file == null) {
            throw new MLException("Download model failed", MLException.INTERNAL);
        }
        // The lowercase hex hash is compared case-insensitively with the hash from the answer;
        // when the answer gives no hash, the check is skipped.
        String currentHash = sha256(file);
        String originHash = configManager.getOriginHash(model, response);
        if (originHash != null && !originHash.equalsIgnoreCase(currentHash)) {
            // The unverified file is removed before throwing, and the old model is untouched
            // because it is deleted only after this check.
            deleteRecursively(file);
            throw new MLException("model file hash mismatch", MLException.INTERNAL);
        }
        // The old copy is removed only now, so a failed download or hash check leaves the previous
        // model usable.
        if (existing != null && !existing.isEmpty()) {
            deleteRecursively(modelFile(model, existing));
        }
        // A zipped model is unpacked into the folder named by getModelFilePath(model, fileName),
        // then the archive is deleted, so only the unpacked contents remain.
        if (model.getFileStrategy().isNeedUnCompress()) {
            File target = new File(folder, model.getFileStrategy().getModelFilePath(model, fileName));
            unzip(file, target);
            deleteRecursively(file);
        }
        // Config and the remembered name are written last; every earlier failure throws first, so
        // they are recorded only for a verified file.
        configManager.addConfig(model, currentHash, response);
        rememberModel(model, true);
        SmartLog.i(TAG, "model downloaded: " + model.getDownloadStrategy().getHaField(response));
        return null;
    }

    /**
     * The model's file or folder on disk.
     *
     * @throws MLException when the model is not downloaded
     */
    public File getRecentModelFile(MLRemoteModel model) throws MLException {
        // Throws NO_FOUND in two cases: no config entries, or entries whose file has gone from
        // disk.
        Map<String, String> existing = configManager.getExistingConfig(model);
        if (existing == null || existing.isEmpty()) {
            throw new MLException("model not downloaded: " + model.getModelName(), MLException.NO_FOUND);
        }
        File file = modelFile(model, existing);
        if (!file.exists()) {
            throw new MLException("model file missing: " + model.getModelName(), MLException.NO_FOUND);
        }
        return file;
    }

    public Boolean isModelExist(MLRemoteModel model) {
        Map<String, String> existing = configManager.getExistingConfig(model);
        // Needs both stored entries and the file on disk.
        return existing != null && !existing.isEmpty() && modelFile(model, existing).exists();
    }

    public Void deleteModel(MLRemoteModel model) {
        // Deletes the file or folder, then the config entries and the remembered name; with no
        // entries only the last two steps run.
        Map<String, String> existing = configManager.getExistingConfig(model);
        if (existing != null && !existing.isEmpty()) {
            deleteRecursively(modelFile(model, existing));
        }
        configManager.deleteConfig(model);
        rememberModel(model, false);
        return null;
    }

    /**
     * The downloaded models of a class, made through its nested Factory(String).
     */
    public <T extends MLRemoteModel> Set<T> getModels(Class<T> cls) {
        Set<T> models = new HashSet<>();
        // Names are stored under the class's full name by rememberModel. Each name is rebuilt
        // through create and kept only while its file still exists, so stale names are skipped but
        // not removed.
        Set<String> names = prefs().getStringSet(cls.getName(), new HashSet<String>());
        for (String name : names) {
            T model = create(cls, name);
            if (model != null && isModelExist(model)) {
                models.add(model);
            }
        }
        return models;
    }

    private <T extends MLRemoteModel> T create(Class<T> cls, String name) {
        try {
            // For a class a.b.Model this loads a.b.Model$Factory, builds it with the model name
            // and calls its no-argument create(). Any reflection failure or wrong result type is
            // logged and yields null.
            Class<?> factory = Class.forName(cls.getName() + "$Factory");
            Object instance = factory.getConstructor(String.class).newInstance(name);
            return cls.cast(factory.getMethod("create").invoke(instance));
        } catch (ReflectiveOperationException | ClassCastException e) {
            SmartLog.e(TAG, "cannot create model " + name + ": " + e.getMessage());
            return null;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(MODEL_NAMES_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two updates from this instance cannot overwrite each other's
     * read-modify-write of the same set.
     */
    private synchronized void rememberModel(MLRemoteModel model, boolean add) {
        String key = model.getClass().getName();
        // Copied because the SharedPreferences contract forbids changing the set that getStringSet
        // returns in place.
        Set<String> names = new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
        if (add) {
            names.add(model.getModelName());
        } else {
            names.remove(model.getModelName());
        }
        // commit writes synchronously, so the set is stored before the method returns.
        prefs().edit().putStringSet(key, names).commit();
    }

    private File modelsRoot() {
        return new File(context.getFilesDir(), MODELS_ROOT);
    }

    /**
     * Path of a stored model: the root, then the strategy's folder, then the name the strategy
     * derives from the stored config entries.
     */
    private File modelFile(MLRemoteModel model, Map<String, String> config) {
        File folder = new File(modelsRoot(), model.getFileStrategy().getModelFolderPath(model));
        return new File(folder, model.getFileStrategy().getModelFilePath(model, config));
    }

    private void checkConditions(MLModelDownloadStrategy strategy) throws MLException {
        // Each check runs only when the strategy asks for it, in the order Wi-Fi, charging, idle,
        // and the first unmet one throws INTERNAL.
        if (strategy.isWifiNeed()) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Needs an active network that is Wi-Fi and connected; no connectivity service or no
            // active network counts as not on Wi-Fi.
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI || !info.isConnected()) {
                throw new MLException("Wi-Fi is required to download the model", MLException.INTERNAL);
            }
        }
        if (strategy.isChargingNeed()) {
            // A null receiver returns the sticky battery broadcast without registering anything.
            // EXTRA_PLUGGED is 0 on battery, and a missing broadcast is treated the same way.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (plugged == 0) {
                throw new MLException("charging is required to download the model", MLException.INTERNAL);
            }
        }
        if (strategy.isDeviceIdleNeed()) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null || !pm.isDeviceIdleMode()) {
                throw new MLException("device idle is required to download the model", MLException.INTERNAL);
            }
        }
    }

    private ModelResponse query(MLRemoteModel model, MLModelDownloadStrategy strategy) throws MLException {
        // Service base addresses are tried in order, with the same body for each.
        List<String> urls = GrsUtils.addHttpsHeaders(GrsUtils.getUrls(context, false));
        String body = model.getDownloadStrategy().getRequestBody(model);
        IOException last = null;
        for (String base : urls) {
            // A trailing slash is cut from the base before the strategy's path is appended, so a
            // base with or without one slash gives the same URL.
            String url = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base)
                + model.getDownloadStrategy().getRequestUrl();
            Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
            // Common REST headers are copied, and entries with null values are skipped.
            for (Map.Entry<String, String> header : new RestHeaders.HeadersBuilder().build().getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // The region code is sent only when the strategy sets one.
            if (strategy.getRegionCode() != null) {
                builder.header("X-Country-Code", strategy.getRegionCode());
            }
            try {
                // Any HTTP answer, even an error status, is returned at once for downloadModel to
                // judge; only an IOException moves on to the next address.
                return new ModelResponse(client.newCall(builder.build()).execute());
            } catch (IOException e) {
                SmartLog.e(TAG, "query model failed: " + e.getMessage());
                last = e;
            }
        }
        // Reached when every address failed or there was none; the message carries the last error
        // if there was one.
        throw new MLException("query model failed: " + (last == null ? "no service url" : last.getMessage()),
            MLException.INTERNAL);
    }

    private void fetch(String modelName, String url, File target, ModelDownloadCallback callback) {
        // The GET is queued with OkHttp's enqueue, whose callbacks run on OkHttp's own threads;
        // the outcome reaches the caller only through callback.
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(modelName, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or an empty body is reported as a failure with the HTTP
                    // code, and nothing is written.
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(modelName, new IOException("download http " + response.code()));
                        return;
                    }
                    // contentLength is -1 when the server gives no length, and that value is
                    // passed on as the total in every progress report.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        for (int count; (count = in.read(buffer)) != -1;) {
                            out.write(buffer, 0, count);
                            done += count;
                            // Progress is reported after each chunk of up to 8192 bytes; with full
                            // reads, a 20000-byte file reports 8192, 16384, then 20000.
                            callback.onProgress(done, total);
                        }
                    }
                    callback.onComplete(modelName, target);
                } catch (IOException e) {
                    // A partial file is deleted before the failure is reported.
                    deleteRecursively(target);
                    callback.onFailure(modelName, e);
                }
            }
        });
    }

    private static String sha256(File file) throws MLException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1;) {
                digest.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps leading zeros, so each of the 32 digest bytes gives two hex digits,
                // 64 characters in all; the byte 0x0a becomes "0a", not "a".
                sb.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new MLException("hash model file failed: " + e.getMessage(), MLException.INTERNAL);
        }
    }

    /**
     * Unpacks every entry below target and makes folders as needed. On a read or write error, the
     * whole target is removed and an INTERNAL MLException is thrown.
     */
    private static void unzip(File zip, File target) throws MLException {
        if (!target.exists() && !target.mkdirs()) {
            throw new MLException("create model folder failed", MLException.INTERNAL);
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read on a ZipInputStream stops at the end of the current entry, so this loop
                    // copies one entry only.
                    for (int count; (count = in.read(buffer)) != -1;) {
                        os.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            deleteRecursively(target);
            throw new MLException("unzip model failed: " + e.getMessage(), MLException.INTERNAL);
        }
    }

    /**
     * Children are removed first because File.delete fails on a non-empty folder. listFiles gives
     * null for a plain or missing file, which ends the recursion. Failures are only logged.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            SmartLog.e(TAG, LogMessageBuilder.create("delete failed: ").append(file.getName()).toString());
        }
    }
}
