/*
 * Transcribes a raw PCM recording to text with the remote audio file transcription engine.
 * recognize wraps the PCM data in a WAV file under an app audio directory, submits it as a short
 * recognition task and records the task id with that WAV path in taskMap. The shared aftListener
 * then receives the outcome asynchronously, forwards success or failure to the
 * OnRecognizedCallback and deletes the temporary WAV file. The callback must be set before a
 * result arrives, or the result is only logged.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftEngine;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftListener;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;
import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftSetting;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * api for cloud audio file transcription
 *
 */
@KeepOriginal
public class AftEngine {

    public static final String TAG = AftEngine.class.getSimpleName();

    public final Context context;

    /**
     * Maps each task id returned by shortRecognize to the WAV file created for it, so the listener
     * can delete that file when the task finishes.
     */
    public final Map<String, String> taskMap;

    public final MLRemoteAftEngine mAftEngine;

    public AftEngine.OnRecognizedCallback onRecognizedCallback;

    public AftEngine(Context context) {
        this.context = context;
        this.taskMap = new HashMap<>();
        // The engine is initialized with the context here, before any task can be submitted.
        mAftEngine = MLRemoteAftEngine.getInstance();
        mAftEngine.init(context);
    }

    public void setOnRecognizedCallback(AftEngine.OnRecognizedCallback onRecognizedCallback) {
        this.onRecognizedCallback = onRecognizedCallback;
        // The listener is also registered in recognize, so results are delivered whether or not
        // this setter is called first.
        mAftEngine.setAftListener(aftListener); // 设置转写识别监听器
    }

    /**
     * 语音转文字的功能
     *
     * @param filePath 语音的Path
     */

    public void recognize(String filePath, int sampleRate, int channelCount, int audioFormat, String path) {
        // The WAV name is the caller's fragment appended to the audio directory: path "clip1"
        // gives <audio dir>/clip1.wav. Two tasks given the same fragment write to one file.
        String wavPath = getAudioPath() + path + ".wav";
        PcmCovertWavUtil pcmCovertWavUtil = new PcmCovertWavUtil(sampleRate, channelCount, audioFormat);
        // sampleRate, channelCount and audioFormat describe the raw input and go to the converter
        // that writes the WAV file.
        pcmCovertWavUtil.convertWaveFile(filePath, wavPath);
        mAftEngine.setAftListener(aftListener); // 设置转写识别监听器
        MLRemoteAftSetting setting = new MLRemoteAftSetting.Factory()
                // 设置中文普通话
                .setLanguageCode("zh")
                // 启用标点符号
                .enablePunctuation(true)
                // 设置识别结果包含每个文字的起止时间
                .enableWordTimeOffset(true)
                // 设置识别结果包含每句话的起止时间
                .enableSentenceTimeOffset(true)
                // 获取Setting，构造配置信息
                .create();

        File pcmFile = new File(wavPath);
        Uri uri = Uri.fromFile(pcmFile);
        // The returned task id is the one the listener later receives, so it is the key for
        // finding this WAV path again.
        String taskId = mAftEngine.shortRecognize(uri, setting);
        taskMap.put(taskId,wavPath);
    }

    private String getAudioPath() {
        String path;
        // External app storage is used when it is mounted or not removable; otherwise the internal
        // files directory is used. An "audio" subfolder is created on first use, and the trailing
        // separator lets a file name be appended directly.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalFilesDir("").getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        File file = new File(path, "audio");
        if (!file.exists()) {
            boolean mkdir = file.mkdir();
            Log.d(TAG,"audio file delete:"+mkdir);
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * Makes the same storage choice as getAudioPath, but under the cache directory, and returns a
     * file path named by the current minute.
     */
    public String getAudioCachePath() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir().getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        File file = new File(path, "audio");
        if (!file.exists()) {
            boolean mkdir = file.mkdir();
            Log.d(TAG,"audio file delete:"+mkdir);
        }
        return file.getAbsolutePath() + "/" + generateFileName();
    }

    private String generateFileName() {
        Date currentTime = new Date(System.currentTimeMillis());
        // The yyyyMMddHHmm pattern has minute resolution, so two calls within one minute return
        // the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        return formatter.format(currentTime);
    }


    // 转写识别结果监听器
    public final MLRemoteAftListener aftListener = new MLRemoteAftListener() {
        @Override
        public void onInitComplete(String taskId, Object ext) {
            Log.d(TAG, "MLAftEngine onInitComplete");
        }

        @Override
        public void onUploadProgress(String taskId, double progress, Object ext) {
            // 上传进度回调
            Log.d(TAG, " MLAftEngine onUploadProgress");

        }

        @Override
        public void onEvent(String taskId, int eventName, Object ext) {
            Log.d(TAG, "MLAftEngine onEvent" + eventName);
        }

        // On a result the caller is notified first, then the task's WAV file is deleted and
        // release closes the engine; the taskMap entry is read here, not removed.
        @Override
        public void onResult(String taskId, MLRemoteAftResult result, Object ext) {
            Log.d(TAG, "MLAftEngine onResult taskId is :" + taskId + " ");
            if (onRecognizedCallback != null) {
                onRecognizedCallback.onSuccess(result);
            }
            String wavPath = taskMap.get(taskId);
            if (wavPath != null) {
                File wav = new File(wavPath);
                if (wav.exists()) {
                    boolean deleteWav = wav.delete();
                    Log.d(TAG, "wav file delete:" + deleteWav);
                }
            }
            release();
        }

        // Unlike onResult, this path removes the map entry, deletes the file without an existence
        // check and leaves the engine open.
        @Override
        public void onError(String taskId, int errorCode, String message) {
            // 识别错误回调
            Log.d(TAG, "MLAftEngine onError : " + message + "errorCode, " + errorCode);
            if (onRecognizedCallback != null) {
                onRecognizedCallback.onFail(message);
            }
            String wavPath = taskMap.remove(taskId);
            if (wavPath != null) {
                boolean deleteWav = new File(wavPath).delete();
                Log.d(TAG, "wav file delete:" + deleteWav);
            }
        }
    };

    /**
     * Closes the underlying transcription engine; onResult calls this after every successful
     * result.
     */
    public void release() {
        mAftEngine.close();
    }

    /**
     * Receives each task's outcome: onSuccess gets the raw transcription result and onFail gets
     * the engine's error message.
     */
    public interface OnRecognizedCallback {

        void onFail(String errorMsg);

        void onSuccess(MLRemoteAftResult result);
    }
}
