/*
 * Callers enqueue data, range and end items, and a single play thread takes them in order. Data is
 * written to the AudioTrack, each range is recorded as a PlayEvent at the frame count written so
 * far, and an end item waits until the head passes that task's last frame. framesWritten is a
 * running frame count across all tasks, and positionOffset maps the track's head position onto it.
 * The lock guards the track, pause and stop, and its notifyAll wakes the play thread while it is
 * paused or draining.
 */
package com.huawei.hms.mlsdk.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the PCM (16 kHz, mono, 16-bit) of the synthesis tasks in order through one AudioTrack.
 * Reports play start when the first frame of a task has played, text ranges when playback
 * reaches them (through PlaybackListener), and play stop when all of a task's frames have
 * played or playback was stopped.
 */
public class AudioPlayer {
    public static final int SAMPLE_RATE = 16000;

    private static final String TAG = "AudioPlayer";

    private static final int BYTES_PER_FRAME = 2;

    /**
     * 16000 / 20 = 800 frames, so the track posts a position notification about every 50 ms.
     */
    private static final int NOTIFY_PERIOD_FRAMES = SAMPLE_RATE / 20;

    private static final long DRAIN_POLL_MS = 10L;

    /**
     * A drain gives up when the head has not moved for this long outside a pause, so a stuck track
     * cannot hold the queue.
     */
    private static final long STALL_TIMEOUT_MS = 2000L;

    private final Callback listener;

    /**
     * Start events go through this wrapper, so each task reports play start at most once.
     */
    private final Callback startTracker = new StartTracker();

    private final LinkedBlockingQueue<Item> items = new LinkedBlockingQueue<>();

    /**
     * Range events in the order queued, each tagged with the frame count at which its audio
     * begins.
     */
    private final Queue<PlayEvent> eventQueue = new ConcurrentLinkedQueue<>();

    private final PlaybackListener playbackListener = new PlaybackListener(this);

    private final Object lock = new Object();

    private final HandlerThread eventThread;

    private final Handler handler;

    private final Thread playThread;

    private AudioTrack track;

    private volatile String taskId;

    private volatile boolean notifiedStart;

    /**
     * Value of framesWritten when the current task's first item was handled.
     */
    private volatile int taskStartFrame;

    /**
     * Added to getPlaybackHeadPosition to express the head in framesWritten units, because a new
     * track's head starts at zero.
     */
    private volatile int positionOffset;

    private volatile int framesWritten;

    private volatile boolean paused;

    private volatile boolean released;

    /**
     * Kept under the lock so a track created later by ensureTrack gets the same volume.
     */
    private float gain = 1.0f;

    public AudioPlayer(Callback listener) {
        this.listener = listener;
        eventThread = new HandlerThread("MLTtsPlayerEvents");
        eventThread.start();
        handler = new PlayerHandler(eventThread.getLooper());
        playThread = new Thread(this::playLoop, "MLTtsPlayer");
        playThread.setDaemon(true);
        playThread.start();
    }

    /**
     * Queues PCM of a task for playback.
     */
    public void write(String taskId, byte[] pcm) {
        items.add(new Item(Item.DATA, taskId, pcm, 0, 0));
    }

    /**
     * Queues a text range, reported when playback reaches the audio queued after it.
     */
    public void addRange(String taskId, int start, int end) {
        items.add(new Item(Item.RANGE, taskId, null, start, end));
    }

    /**
     * Marks the end of a task's audio; play stop follows once it has played.
     */
    public void endTask(String taskId) {
        items.add(new Item(Item.END, taskId, null, 0, 0));
    }

    public void pause() {
        synchronized (lock) {
            if (paused) {
                return;
            }
            paused = true;
            if (track != null) {
                track.pause();
            }
        }
        // The callback runs after the lock is released, and only while a task is current.
        if (taskId != null) {
            listener.onPlayPause(taskId);
        }
    }

    public void resume() {
        synchronized (lock) {
            if (!paused) {
                return;
            }
            paused = false;
            if (track != null) {
                track.play();
            }
            lock.notifyAll();
        }
        if (taskId != null) {
            listener.onPlayResume(taskId);
        }
    }

    /**
     * Drops all queued audio and stops the task playing now, which is reported as interrupted.
     */
    public void stop() {
        String stopped;
        synchronized (lock) {
            // Drops pending audio, ranges and end items of every queued task, not only the current
            // one.
            items.clear();
            eventQueue.clear();
            stopped = taskId;
            // Clearing taskId also ends the write loop and the drain loop, and makes drain return
            // without a second stop report.
            taskId = null;
            if (track != null) {
                track.pause();
                track.flush();
                // Makes head plus offset equal framesWritten now, so flushed frames count as
                // played: with 48000 frames written and the head at 40000, the offset is 8000.
                positionOffset = framesWritten - track.getPlaybackHeadPosition();
                // A paused player stays paused after a stop; otherwise the track restarts so the
                // next write plays at once.
                if (!paused) {
                    track.play();
                }
            }
            lock.notifyAll();
        }
        if (stopped != null) {
            listener.onPlayStop(stopped, true);
        }
    }

