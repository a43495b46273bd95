/*
 * Wraps an MLTtsEngine in online synthesis mode and saves each synthesis task as a WAV file. Both
 * constructors run initTts, which creates the engine and registers a callback. That callback
 * appends every audio fragment to a per-task .pcm file in the cache audio folder. On event 7 it
 * converts that file into a .wav in the files audio folder and reports the path through
 * OnTtsCallback.onSuccess. The callback keeps the current task id and file names in its own fields
 * for the engine's lifetime.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsCallback;
import com.huawei.hms.mlsdk.tts.MLTtsConfig;
import com.huawei.hms.mlsdk.tts.MLTtsEngine;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * tts engine, saves synthesized audio as wav files
 *
 */
public class TtsEngine {
    public static final String TAG = TtsEngine.class.getSimpleName();

    public static final float TTS_SPEED = 1.0f;
    public static final float TTS_VOLUME = 1.0f;

    /**
     * These values describe the headerless pcm cached for a task and are handed to
     * PcmCovertWavUtil when that pcm becomes a WAV file, so the output is declared as 16000 Hz
     * mono.
     */
    public static final int AUDIO_RATE = 16000;
    public static final int AUDIO_CHANNEL_COUNT = 1;
    public static final int AUDIO_FORMAT = 2;

    /**
     * Optional listener; every call site in this class checks it for null, so leaving it unset
     * only silences the reports.
     */
    public OnTtsCallback onTtsCallback;

    public MLTtsEngine mlTtsEngine;

    /**
     * Field initialisers run before a constructor body, so the Context constructor replaces this
     * default; both folder helpers resolve their paths against it.
     */
    public Context context = HuaweiVideoEditor.getContext();

    /**
     * constructor
     */
    public TtsEngine() {
        initTts();
    }

    /**
     * constructor
     */
    public TtsEngine(Context context) {
        this.context = context;
        initTts();
    }

    /**
     * set call back
     *
     * @param onTtsCallback call back
     */
    public void setOnTtsCallback(OnTtsCallback onTtsCallback) {
        this.onTtsCallback = onTtsCallback;
    }

    /**
     * obtain speaker
     *
     * @return speaker list
     */
    public List<MLTtsSpeaker> getTtsSpeaker() {
        // Returns an empty list instead of null, both when the engine is missing and when it
        // reports no speakers.
        if (mlTtsEngine == null) {
            SmartLog.e(TAG, "TTS engine is null");
            return new ArrayList<>();
        }

        List<MLTtsSpeaker> speakerList = mlTtsEngine.getSpeakers();
        if (speakerList == null) {
            SmartLog.e(TAG, "TTS speaker is empty");
            return new ArrayList<>();
        }

        return mlTtsEngine.getSpeakers();
    }

    /**
     * update tts config
     *
     * @param speaker speaker
     */
    public void updateTtsConfig(MLTtsSpeaker speaker) {
        // A fresh config is built on each call, so online mode is set again together with the
        // speaker's name and language and the fixed 1.0 volume and speed; speaker must be
        // non-null.
        MLTtsConfig mlConfigs = new MLTtsConfig();
        mlConfigs.setSynthesizeMode("online");
        mlConfigs.setPerson(speaker.getName()).setLanguage(speaker.getLanguage()).setVolume(TTS_VOLUME).setSpeed(TTS_SPEED);
        mlTtsEngine.updateConfig(mlConfigs);
    }

    /**
     * pause
     */
    public void pause() {
        // With no engine, the failure goes to the listener with an empty task id instead of being
        // thrown.
        if (mlTtsEngine == null) {
            if (onTtsCallback != null) {
                onTtsCallback.onError("", "pause fail, tts engine is destroy");
            }
            SmartLog.e(TAG, "TTS engine is null");
            return;
        }
        mlTtsEngine.pause();
    }

    /**
     * start speak
     *
     * @param ttsText content
     * @return result
     */
    public String speakText(String ttsText) {
        SmartLog.d(TAG, "begin to speak");
        // Returns the engine's result string unchanged; the audio itself arrives later through the
        // callback registered in initTts.
        return mlTtsEngine.speak(ttsText, 5);
    }

