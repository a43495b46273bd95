/*
 * Wraps a synthesis controller behind a public text-to-speech API. The constructor reads the
 * synthesize mode, builds the controller with the callback below and starts it. After that, speak,
 * pause, resume, stop, volume and config calls are forwarded to the controller. Progress comes
 * back through the controller's callback, which logs each event, hands it to the listener set by
 * setTtsCallback and, for some events, files a report keyed by task ID. The mode string kept in
 * ttsMode decides whether language names are compared in lower case.
 */
package com.huawei.hms.mlsdk.tts;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.audio.ReportManager;
import com.huawei.hms.mlsdk.audio.SynthesisController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Text To Speech Engine.
 *
 * 本类提供文本转语音相关方法。
 * 初次使用需要调用{@link #MLTtsEngine(MLTtsConfig)}创建MLTtsEngine实例，如 {@code MLTtsEngine mlTtsEngine = new MLTtsEngine(MLTtsConfig);}。
 * MLTtsConfig是对TTS相关配置的封装。
 */
public class MLTtsEngine {
    public static final String TAG = "MLTtsEngine";

    /**
     * 队列尾部追加任务
     */
    public static final int QUEUE_APPEND = 0;

    /**
     * 打断正在朗读模式
     */
    public static final int QUEUE_FLUSH = 1;

    /**
     * Read on every dispatch rather than captured, so it may be set or replaced at any time; while
     * it is null, callback events are dropped and the reports tied to them are skipped as well.
     */
    public MLTtsCallback mOnProgressListener;

    /**
     * Set once in the constructor; only the value "offline" changes behaviour here, and
     * updateConfig does not touch it.
     */
    public String ttsMode;

    /**
     * 不播放音频，回调音频数据模式
     */
    public static final int EXTERNAL_PLAYBACK = 2;

    /**
     * 打开输出流
     */
    public static final int OPEN_STREAM = 4;

    /**
     * Every method first requires a listener and a non-null task ID. It then either forwards to a
     * dedicated listener method or calls onEvent with a code: start 1, resume 2, pause 3, stop 4,
     * synthesis start 5, synthesis end 6, synthesis complete 7.
     */
    public SynthesisController.Callback callback = new SynthesisController.Callback() {
        @Override
        public void onDispatchAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int progress,
                                             Pair<Integer, Integer> range, Bundle bundle) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onAudioAvailable, data["
                        + audioFragment.getAudioData().length + "], offset[" + progress + "], textStart["
                        + range.first + "], textEnd[" + range.second + "]");
                mOnProgressListener.onAudioAvailable(taskId, audioFragment, progress, range, bundle);
            }
        }

        @Override
        public void onDispatchError(String taskId, MLTtsError error) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchError["
                        + error.getErrorId() + "] ;");
                mOnProgressListener.onError(taskId, error);
                // The error's toString text goes into the report as errMsg under report code 6.
                Bundle bundle = new Bundle();
                bundle.putString("errMsg", error.toString());
                ReportManager.getInstance().report(taskId, 6, bundle);
            }
        }

        @Override
        public void onDispatchPause(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchPause;");
                mOnProgressListener.onEvent(taskId, 3, null);
            }
        }

        @Override
        public void onDispatchRangeStart(String taskId, int start, int end) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchRangestart["
                        + start + "," + end + "];");
                mOnProgressListener.onRangeStart(taskId, start, end);
            }
        }

        @Override
        public void onDispatchResume(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchResume;");
                mOnProgressListener.onEvent(taskId, 2, null);
            }
        }

        @Override
        public void onDispatchStart(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchStart;");
                mOnProgressListener.onEvent(taskId, 1, null);
                Bundle bundle = new Bundle();
                ReportManager.getInstance().report(taskId, 3, bundle);
            }
        }

        @Override
        public void onDispatchStop(String taskId, boolean interrupted) {
            if (mOnProgressListener != null && taskId != null) {
                Bundle bundle = new Bundle();
                // The interrupted flag reaches the listener inside the bundle, not as a separate
                // argument.
                bundle.putBoolean("interrupted", interrupted);
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchStop; interrupted["
                        + interrupted + "]");
                mOnProgressListener.onEvent(taskId, 4, bundle);
            }
        }

        @Override
        public void onDispatchSynthesisComplete(String taskId, boolean interrupted) {
            if (mOnProgressListener != null && taskId != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("interrupted", interrupted);
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisComplete; interrupted[" + interrupted + "]");
                mOnProgressListener.onEvent(taskId, 7, bundle);
                Bundle reportBundle = new Bundle();
                // The report result is the inverse of interrupted, so a run that was not
                // interrupted reports true; finish for the task is called only after this last
                // report.
                reportBundle.putBoolean("result", !interrupted);
                ReportManager.getInstance().report(taskId, 5, reportBundle);
                ReportManager.getInstance().finish(taskId);
            }
        }

        @Override
        public void onDispatchSynthesisEnd(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisEnd");
                mOnProgressListener.onEvent(taskId, 6, null);
                Bundle bundle = new Bundle();
                ReportManager.getInstance().report(taskId, 2, bundle);
            }
        }

        @Override
        public void onDispatchSynthesisStart(String taskId) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchSynthesisStart");
                mOnProgressListener.onEvent(taskId, 5, null);
                Bundle bundle = new Bundle();
                ReportManager.getInstance().report(taskId, 1, bundle);
            }
        }

        @Override
        public void onDispatchWarn(String taskId, MLTtsWarn warn) {
            if (mOnProgressListener != null && taskId != null) {
                AudioLog.d(TAG, "CALLBACK:[" + taskId + "] onDispatchWarn[" + warn + "];");
                mOnProgressListener.onWarn(taskId, warn);
            }
        }
    };

    public SynthesisController synthesisController;

    /**
     * 创建TTS引擎实例并启动合成控制器。
     *
     * @param ttsConfig 功能描述：创建MLTtsEngine对象时的配置信息
     */
    public MLTtsEngine(MLTtsConfig ttsConfig) {
        AudioLog.d("MLTtsEngine", "API:create instance [" + this + "] Version:[2.2.0.300]");
        // Must be assigned before isOfflineMode is consulted; a null mode compares unequal to
        // "offline" under TextUtils.equals and takes the online branch.
        ttsMode = ttsConfig.getSynthesizeMode();
        if (isOfflineMode()) {
            // Inside this branch isOfflineMode is true, so the three-argument constructor always
            // receives true as its flag.
            synthesisController = new SynthesisController(callback, ttsConfig, isOfflineMode());
        } else {
            synthesisController = new SynthesisController(callback, ttsConfig);
        }
        // Runs last, once the controller already holds both the callback and the config.
        startup();
    }

    private boolean isOfflineMode() {
        return TextUtils.equals(ttsMode, "offline");
    }

    private void startup() {
        synthesisController.start();
    }

    /**
     * 获取支持的语言
     *
     * @return List
     */
    public List<String> getLanguages() {
        List<MLTtsSpeaker> speakers = getSpeakers();
        Set<String> languageSet = new LinkedHashSet<>();
        if (speakers.size() > 0) {
            for (MLTtsSpeaker mlTtsSpeaker : speakers) {
                // LinkedHashSet drops duplicates but keeps first-seen order; in offline mode names
                // are lowercased first, so speakers tagged en-US and EN-us yield a single entry,
                // en-us.
                languageSet.add(isOfflineMode() ? mlTtsSpeaker.getLanguage().toLowerCase(Locale.ENGLISH) : mlTtsSpeaker.getLanguage());
            }
        }
        return new ArrayList<>(languageSet);
    }

    /**
     * 根据语言，获取对应语言的发音人列表
     *
     * @param language lang
     * @return the List
     */
    public List<MLTtsSpeaker> getSpeaker(String language) {
        if (isOfflineMode()) {
            // Offline lookups ignore case because this argument and each speaker's language are
            // both lowercased with an English locale, the same way getLanguages does it.
            language = language.toLowerCase(Locale.ENGLISH);
        }
        List<MLTtsSpeaker> speakers = getSpeakers();
        List<MLTtsSpeaker> speakerList = new ArrayList<>();
        if (speakers.isEmpty() || TextUtils.isEmpty(language)) {
            return speakerList;
        }
        // getLanguages builds its own copy of the speaker list; an unknown language returns the
        // empty list here, otherwise the loop keeps every speaker whose language matches.
        List<String> languages = getLanguages();
        if (languages.isEmpty() || !languages.contains(language)) {
            return speakerList;
        }
        for (MLTtsSpeaker mlTtsSpeaker : speakers) {
            if (TextUtils.equals(language, isOfflineMode() ? mlTtsSpeaker.getLanguage().toLowerCase(Locale.ENGLISH) : mlTtsSpeaker.getLanguage())) {
                speakerList.add(mlTtsSpeaker);
            }
        }
        return speakerList;
    }

    /**
     * 获取支持的发音人
     *
     * @return the List
     */
    public List<MLTtsSpeaker> getSpeakers() {
        // Wraps the controller's list in a new ArrayList, so callers can add or remove entries
        // without changing the controller's list.
        return new ArrayList<>(synthesisController.getSpeakers());
    }

    /**
     * 查询指定语言的支持情况
     *
     * @param language 输入语言
     * @return 返回语言支持情况
     */
    public int isLanguageAvailable(String language) {
        return synthesisController.checkLanguage(language);
    }

    /**
     *  暂停
     */
    public void pause() {
        AudioLog.d(TAG, "[" + this + "] API:pause");
        synthesisController.pause();
    }

    /**
     * 继续播放，使用pause()暂停语音合成后，该接口才有效
     */
    public void resume() {
        AudioLog.d(TAG, "[" + this + "] API:resume");
        synthesisController.resume();
    }

    /**
     * 调整音轨音量
     *
     * volume换算为毫贝(mB)：volume<=0时为-10000，volume>=100时为10000，其余为volume*100。
     *
     * @param volume 音量，范围0-100。
     */
    public void setPlayerVolume(int volume) {
        int mB;
        // For example 37 becomes 3700 and 250 is held at 10000.
        if (volume <= 0) {
            mB = -10000;
        } else if (volume >= 100) {
            mB = 10000;
        } else {
            mB = volume * 100;
        }
        AudioLog.d(TAG, "AudioTrack Volume:" + volume + "分贝(mB)");
        // Unlike the other API methods, this one checks the controller for null before using it.
        if (null != synthesisController) {
            synthesisController.setVolume(mB);
        }
    }

    /**
     * 设置MLTtsCallback监听器
     * @param listener listener
     */
    public void setTtsCallback(MLTtsCallback listener) {
        mOnProgressListener = listener;
    }

    /**
     * 关闭TTS，退出时需要调用该方法
     */
    public void shutdown() {
        AudioLog.d(TAG, "[" + this + "] API:shutdown");
        // Only the controller is shut down; the listener and callback stay attached to this
        // engine.
        synthesisController.shutdown();

    }

    /**
     * 播放输入字符串，使用synthesisMode指定合成模式
     *
     * 支持:
     * {@link #QUEUE_APPEND}
     * {@link #QUEUE_FLUSH}
     * {@link #EXTERNAL_PLAYBACK}
     * {@link #OPEN_STREAM}
     *
     * @param text 需要被转换为语音的文本
     * @param synthesisMode 合成模式。
     * @return 合成任务ID
     */
    public String speak(String text, int synthesisMode) {
        // Empty or null text never reaches the controller. The listener, if any, gets onError
        // directly with an empty task ID, which skips the callback's null-ID filter. The empty
        // string is returned in place of a task ID.
        if (TextUtils.isEmpty(text)) {
            MLTtsError error = new MLTtsError.Builder()
                    .setErrorId(MLTtsError.ERR_ILLEGAL_PARAMETER)
                    .setErrorMsg("please input correct text")
                    .build();
            if (mOnProgressListener != null) {
                mOnProgressListener.onError("", error);
            }
            return "";
        }
        AudioLog.d(TAG, "[" + this + "] API:speak text[" + text.length() + "] | Mode["
                + synthesisMode + "]");

        // The returned ID is whatever the controller assigns; it is logged and passed back
        // unchanged.
        String taskId = synthesisController.speak(text, synthesisMode);

        AudioLog.d(TAG, "[" + this + "] API:speak return ID [" + taskId + "]");
        return taskId;
    }

    /**
     * 中断正在朗读任务
     */
    public void stop() {
        AudioLog.d(TAG, "[" + this + "] API:stop");
        synthesisController.stop();
    }

    /**
     * 更新TTS配置
     * @param ttsConfig 新的TTS配置
     */
    public void updateConfig(MLTtsConfig ttsConfig) {
        AudioLog.d(TAG, "[" + this + "] API:updateConfig " + ttsConfig);
        // Only the controller receives the new config; ttsMode keeps its constructor value, so
        // offline case handling in the language methods stays as it was.
        synthesisController.updateConfig(ttsConfig);
    }
}