    /**
     * Sets the track volume in millibels (-10000 silent, 0 unchanged, up to 10000).
     */
    public void setVolume(int millibel) {
        synchronized (lock) {
            // Converts millibels to amplitude as 10^(mB/2000), so -2000 gives 0.1 and 0 gives 1.0;
            // values at or below -10000 give silence, and the applied value is capped at the track
            // maximum.
            gain = millibel <= -10000 ? 0f : (float) Math.pow(10, millibel / 2000.0);
            if (track != null) {
                track.setVolume(Math.min(gain, AudioTrack.getMaxVolume()));
            }
        }
    }

    public void release() {
        // stop runs first, so a task still playing is reported as interrupted before the track is
        // released.
        stop();
        released = true;
        playThread.interrupt();
        synchronized (lock) {
            if (track != null) {
                track.release();
                track = null;
            }
        }
        eventThread.quitSafely();
    }

    private void playLoop() {
        while (!released) {
            Item item;
            try {
                item = items.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                handle(item);
            } catch (IllegalStateException e) {
                AudioLog.error(TAG, "play failed: " + e.getMessage());
                listener.onError(item.taskId, "play failed: " + e.getMessage());
            }
        }
    }

    private void handle(Item item) {
        // The first item with a new task id starts that task. After drain clears taskId, a later
        // item with the same id also counts as a new task.
        if (!item.taskId.equals(taskId)) {
            taskId = item.taskId;
            notifiedStart = false;
            taskStartFrame = framesWritten;
        }
        if (item.kind == Item.RANGE) {
            Bundle extras = new Bundle();
            extras.putInt("rangeStart", item.start);
            extras.putInt("rangeEnd", item.end);
            // Example: a range queued when 16000 frames have been written is stored at frame
            // 16000, one second into the stream.
            eventQueue.add(new PlayEvent(item.taskId, framesWritten, extras));
        } else if (item.kind == Item.DATA) {
            writeData(item);
        } else {
            drain(item.taskId);
        }
    }

    private void writeData(Item item) {
        // Blocks while paused, so nothing is written to a paused track.
        waitWhilePaused();
        AudioTrack audioTrack = ensureTrack();
        if (audioTrack == null) {
            // Null only after release; the data is then dropped.
            return;
        }
        int offset = 0;
        // Stops early when stop clears taskId, dropping the rest of the chunk; a write returning
        // zero or an error code also ends the loop.
        while (offset < item.data.length && item.taskId.equals(taskId)) {
            int count = audioTrack.write(item.data, offset, item.data.length - offset);
            if (count <= 0) {
                break;
            }
            offset += count;
        }
        // Counts only bytes actually written: for example, 3200 bytes add 1600 frames, 100 ms at
        // 16 kHz.
        framesWritten += offset / BYTES_PER_FRAME;
        // Position checks also run after each write, not only from track notifications.
        poll();
    }