    private void initTts() {
        MLTtsConfig mlConfigs = new MLTtsConfig();
        mlConfigs.setSynthesizeMode("online");
        mlTtsEngine = new MLTtsEngine(mlConfigs);

        mlTtsEngine.setTtsCallback(new MLTtsCallback() {
            // Starts empty, so the first fragment of any task with a non-empty id switches the
            // file names below; the two names start as just the prefix.
            public String task = "";
            public String cacheFilePath = "audio_" + task;
            public String audioFilePath = "audio_" + task;

            @Override
            public void onError(String taskId, MLTtsError err) {
                if (onTtsCallback != null) {
                    onTtsCallback.onError(taskId, err.getErrorMsg());
                }
            }

            @Override
            public void onWarn(String taskId, MLTtsWarn warn) {
            }

            @Override
            public void onRangeStart(String taskId, int start, int end) {
            }

            @Override
            public void onAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int offset,
                Pair<Integer, Integer> range, Bundle bundle) {
                // Names change only when the task id changes: for task "abc" they become
                // audio_abc.pcm and audio_abc.wav, and later fragments of that task append to the
                // same pcm.
                if (!task.equals(taskId)) {
                    task = taskId;
                    cacheFilePath = "audio_" + task + ".pcm";
                    audioFilePath = "audio_" + task + ".wav";
                }
                writeByteToFile(audioFragment.getAudioData(), getAudioCachePath() + cacheFilePath);
            }

            @Override
            public void onEvent(String taskId, int eventId, Bundle bundle) {
                // Event 1 is forwarded to the listener as onStart; only events 1 and 7 lead to any
                // action.
                if (eventId == 1) {
                    if (onTtsCallback != null) {
                        onTtsCallback.onStart(taskId);
                    }
                } else if (eventId == 7) {
                    // synthesis finished: convert the cached pcm data into a wav file
                    PcmCovertWavUtil pcmCovertWavUtil = new PcmCovertWavUtil(AUDIO_RATE, AUDIO_CHANNEL_COUNT,
                        AUDIO_FORMAT);
                    // The pcm and wav names come from the callback fields, that is, from the last
                    // task that delivered audio, not from this event's taskId.
                    pcmCovertWavUtil.convertWaveFile(getAudioCachePath() + cacheFilePath,
                        getAudioPath() + audioFilePath);
                    SmartLog.d(TAG, "tts audio file save success " + getAudioPath() + audioFilePath);
                    if (onTtsCallback != null) {
                        onTtsCallback.onSuccess(taskId, getAudioPath() + audioFilePath);
                    }
                }
            }
        });
    }

    /**
     * Uses external app storage when it is mounted or not removable, and internal files storage
     * otherwise. It creates an audio subfolder if missing and ends the path with a slash so a name
     * can be appended, as in .../audio/ + audio_abc.wav.
     */
    private String getAudioPath() {
        String audioRootPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
            audioRootPath = context.getExternalFilesDir("").getAbsolutePath();
        } else {
            audioRootPath = context.getFilesDir().getAbsolutePath();
        }

        File audioFile = new File(audioRootPath, "audio");
        if (!audioFile.exists()) {
            boolean ret = audioFile.mkdir();
            Log.d(TAG, "audio file create:" + ret);
        }
        return audioFile.getAbsolutePath() + "/";
    }

    /**
     * Same storage choice as getAudioPath but on the cache side, giving the folder for the
     * intermediate pcm files.
     */
    private String getAudioCachePath() {
        String audioRootPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
            audioRootPath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            audioRootPath = context.getFilesDir().getAbsolutePath();
        }

        File audioFile = new File(audioRootPath, "audio");
        if (!audioFile.exists()) {
            boolean ret = audioFile.mkdir();
            Log.d(TAG, "audio file create:" + ret);
        }
        return audioFile.getAbsolutePath() + "/";
    }

    /**
     * Read-write mode creates a missing file; seeking to its length makes every write an append.
     * Failures are only logged, and the file is closed in every case.
     */
    private void writeByteToFile(byte[] content, String strFilePath) {
        File file = new File(strFilePath);
        RandomAccessFile randomFile = null;
        try {
            randomFile = new RandomAccessFile(file, "rw");
            long fileLength = file.length();
            randomFile.seek(fileLength);
            randomFile.write(content);
        } catch (IOException e) {
            SmartLog.e(TAG, "writeByteToFile fail " + e.getMessage());
        } finally {
            try {
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "writeByteToFile close IO fail " + e.getMessage());
            }
        }
    }

    /**
     * call back
     */
    public interface OnTtsCallback {
        /**
         * start
         *
         * @param taskId task id
         */
        void onStart(String taskId);

        /**
         * error call back
         *
         * @param taskId task id
         * @param errMsg err msg
         */
        void onError(String taskId, String errMsg);

        /**
         * success call back
         *
         * @param taskId task id
         * @param audioFilePath audio file path
         */
        void onSuccess(String taskId, String audioFilePath);
    }
}
