package com.huawei.hms.videoeditor.sdk.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Records the microphone as 44.1 kHz stereo 16-bit PCM, the format of the recorder's audio
 * track, and hands every block read to a listener on its own thread.
 */
public class AudioHelper {
    public static final String TAG = "AudioHelper";

    public static final int SAMPLE_RATE = 44100;

    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;

    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Bytes per block: 4096 bytes are 23.2 ms of 44.1 kHz stereo 16-bit audio.
     */
    public static final int READ_SIZE = 4096;

    private AudioRecord mAudioRecord;

    private Thread mRecordThread;

    private volatile boolean mRecording = false;

    public void createAudio() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // A whole number of 4-byte stereo frames, and room for a few blocks.
        int bufferSize = (Math.max(minBufferSize, READ_SIZE * 4) + 3) / 4 * 4;
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT,
                bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            SmartLog.e(TAG, "createAudio failed: " + e.getMessage());
            mAudioRecord = null;
        }
    }

    /**
     * Starts recording; blocks read from the microphone go to the listener until stopRecord.
     */
    public synchronized void startRecord(final RecordStreamListener listener) {
        if (mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            SmartLog.e(TAG, "startRecord: audio record not initialized");
            return;
        }
        if (mRecording) {
            return;
        }
        mAudioRecord.startRecording();
        mRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[READ_SIZE];
                while (mRecording) {
                    int read = mAudioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        SmartLog.e(TAG, "read error " + read);
                        break;
                    }
                    if (read > 0 && listener != null) {
                        byte[] block = new byte[read];
                        System.arraycopy(buffer, 0, block, 0, read);
                        listener.recordOfByte(block, 0, read);
                    }
                }
            }
        }, "AudioHelper");
        mRecordThread.start();
    }

    public synchronized void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            mRecordThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            mAudioRecord.stop();
        } catch (IllegalStateException e) {
            SmartLog.e(TAG, "stop failed: " + e.getMessage());
        }
    }

    public synchronized void release() {
        stopRecord();
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    /**
     * Receives the recorded PCM.
     */
    public interface RecordStreamListener {
        void recordOfByte(byte[] audiodata, int offset, int length);
    }
}