    /**
     * Waits until the task's last frame has played, firing start and range events as playback
     * moves, then reports play stop.
     */
    private void drain(String endedTask) {
        // The task's last frame is the total written when its end item is handled.
        int endFrame = framesWritten;
        int lastPosition = -1;
        long lastMove = System.currentTimeMillis();
        while (!released && endedTask.equals(taskId)) {
            if (paused) {
                waitWhilePaused();
                // Time spent paused does not count toward the stall limit.
                lastMove = System.currentTimeMillis();
            }
            AudioTrack audioTrack = track;
            if (audioTrack == null) {
                break;
            }
            int position = audioTrack.getPlaybackHeadPosition() + positionOffset;
            poll();
            // Example: with endFrame 32000, a head of 31200 plus an offset of 800 ends the wait.
            if (position >= endFrame) {
                break;
            }
            if (position != lastPosition) {
                lastPosition = position;
                lastMove = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastMove > STALL_TIMEOUT_MS) {
                AudioLog.warn(TAG, "playback stalled at " + position + " of " + endFrame);
                break;
            }
            synchronized (lock) {
                try {
                    // Waits at most 10 ms, or less when a handler message or stop calls notifyAll.
                    lock.wait(DRAIN_POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        synchronized (lock) {
            // A stop during the drain already reported this task as interrupted, so no second stop
            // is sent.
            if (!endedTask.equals(taskId)) {
                return;
            }
            taskId = null;
        }
        // A short task can end before any check saw the head pass its start, so start is reported
        // here if the task wrote any frames.
        if (!notifiedStart && endFrame > taskStartFrame) {
            startTracker.onPlayStart(endedTask);
        }
        // Ranges of this task not yet fired go out now, in order, before play stop; the loop halts
        // at the first event of another task.
        for (PlayEvent event; (event = eventQueue.peek()) != null && endedTask.equals(event.getTaskId());) {
            eventQueue.poll();
            listener.onRangeStart(endedTask, event.getExtras().getInt("rangeStart"), event.getExtras().getInt("rangeEnd"));
        }
        listener.onPlayStop(endedTask, false);
    }

    private void poll() {
        AudioTrack audioTrack = track;
        if (audioTrack != null && taskId != null) {
            playbackListener.onPeriodicNotification(audioTrack);
        }
    }

    private void waitWhilePaused() {
        synchronized (lock) {
            while (paused && !released) {
                try {
                    // No timeout: resume's notifyAll or the interrupt from release ends the wait.
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private AudioTrack ensureTrack() {
        synchronized (lock) {
            if (track == null && !released) {
                // The buffer is the platform minimum or 16000 * 2 / 5 = 6400 bytes (200 ms),
                // whichever is larger.
                int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * BYTES_PER_FRAME / 5);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                // Position callbacks are posted on the event thread, not on the play thread.
                track.setPlaybackPositionUpdateListener(playbackListener, handler);
                track.setPositionNotificationPeriod(NOTIFY_PERIOD_FRAMES);
                track.setVolume(Math.min(gain, AudioTrack.getMaxVolume()));
                // Places the new track's zero head at the frames already counted.
                positionOffset = framesWritten;
                track.play();
            }
            return track;
        }
    }

    public static String getTaskId(AudioPlayer player) {
        return player.taskId;
    }

    public static Handler getHandler(AudioPlayer player) {
        return player.handler;
    }

    public static int getPositionOffset(AudioPlayer player) {
        return player.positionOffset;
    }

    public static boolean hasNotifiedStart(AudioPlayer player) {
        return player.notifiedStart;
    }

    /**
     * True once playback has passed the first frame of the task playing now.
     */
    public static boolean isStartReached(AudioPlayer player, int position) {
        // Example: with taskStartFrame 48000, position 48001 counts as reached and 48000 does not;
        // always false between tasks.
        return player.taskId != null && position > player.taskStartFrame;
    }

    public static Callback getCallback(AudioPlayer player) {
        // Returns the wrapper that sends start once, not the raw listener.
        return player.startTracker;
    }

    public static Queue<PlayEvent> getEventQueue(AudioPlayer player) {
        return player.eventQueue;
    }

    /**
     * Receiver of playback events.
     */
    public interface Callback {
        void onPlayStart(String taskId);

        void onRangeStart(String taskId, int start, int end);

        void onPlayPause(String taskId);

        void onPlayResume(String taskId);

        void onPlayStop(String taskId, boolean interrupted);

        void onError(String taskId, String message);
    }

    /**
     * Passes events on, remembering that the task's start was reported.
     */
    private final class StartTracker implements Callback {
        @Override
        public void onPlayStart(String startedTask) {
            // handle resets notifiedStart when a new task begins.
            if (notifiedStart) {
                return;
            }
            notifiedStart = true;
            listener.onPlayStart(startedTask);
        }

        @Override
        public void onRangeStart(String rangeTask, int start, int end) {
            listener.onRangeStart(rangeTask, start, end);
        }

        @Override
        public void onPlayPause(String pausedTask) {
            listener.onPlayPause(pausedTask);
        }

        @Override
        public void onPlayResume(String resumedTask) {
            listener.onPlayResume(resumedTask);
        }

        @Override
        public void onPlayStop(String stoppedTask, boolean interrupted) {
            listener.onPlayStop(stoppedTask, interrupted);
        }

        @Override
        public void onError(String errorTask, String message) {
            listener.onError(errorTask, message);
        }
    }

    /**
     * Marker messages (what 1) from PlaybackListener wake the drain loop.
     */
    private final class PlayerHandler extends Handler {
        PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }
    }

    /**
     * data is set only for DATA items, and start and end only for RANGE items.
     */
    private static final class Item {
        static final int DATA = 0;

        static final int RANGE = 1;

        static final int END = 2;

        final int kind;

        final String taskId;

        final byte[] data;

        final int start;

        final int end;

        Item(int kind, String taskId, byte[] data, int start, int end) {
            this.kind = kind;
            this.taskId = taskId;
            this.data = data;
            this.start = start;
            this.end = end;
        }
    }
}
