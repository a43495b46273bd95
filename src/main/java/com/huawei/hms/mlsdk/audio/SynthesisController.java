/*
 * A single worker thread takes speak tasks from a queue and starts them on the online or offline
 * engine one at a time, gated by a one-permit semaphore that the engine's finish callback returns.
 * Engine output passes through EngineListener to the Callback, the AudioPlayer or both, depending
 * on each task's mode flags, and player events come back through PlayerListener. Callback events
 * and player writes run on one dispatch thread, so they happen in the order they were posted.
 * start must run before the other methods, because they use the engine and player it creates.
 */
package com.huawei.hms.mlsdk.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.mlsdk.tts.MLTtsAudioFragment;
import com.huawei.hms.mlsdk.tts.MLTtsConfig;
import com.huawei.hms.mlsdk.tts.MLTtsEngine;
import com.huawei.hms.mlsdk.tts.MLTtsError;
import com.huawei.hms.mlsdk.tts.MLTtsSpeaker;
import com.huawei.hms.mlsdk.tts.MLTtsWarn;
import com.huawei.hms.mlsdk.tts.engine.common.SpeakerProvider;
import com.huawei.hms.mlsdk.tts.engine.common.VoiceSettings;
import com.huawei.hms.mlsdk.tts.engine.offline.SynthesisEngineOffline;
import com.huawei.hms.mlsdk.tts.engine.online.SynthesisEngineOnline;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Runs the speak requests of one MLTtsEngine: queues them, has the synthesis engine (online or
 * offline) turn each into audio one after another, plays the audio unless the task plays
 * externally, and reports everything to the Callback on one dispatch thread, in the order it
 * happened.
 */
public class SynthesisController {
    private static final String TAG = "SynthesisController";

    private static final int LANGUAGE_AVAILABLE = 0;

    private static final int LANGUAGE_NOT_SUPPORT = 1;

    private final Callback callback;

    private final boolean offline;

    private final LinkedBlockingQueue<SynthesisTask> queue = new LinkedBlockingQueue<>();

    /**
     * One thread, so posted runnables run strictly in posting order; daemon, so it does not keep
     * the process alive.
     */
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MLTtsCallback");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * One permit: the worker takes it before each task and onTaskFinish gives it back, so at most
     * one task is in the engine at a time.
     */
    private final Semaphore engineIdle = new Semaphore(1);

    private final SpeakerProvider speakerProvider;

    private MLTtsConfig config;

    private BaseSynthesisEngine engine;

    private AudioPlayer player;

    private Thread worker;

    /**
     * Set by the worker and cleared by the engine's finish callback; volatile because stop reads
     * it on the caller's thread.
     */
    private volatile SynthesisTask currentTask;

    /**
     * Read by the worker loop on its own thread, while start and shutdown change it under the
     * object lock.
     */
    private volatile boolean running;

    public SynthesisController(Callback callback, MLTtsConfig config) {
        this(callback, config, false);
    }

    public SynthesisController(Callback callback, MLTtsConfig config, boolean offline) {
        this.callback = callback;
        this.config = config;
        this.offline = offline;
        this.speakerProvider = new SpeakerProvider(offline);
    }

    /**
     * Creates the engine and the player and starts taking speak requests.
     */
    public synchronized void start() {
        // Repeat calls return here instead of creating a second engine, player and worker.
        if (running) {
            return;
        }
        running = true;
        engine = offline ? new SynthesisEngineOffline() : new SynthesisEngineOnline();
        engine.setCallback(new EngineListener());
        engine.setConfig(toVoiceSettings(config));
        player = new AudioPlayer(new PlayerListener());
        speakerProvider.init(status -> AudioLog.i(TAG, "voice list ready, status " + status));
        worker = new Thread(this::work, "MLTtsSynthesis");
        worker.setDaemon(true);
        worker.start();
    }

    private static VoiceSettings toVoiceSettings(MLTtsConfig config) {
        return new VoiceSettings().setLanguage(config.getLanguage())
            .setSpeaker(config.getPerson())
            .setSpeed(config.getSpeed())
            .setVolume(config.getVolume())
            .setPitch(config.getPitch());
    }

