/*
 * Runs text-to-speech on the device. setConfig looks up the speaker's local model file, and the
 * listeners chained to that lookup create a client, initialize it in the background and end by
 * calling signalReady. startSynthesis waits on the lock's condition for that point, unless an
 * earlier initialization already set startTime. It then registers the task id in recordingTasks,
 * attaches an AudioResultWriter to the client and hands a StopTaskRunnable to the TaskExecutor.
 * That runnable calls finishTask, which calls synthesize, and the writer turns each returned chunk
 * into start, range and audio events. stop cancels every registered id, and whichever of stop or
 * the runnable first removes an id reports its finish.
 */
package com.huawei.hms.mlsdk.tts.engine.offline;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.mlkit.tts.common.TtsCancelParcel;
import com.huawei.hms.mlkit.tts.common.TtsOptionsParcel;
import com.huawei.hms.mlkit.tts.common.TtsTextParcel;
import com.huawei.hms.mlsdk.audio.AudioLog;
import com.huawei.hms.mlsdk.audio.BaseSynthesisEngine;
import com.huawei.hms.mlsdk.audio.SynthesisTask;
import com.huawei.hms.mlsdk.audio.TaskExecutor;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.model.download.MLLocalModelManager;
import com.huawei.hms.mlsdk.tts.MLTtsLocalModel;
import com.huawei.hms.mlsdk.tts.client.RemoteTtsClient;
import com.huawei.hms.mlsdk.tts.client.TtsClientFactory;
import com.huawei.hms.mlsdk.tts.client.TtsClientManager;
import com.huawei.hms.mlsdk.tts.engine.annotation.KeepTTS;
import com.huawei.hms.mlsdk.tts.engine.common.VoiceSettings;
import com.huawei.hms.videoeditor.apk.support.FailureListener;
import com.huawei.hms.videoeditor.apk.support.SuccessListener;
import com.huawei.hms.videoeditor.apk.support.TaskResult;
import com.huawei.hms.videoeditor.apk.support.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SynthesisEngineOffline extends BaseSynthesisEngine {

    /**
     * local tts client
     */
    private RemoteTtsClient ttsClient;

    /**
     * whether the local tts client has been initialized
     */
    private boolean initialized = false;

    /**
     * Ids of tasks started and not yet finished or stopped. Additions and removals synchronize on
     * the list itself, and an id's presence decides whether stop or StopTaskRunnable reports its
     * finish.
     */
    public final List<String> recordingTasks = new ArrayList<>();

    /**
     * time the client initialization started
     */
    private long initTime;

    /**
     * time the client initialization finished
     */
    private long startTime = 0;

    /**
     * model manager
     */
    private MLLocalModelManager modelManager;

    /**
     * Guards modelReady; its condition carries the wake-up from signalReady to startSynthesis
     * calls that are waiting.
     */
    private final Lock lock = new ReentrantLock();

    private Condition condition = lock.newCondition();

    /**
     * Whether the last model lookup has ended (the client initialized or failed); guarded by lock.
     */
    private boolean modelReady = false;

    /**
     * Index of the latest audio chunk for the current task. It is -1 before the first chunk, so
     * the first write raises it to 0 and fires the start event; startSynthesis resets it to -1.
     */
    private int writeCount = -1;

    /**
     * startIndex and endIndex hold the last range reported by notifyRange, so write can skip a
     * range it already reported; startSynthesis resets both to 0 for each task.
     */
    private int startIndex = 0;

    private int endIndex = 0;

    @KeepTTS
    public SynthesisEngineOffline() {
        // setConfig replaces this whole settings object rather than merging into it, so these
        // defaults last only until then.
        modelManager = MLLocalModelManager.getInstance();
        voiceSettings = new VoiceSettings().setVolume(1f)
            .setSpeed(1f)
            .setPitch(1f);
    }

    @Override
    public void setConfig(VoiceSettings settings) {
        voiceSettings = settings;
        // Clearing startTime and modelReady makes later startSynthesis calls wait for the new
        // speaker's model. The fast path needs startTime to be set again by InitSuccessListener.
        startTime = 0;
        lock.lock();
        try {
            modelReady = false;
        } finally {
            lock.unlock();
        }
        // The lookup result arrives through listeners, and each of their success and failure paths
        // ends in signalReady, which releases waiting startSynthesis calls.
        if (!TextUtils.isEmpty(voiceSettings.getSpeaker())) {
            MLTtsLocalModel model =
                new MLTtsLocalModel.Factory(voiceSettings.getSpeaker()).create();
            TaskResult<File> downloaderTask = modelManager.getRecentModelFile(model);
            downloaderTask.addSuccessListener(new ModelFileListener(this));
            downloaderTask.addFailureListener(new OfflineFailureListener(this));
        }
    }

    @Override
    public void startSynthesis(SynthesisTask synthesisTask) {
        // Fast path once an initialization has succeeded, since startTime is nonzero only after
        // InitSuccessListener. Example: with startTime 1250, a call at 1300 proceeds at once. A
        // call in the same millisecond takes the other branch, which waits only until signalReady,
        // called right after startTime is set.
        if (startTime != 0 && System.currentTimeMillis() > startTime) {
            // The chunk counter and range fields are shared by all tasks, so they are cleared
            // before the new writer starts receiving chunks.
            writeCount = -1;
            startIndex = 0;
            endIndex = 0;
            AudioLog.debug("SynthesisEngine", "startSpeechSynthesis|event=" + synthesisTask);
            if (callback != null) {
                callback.onTaskStart(synthesisTask.getTaskId());
            }
            synchronized (recordingTasks) {
                // Registering before the runnable is queued lets stop cancel the id and lets
                // StopTaskRunnable find it and report its finish.
                recordingTasks.add(synthesisTask.getTaskId());
            }

            AudioResultWriter writer = new AudioResultWriter(synthesisTask);
            if (ttsClient != null) {
                // The client delivers this task's audio through this writer. With no client,
                // finishTask skips synthesis and only the finish event follows.
                ttsClient.setAudioWriter(writer);
            }
            StopTaskRunnable task = new StopTaskRunnable(synthesisTask);
            // Synthesis runs off the caller's thread, inside StopTaskRunnable.
            TaskExecutor.getInstance()
                .execute(task);
        } else {
            // wait until the local model has been initialized
            lock.lock();
            try {
                // The loop re-checks the flag after each wake-up; signalAll in signalReady ends
                // it.
                while (!modelReady) {
                    condition.await();
                }
            } catch (InterruptedException e) {
                AudioLog.debug("SynthesisEngine", "InterruptedException:" + e.getMessage());
            } finally {
                lock.unlock();
            }
            writeCount = -1;
            startIndex = 0;
            endIndex = 0;
            AudioLog.debug("SynthesisEngine", "startSpeechSynthesis|event=" + synthesisTask);
            if (callback != null) {
                callback.onTaskStart(synthesisTask.getTaskId());
            }
            synchronized (recordingTasks) {
                recordingTasks.add(synthesisTask.getTaskId());
            }
            AudioResultWriter writer = new AudioResultWriter(synthesisTask);
            if (ttsClient != null) {
                ttsClient.setAudioWriter(writer);
            }
            StopTaskRunnable task = new StopTaskRunnable(synthesisTask);
            TaskExecutor.getInstance()
                .execute(task);
        }
    }

    @Override
    public void stop() {
        AudioLog.info("SynthesisEngine", "stopSpeechSynthesis taskRecording:" + recordingTasks.size());
        synchronized (recordingTasks) {
            // Each running id is moved to cancelledTasks and reported finished here. Clearing the
            // list afterwards makes StopTaskRunnable skip its own finish callback for these ids.
            for (int i = 0; i < recordingTasks.size(); i++) {
                cancelledTasks.add(recordingTasks.get(i));
                if (callback != null) {
                    callback.onTaskFinish(recordingTasks.get(i));
                }
            }
            if (ttsClient != null) {
                // The cancel parcel is built from the whole cancelledTasks collection held by the
                // base class.
                ttsClient.cancel(new TtsCancelParcel(cancelledTasks));
            }
            recordingTasks.clear();
        }
    }

    @Override
    public void release() {
        // InitializeTask sets initialized even when initialize returned a negative result, so
        // release follows any initialization attempt that ran.
        if (initialized) {
            TtsClientManager.release();
        }
    }

    /**
     * receives synthesized audio and reports start and range events
     */
    class AudioResultWriter implements AudioWriter {

        private final SynthesisTask task;

        AudioResultWriter(SynthesisTask task) {
            this.task = task;
        }

        @Override
        public void write(byte[] content, int rangStart, int rangEnd) {
            // writeCount is the chunk index passed to notifyAudio. The chunk at index 0 fires
            // event 0 and reports its range once.
            writeCount++;
            if (writeCount == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("playExter", task.isPlayExternal());
                dispatchEvent(task.getTaskId(),
                    0, bundle);
                notifyRange(rangStart, rangEnd, task);
            }
            // Later ranges are reported only for internal playback, and only when both ends differ
            // from the last reported range. Example: ranges (0,5), (0,5), (6,12) give range events
            // for the first and third chunks. The sequence (0,5), (0,9) gives none for the second,
            // because its start is unchanged.
            if (!task.isPlayExternal() && (startIndex != rangStart && endIndex != rangEnd)) {
                notifyRange(rangStart, rangEnd, task);
            }
            AudioLog.debug("SynthesisEngine", "audio result = " + Arrays.toString(content));
            // Every chunk, including one that repeats a range, is passed on as audio with its
            // range and index.
            notifyAudio(task, content, 2, rangStart, rangEnd, writeCount);
        }

    }

    private class StopTaskRunnable implements Runnable {

        private SynthesisTask synthesisTask;

        private String taskId;

        StopTaskRunnable(SynthesisTask synthesisTask) {
            this.synthesisTask = synthesisTask;
            taskId = this.synthesisTask.getTaskId();
        }

        @Override
        public void run() {
            // A task already interrupted is dropped here, with no synthesis and no callback from
            // this runnable.
            if (interruptTask(taskId)) {
                return;
            }
            finishTask(synthesisTask);
            // Only the side that still finds the id registered calls onTaskFinish, so stop and
            // this runnable never both report the same id.
            synchronized (recordingTasks) {
                if (recordingTasks.contains(taskId)) {
                    if (callback != null) {
                        callback.onTaskFinish(taskId);
                    }
                    recordingTasks.remove(taskId);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Complete the synthesis task.
     *
     * @param task the task to be finished
     */
    private void finishTask(SynthesisTask task) {
        String taskId = task.getTaskId();
        TtsTextParcel ttsTextParcel =
            new TtsTextParcel(taskId, task.getLanguage(), task.getSpeaker(), task.getText());

        // Interruption is checked before synthesis and again after it, so the final event records
        // whether the task was cancelled by the time synthesize returned.
        if (!interruptTask(task.getTaskId())) {
            if (ttsClient != null) {
                ttsClient.synthesize(MLApplication.getInstance()
                    .getAppContext(), ttsTextParcel);
            }
        }

        boolean ifInterrupt = interruptTask(taskId);

        Bundle bundle = new Bundle();
        bundle.putBoolean("interrupted", ifInterrupt);
        bundle.putBoolean("playExter", task.isPlayExternal());
        // Event 1 is dispatched for each task that reaches this point, interrupted or not, with
        // the flag taken from the second check.
        dispatchEvent(task.getTaskId(), 1, bundle);
    }

    /**
     * Handles the found model file. It stores the file's canonical path as the settings tag,
     * builds the options parcel, creates a client for the speaker and initializes it in the
     * background. Each early exit calls signalReady so that waiting calls are released.
     */
    class ModelFileListener implements SuccessListener {
        private final SynthesisEngineOffline engine;

        ModelFileListener(SynthesisEngineOffline engine) {
            this.engine = engine;
        }

        @Override
        public void onSuccess(Object result) {
            // A null file is treated like a failed lookup and only releases the waiting calls.
            File file = (File) result;
            if (file != null) {
                try {
                    // The tag is the last argument of the options parcel, so it must be set before
                    // the parcel is built below.
                    engine.voiceSettings
                        .setTag(file.getCanonicalPath());
                    AudioLog.debug("SynthesisEngine", "filePath==" + engine.voiceSettings
                        .getTag());
                    Bundle ttsBundle = MLApplication.getInstance()
                        .toBundle();
                    ttsBundle.putString("com.huawei.hms.client.service.name:ml-computer-tts",
                        "ml-computer-tts2.2.0.300");
                    TtsOptionsParcel optionsCmd =
                        new TtsOptionsParcel(ttsBundle, engine.voiceSettings
                            .getSpeaker(), engine.voiceSettings
                            .getLanguage(),
                            engine.voiceSettings
                                .getSpeed(), engine.voiceSettings
                                .getVolume(), engine.voiceSettings
                                .getPitch(), "", engine.voiceSettings
                                .getTag());
                    // The client is stored on the engine before initialization, so startSynthesis
                    // can attach a writer to it even if initialization later fails.
                    engine.ttsClient =
                        TtsClientFactory.createClient(engine.voiceSettings
                            .getSpeaker());
                    if (engine.ttsClient != null) {
                        TaskResult<Void> task =
                            TaskRunner.callInBackground(new InitializeTask(this, optionsCmd));

                        task.addSuccessListener(new InitSuccessListener(this));
                        task.addFailureListener(new InitFailureListener(this));
                    } else {
                        AudioLog.debug("SynthesisEngine", "client not created");
                        signalReady(engine);
                    }
                } catch (IOException | RuntimeException e) {
                    // An IOException from getCanonicalPath, or a runtime error during setup, ends
                    // the setup here and only releases the waiting calls.
                    AudioLog.debug("SynthesisEngine", "IOException: " + e.getMessage());
                    signalReady(engine);
                }
            } else {
                AudioLog.debug("SynthesisEngine", "file not found");
                signalReady(engine);
            }
        }
    }

    /**
     * Runs on a background thread from TaskRunner. Its normal return triggers InitSuccessListener,
     * and an exception triggers InitFailureListener.
     */
    class InitializeTask implements Callable<Void> {
        private final ModelFileListener listener;

        private final TtsOptionsParcel parcel;

        InitializeTask(ModelFileListener listener, TtsOptionsParcel parcel) {
            this.listener = listener;
            this.parcel = parcel;
        }

        @Override
        public Void call() throws Exception {
            // Taken before initialize, so the logged duration covers initialize, applyOptions and
            // the hand-off to the success listener. Example: initTime 1000 and startTime 1250 log
            // 250ms.
            listener.engine.initTime = System.currentTimeMillis();
            // A negative result is only logged; initialized is still set and the options are still
            // applied.
            if (listener.engine.ttsClient
                .initialize(parcel) < 0) {
                AudioLog.error("SynthesisEngine", "RemoteOnDeviceTts.getInstance().initialize() failed");
            }
            listener.engine.initialized = true;
            listener.engine.ttsClient
                .applyOptions(parcel);
            return null;
        }
    }


    /**
     * Setting startTime before signalReady enables the fast path in startSynthesis for later
     * calls.
     */
    private static class InitSuccessListener implements SuccessListener {
        private final ModelFileListener listener;

        InitSuccessListener(ModelFileListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object result) {
            listener.engine.startTime = System.currentTimeMillis();
            AudioLog.debug("SynthesisEngine", listener.engine.voiceSettings
                .getSpeaker() + " initialize duration:"
                + ((listener.engine.startTime) - (listener.engine.initTime))
                + "ms");
            signalReady(listener.engine);
        }
    }

    /**
     * An exception from InitializeTask leaves startTime at 0. Later calls still take the waiting
     * branch, which passes at once because signalReady sets modelReady.
     */
    private static class InitFailureListener implements FailureListener {
        private final ModelFileListener listener;

        InitFailureListener(ModelFileListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(Exception e) {
            AudioLog.debug("SynthesisEngine", "Exception:" + e.getMessage());
            signalReady(listener.engine);
        }

    }

    /**
     * Fires when the model file lookup itself fails; no new client is created, and the waiting
     * calls are released.
     */
    private static class OfflineFailureListener implements FailureListener {
        private final SynthesisEngineOffline engine;

        OfflineFailureListener(SynthesisEngineOffline engine) {
            this.engine = engine;
        }

        @Override
        public void onFailure(Exception e) {
            AudioLog.debug("SynthesisEngine", "Exception:" + e.getMessage());
            signalReady(engine);
        }
    }

    /**
     * Marks the model lookup ended and wakes every startSynthesis call waiting for it; one that
     * comes later finds the mark and does not wait.
     */
    private static void signalReady(final SynthesisEngineOffline engine) {
        engine.lock.lock();
        try {
            engine.modelReady = true;
            engine.condition.signalAll();
        } finally {
            engine.lock.unlock();
        }
    }

    /**
     * dispatch range data
     *
     * @param writeStart start index
     * @param writeEnd   end index
     * @param task       synthesis task
     */
    private void notifyRange(int writeStart, int writeEnd, SynthesisTask task) {
        Bundle bundle = new Bundle();
        bundle.putInt("startIndex", writeStart);
        bundle.putInt("endIndex", writeEnd);
        bundle.putBoolean("playExter", task.isPlayExternal());
        dispatchEvent(task.getTaskId(), 2, bundle);
        // Recording the reported range here lets write skip chunks that repeat it.
        startIndex = writeStart;
        endIndex = writeEnd;
    }

}
