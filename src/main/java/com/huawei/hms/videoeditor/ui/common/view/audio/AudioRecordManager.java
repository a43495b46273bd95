/*
 * Records the microphone on a background thread into a timestamped WAV file. startRecord builds
 * the recorder and starts the thread. record streams PCM behind a reserved header and fills that
 * header in once the length is known. Results reach the listener through a main-thread handler.
 * stopRecord and destroyRecord only clear the flag, which the loop checks between reads. Set the
 * save path, maximum duration and listener before startRecord.
 */
package com.huawei.hms.videoeditor.ui.common.view.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16-bit mono PCM into a WAV file in the save folder, for at most the maximum
 * duration; the listener hears the start, the level and the finished file (on the main thread).
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";

    /**
     * 44100 two-byte mono samples per second give 88200 bytes per second, the rate used for both
     * the size limit and the reported length.
     */
    private static final int SAMPLE_RATE = 44100;

    private static final int WAV_HEADER_SIZE = 44;

    @SuppressLint("StaticFieldLeak")
    private static AudioRecordManager instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mSavePath;

    private int mMaxVoiceDuration = 60;

    private IAudioRecordListener mListener;

    private volatile boolean mRecording;

    private volatile Thread mRecordThread;

    private AudioRecordManager() {
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setAudioSavePath(String savePath) {
        mSavePath = savePath;
    }

    /**
     * Longest recording in seconds.
     */
    public void setMaxVoiceDuration(int maxVoiceDuration) {
        mMaxVoiceDuration = maxVoiceDuration;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    @SuppressLint("MissingPermission")
    public synchronized void startRecord() {
        if (mRecording) {
            return;
        }
        // Uses at least 4096 bytes even when the device minimum is smaller or the minimum query
        // returns an error code.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        File file = new File(mSavePath, "record_" + System.currentTimeMillis() + ".wav");
        mRecording = true;
        if (mListener != null) {
            mListener.onStartRecord();
            mListener.setRecordingTipView();
        }
        mRecordThread = new Thread(() -> record(record, file, bufferSize), "AudioRecordThread");
        mRecordThread.start();
    }

    public void stopRecord() {
        mRecording = false;
    }

    public void destroyRecord() {
        mRecording = false;
        mListener = null;
    }

    private void record(AudioRecord record, File file, int bufferSize) {
        // At the default 60 seconds the limit is 60 × 44100 × 2 = 5,292,000 bytes of sample data.
        long maxBytes = (long) mMaxVoiceDuration * SAMPLE_RATE * 2;
        long dataBytes = 0;
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            // Reserves 44 zero bytes for the header, whose size fields are unknown until recording
            // ends.
            out.write(new byte[WAV_HEADER_SIZE]);
            record.startRecording();
            // The loop also ends once a later startRecord has replaced mRecordThread, so only the
            // newest thread keeps writing.
            while (mRecording && mRecordThread == Thread.currentThread() && dataBytes < maxBytes) {
                int read = record.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                out.write(buffer, 0, read);
                dataBytes += read;
                postLevel(buffer, read);
            }
            out.seek(0);
            out.write(wavHeader(dataBytes));
        } catch (IOException | IllegalStateException e) {
            SmartLog.e(TAG, "record: " + e.getMessage());
        } finally {
            synchronized (this) {
                // Only the thread that still owns the recording clears the flag, so a replaced
                // thread does not stop the newer recording.
                if (mRecordThread == Thread.currentThread()) {
                    mRecording = false;
                }
            }
            record.release();
        }
        // Length comes from the byte count: 441000 bytes / 88200 bytes per second gives 5000 ms.
        int millis = (int) (dataBytes * 1000 / (SAMPLE_RATE * 2L));
        // Runs on the main thread and is skipped if destroyRecord has cleared the listener in the
        // meantime.
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onFinish(Uri.fromFile(file), millis);
                mListener.destroyTipView();
            }
        });
    }

    private void postLevel(byte[] buffer, int length) {
        long sum = 0;
        // Decodes little-endian 16-bit samples: the low byte is masked to stay unsigned and the
        // high byte keeps its sign. An odd trailing byte is ignored.
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = Math.sqrt(sum / Math.max(1.0, length / 2.0));
        // Level is 20·log10 of the RMS sample value, so RMS 1000 gives 60, and an RMS of 1 or less
        // reports 0.
        int db = rms > 1 ? (int) (20 * Math.log10(rms)) : 0;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onAudioDBChanged(db);
            }
        });
    }

    private static byte[] wavHeader(long dataBytes) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[WAV_HEADER_SIZE];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        // The RIFF size is the data length plus the 36 header bytes that follow this field.
        putInt(h, 4, (int) (dataBytes + 36));
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        putInt(h, 16, 16);
        // Audio format 1 (PCM) at byte 20 and one channel at byte 22; their high bytes stay zero.
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        h[32] = 2;
        h[34] = 16;
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void putInt(byte[] b, int off, int value) {
        // Writes the int little-endian, low byte first, as the WAV header requires.
        b[off] = (byte) value;
        b[off + 1] = (byte) (value >> 8);
        b[off + 2] = (byte) (value >> 16);
        b[off + 3] = (byte) (value >> 24);
    }
}