    /**
     * Queues a text; QUEUE_FLUSH first stops what is queued, synthesizing and playing.
     *
     * @return the task id
     */
    public String speak(String text, int mode) {
        // A random UUID with the dashes removed, so 32 hex characters.
        String taskId = UUID.randomUUID().toString().replace("-", "");
        // Stopping before the new task is queued keeps it out of the queue.clear that stop
        // performs.
        if ((mode & MLTtsEngine.QUEUE_FLUSH) != 0) {
            stop();
        }
        // The task records the language and speaker set on the engine at queue time.
        VoiceSettings settings = engine.voiceSettings;
        queue.add(new SynthesisTask(taskId, text, mode, settings.getLanguage(), settings.getSpeaker()));
        return taskId;
    }

    private void work() {
        while (running) {
            SynthesisTask task;
            try {
                // The permit is taken before a task is dequeued, so the next task stays in the
                // queue, where stop can still clear it, until the previous one finishes.
                engineIdle.acquire();
                task = queue.take();
            } catch (InterruptedException e) {
                // shutdown interrupts the worker while it waits here, which ends the thread.
                return;
            }
            // Set before startSynthesis so a stop during synthesis knows which task to cancel.
            currentTask = task;
            AudioLog.i(TAG, "start " + task);
            engine.startSynthesis(task);
        }
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    /**
     * Drops the queued texts and stops the task synthesizing and the one playing; both report
     * as interrupted.
     */
    public void stop() {
        // Queued tasks are removed without any callback; they never reach the engine.
        queue.clear();
        SynthesisTask task = currentTask;
        if (task != null) {
            // The online engine cancels by task id; any other engine is stopped as a whole.
            if (engine instanceof SynthesisEngineOnline) {
                ((SynthesisEngineOnline) engine).cancel(task.getTaskId());
            } else {
                engine.stop();
            }
        }
        player.stop();
    }

    public synchronized void shutdown() {
        if (!running) {
            return;
        }
        // stop runs while running is still true; the interrupt then breaks the worker's wait on
        // the semaphore or the queue.
        stop();
        running = false;
        worker.interrupt();
        engine.release();
        player.release();
        // Shut down last; post drops any event raised after this.
        dispatcher.shutdown();
    }

    public void updateConfig(MLTtsConfig ttsConfig) {
        config = ttsConfig;
        // Only the engine's settings change; tasks already queued keep the language and speaker
        // they recorded.
        engine.setConfig(toVoiceSettings(ttsConfig));
    }

    public List<MLTtsSpeaker> getSpeakers() {
        return speakerProvider.getSpeakers();
    }

    /**
     * LANGUAGE_AVAILABLE (0) when a speaker of the language exists, else LANGUAGE_NOT_SUPPORT (1).
     */
    public int checkLanguage(String language) {
        // Case-insensitive, so "en-us" matches a speaker with "en-US"; speakers without a language
        // are skipped, and an empty list yields LANGUAGE_NOT_SUPPORT.
        for (MLTtsSpeaker speaker : getSpeakers()) {
            if (speaker.getLanguage() != null && speaker.getLanguage().equalsIgnoreCase(language)) {
                return LANGUAGE_AVAILABLE;
            }
        }
        return LANGUAGE_NOT_SUPPORT;
    }

    /**
     * Player volume in millibels.
     */
    public void setVolume(int millibel) {
        player.setVolume(millibel);
    }

    private void post(Runnable runnable) {
        // Once the dispatcher is shut down, events are dropped here instead of being passed to
        // execute.
        if (!dispatcher.isShutdown()) {
            dispatcher.execute(runnable);
        }
    }

    /**
     * Turns engine output into callback events and player input.
     */
    private final class EngineListener implements BaseSynthesisEngine.EngineCallback {
        @Override
        public void onTaskStart(String taskId) {
            AudioLog.d(TAG, "engine start " + taskId);
        }

        @Override
        public void onTaskFinish(String taskId) {
            // Clearing the task and returning the permit lets the worker take the next queued
            // task.
            currentTask = null;
            engineIdle.release();
        }

        @Override
        public void onEvent(String taskId, int event, Bundle bundle) {
            // playExter marks a task whose audio is not played here, so there is no playback to
            // time its events.
            boolean external = bundle != null && bundle.getBoolean("playExter");
            if (event == BaseSynthesisEngine.EVENT_SYNTHESIS_START) {
                post(() -> callback.onDispatchSynthesisStart(taskId));
            } else if (event == BaseSynthesisEngine.EVENT_RANGE) {
                int start = bundle.getInt("startIndex");
                int end = bundle.getInt("endIndex");
                // External tasks get range events at once; played tasks hand ranges to the player,
                // which reports them later through PlayerListener.onRangeStart.
                if (external) {
                    post(() -> callback.onDispatchRangeStart(taskId, start, end));
                } else {
                    player.addRange(taskId, start, end);
                }
            } else if (event == BaseSynthesisEngine.EVENT_SYNTHESIS_END) {
                // A null bundle counts as not interrupted.
                boolean interrupted = bundle != null && bundle.getBoolean("interrupted");
                post(() -> {
                    callback.onDispatchSynthesisEnd(taskId);
                    callback.onDispatchSynthesisComplete(taskId, interrupted);
                    // endTask runs on the dispatch thread after every player.write posted earlier
                    // for this task, so the player receives all audio first; external and
                    // interrupted tasks have no playback to end.
                    if (!external && !interrupted) {
                        player.endTask(taskId);
                    }
                });
            }
        }

        @Override
        public void onAudio(SynthesisTask task, AudioSegment segment) {
            // The array is read on the engine's thread and used later on the dispatch thread.
            byte[] data = segment.getAudioData();
            post(() -> {
                // EXTERNAL_PLAYBACK sends audio only to the callback, OPEN_STREAM to both the
                // callback and the player, and neither flag to the player only.
                if (task.isPlayExternal() || task.isOpenStream()) {
                    // Fragments are labelled 16-bit PCM, mono, 16 kHz; the segment's sequence
                    // number goes in as progress and its text range as the pair.
                    MLTtsAudioFragment fragment = new MLTtsAudioFragment(data, MLTtsAudioFragment.FORMAT_PCM_16BIT,
                        MLTtsAudioFragment.CHANNEL_OUT_MONO, MLTtsAudioFragment.SAMPLE_RATE_16K);
                    callback.onDispatchAudioAvailable(task.getTaskId(), fragment, segment.getSequence(),
                        new Pair<>(segment.getRangeStart(), segment.getRangeEnd()), new Bundle());
                }
                if (!task.isPlayExternal()) {
                    player.write(task.getTaskId(), data);
                }
            });
        }

        @Override
        public void onError(String taskId, MLTtsError error) {
            post(() -> callback.onDispatchError(taskId, error));
        }
    }

    /**
     * Turns playback events into callback events.
     */
    private final class PlayerListener implements AudioPlayer.Callback {
        @Override
        public void onPlayStart(String taskId) {
            post(() -> callback.onDispatchStart(taskId));
        }

        @Override
        public void onRangeStart(String taskId, int start, int end) {
            post(() -> callback.onDispatchRangeStart(taskId, start, end));
        }

        @Override
        public void onPlayPause(String taskId) {
            post(() -> callback.onDispatchPause(taskId));
        }

        @Override
        public void onPlayResume(String taskId) {
            post(() -> callback.onDispatchResume(taskId));
        }

        @Override
        public void onPlayStop(String taskId, boolean interrupted) {
            post(() -> callback.onDispatchStop(taskId, interrupted));
        }

        @Override
        public void onError(String taskId, String message) {
            // Player errors without a task id are dropped; the others are reported as
            // ERR_AUDIO_PLAYER_FAILED with the player's message.
            if (TextUtils.isEmpty(taskId)) {
                return;
            }
            MLTtsError error = new MLTtsError.Builder().setErrorId(MLTtsError.ERR_AUDIO_PLAYER_FAILED)
                .setErrorMsg(message)
                .build();
            post(() -> callback.onDispatchError(taskId, error));
        }
    }

    /**
     * Receiver of a controller's events, implemented by MLTtsEngine.
     */
    public interface Callback {
        void onDispatchAudioAvailable(String taskId, MLTtsAudioFragment audioFragment, int progress,
            Pair<Integer, Integer> range, Bundle bundle);

        void onDispatchError(String taskId, MLTtsError error);

        void onDispatchPause(String taskId);

        void onDispatchRangeStart(String taskId, int start, int end);

        void onDispatchResume(String taskId);

        void onDispatchStart(String taskId);

        void onDispatchStop(String taskId, boolean interrupted);

        void onDispatchSynthesisComplete(String taskId, boolean interrupted);

        void onDispatchSynthesisEnd(String taskId);

        void onDispatchSynthesisStart(String taskId);

        void onDispatchWarn(String taskId, MLTtsWarn warn);
    }
}
