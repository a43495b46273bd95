/*
 * Persists per-model download records in SharedPreferences and answers questions about them. Each
 * method first asks the strategy provider for the model's ModelConfigManagerStrategy. That
 * strategy names the preferences file, chooses which keys to write or remove, and makes the update
 * decisions that this class only forwards. The context is held weakly, so each storage method
 * checks it first and returns false or null once it is gone.
 */
package com.huawei.hms.mlsdk.model.download.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.common.LogMessageBuilder;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigStrategyProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelConfigManager {

    /**
     * Prepended to every strategy file name. All four storage methods must combine the two the
     * same way to reach the same preferences file.
     */
    private static final String CONFIG_FILE_NAME_PRE = "com.huawei.hms.ml.model.download.";

    public ModelConfigStrategyProvider strategyFactory;

    /**
     * Weak, so this manager does not keep the context alive. Once the reference is cleared,
     * addConfig and deleteConfig return false and both getters return null.
     */
    public WeakReference<Context> contextRef;

    public ModelConfigManager(WeakReference<Context> contextRef, ModelConfigStrategyProvider strategyFactory) {
        this.contextRef = contextRef;
        this.strategyFactory = strategyFactory;
    }

    public boolean addConfig(MLRemoteModel model, String hash, ModelResponse response) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);
        String configFileName = strategy.getConfigFileName(model);

        SmartLog.d("MLSDK_MODEL_ModelConfigManager", "addConfig configFileName: " + CONFIG_FILE_NAME_PRE + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e("MLSDK_MODEL_ModelConfigManager", "addConfig context is invaild");
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(CONFIG_FILE_NAME_PRE + configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The strategy decides which key/value pairs the hash and the server response become.
        // Existing keys outside this map keep their old values.
        Map<String, String> addConfigItem = strategy.getAddConfigItem(model, hash, response);
        for (Map.Entry<String, String> entry : addConfigItem.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
            SmartLog.d("MLSDK_MODEL_ModelConfigManager", "key: " + entry.getKey() + " value: " + entry.getValue());
        }
        // commit writes synchronously, so the edit is applied before true is returned.
        editor.commit();
        return true;
    }

    public Map<String, String> getAllConfig(MLRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);
        // Builds the same prefixed name that the other methods form by string concatenation.
        String configFileName = LogMessageBuilder.create(CONFIG_FILE_NAME_PRE)
            .append(strategy.getConfigFileName(model)).toString();

        SmartLog.i("MLSDK_MODEL_ModelConfigManager", "getAllConfig: " + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e("MLSDK_MODEL_ModelConfigManager", "getAllConfig context is invaild");
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        // Returns every stored entry, not only the strategy's keys, as a read-only map. The
        // unchecked cast treats every value as a String.
        return Collections.unmodifiableMap((Map<String, String>) pref.getAll());
    }

    public Map<String, String> getExistingConfig(MLRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);
        String configFileName = strategy.getConfigFileName(model);
        // The key list that deleteConfig removes also decides which entries are read here.
        List<String> keys = strategy.getDeleteConfigItem(model);

        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e("MLSDK_MODEL_ModelConfigManager", "isModelExist context is invaild");
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(CONFIG_FILE_NAME_PRE + configFileName, Context.MODE_PRIVATE);
        Map<String, String> config = new HashMap<>();
        for (String key : keys) {
            String value = pref.getString(key, "");
            // A missing key comes back as the empty default and is skipped. The result therefore
            // holds only non-empty values, and it is an empty map, not null, when nothing is
            // stored.
            if (value == null || value.isEmpty()) {
                continue;
            }
            config.put(key, value);
        }
        return config;
    }

    public boolean deleteConfig(MLRemoteModel model) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);
        String configFileName = strategy.getConfigFileName(model);

        SmartLog.d("MLSDK_MODEL_ModelConfigManager", "deleteConfig configFileName: " + CONFIG_FILE_NAME_PRE + configFileName);
        Context context = contextRef.get();
        if (context == null) {
            SmartLog.e("MLSDK_MODEL_ModelConfigManager", "deleteConfig context is invaild");
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(CONFIG_FILE_NAME_PRE + configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Only the strategy's keys are removed; the preferences file and any other keys remain.
        List<String> keys = strategy.getDeleteConfigItem(model);
        for (String key : keys) {
            editor.remove(key);
            SmartLog.d("MLSDK_MODEL_ModelConfigManager", "delete: " + key);
        }
        editor.commit();
        return true;
    }

    /**
     * Pure delegation to the strategy, as are isFileUpdateNeeded and getOriginHash.
     */
    public boolean isVersionUpdateNeeded(MLRemoteModel model, ModelResponse remoteConfig, Map<String, String> localConfig) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);

        return strategy.isModelVersionNeedUpdated(model, remoteConfig, localConfig);
    }

    public boolean isFileUpdateNeeded(MLRemoteModel model, Map<String, String> localConfig) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);

        return strategy.isModelFileNeedUpdate(model, localConfig);
    }

    public String getOriginHash(MLRemoteModel model, ModelResponse remoteConfig) {
        ModelConfigManagerStrategy strategy = strategyFactory.getStrategy(model);

        return strategy.getOriginHash(model, remoteConfig);
    }
}
