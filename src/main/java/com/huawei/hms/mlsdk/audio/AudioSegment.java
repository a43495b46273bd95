/*
 * Immutable value built through Builder: the constructor copies every builder field and replaces
 * null audio with an empty array, so getAudioData never returns null. A builder starts with
 * TYPE_PCM, sequence 0 and all three flags false. copyFrom followed by setters makes a changed
 * copy of an existing segment.
 */
package com.huawei.hms.mlsdk.audio;

/**
 * A piece of audio of one synthesis task: its bytes and their type (TYPE_PCM for 16 kHz mono
 * 16-bit samples, any other type is compressed audio for AudioDecoder), the text range it speaks
 * and its sequence number. finished, failed and cancelled segments carry no audio.
 */
public class AudioSegment {
    public static final int TYPE_PCM = 2;

    private final String taskId;

    private final byte[] audioData;

    private final int type;

    private final int rangeStart;

    private final int rangeEnd;

    private final int sequence;

    private final boolean finished;

    private final boolean failed;

    private final boolean cancelled;

    private AudioSegment(Builder builder) {
        taskId = builder.taskId;
        // A segment built without setData, such as a finish marker, gets a zero-length array.
        audioData = builder.audioData == null ? new byte[0] : builder.audioData;
        type = builder.type;
        rangeStart = builder.rangeStart;
        rangeEnd = builder.rangeEnd;
        sequence = builder.sequence;
        finished = builder.finished;
        failed = builder.failed;
        cancelled = builder.cancelled;
    }

    public String getTaskId() {
        return taskId;
    }

    public byte[] getAudioData() {
        return audioData;
    }

    public int getType() {
        return type;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Builder of AudioSegment.
     */
    public static class Builder {
        private String taskId;

        private byte[] audioData;

        private int type = TYPE_PCM;

        private int rangeStart;

        private int rangeEnd;

        private int sequence;

        private boolean finished;

        /**
         * failed and cancelled have no setters, so they are carried over only from an existing
         * segment through copyFrom.
         */
        private boolean failed;

        private boolean cancelled;

        /**
         * Copies the audio array reference, not its bytes, so the copy and the source share the
         * same audio.
         */
        public Builder copyFrom(AudioSegment segment) {
            taskId = segment.taskId;
            audioData = segment.audioData;
            type = segment.type;
            rangeStart = segment.rangeStart;
            rangeEnd = segment.rangeEnd;
            sequence = segment.sequence;
            finished = segment.finished;
            failed = segment.failed;
            cancelled = segment.cancelled;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setData(byte[] audioData) {
            this.audioData = audioData;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Both bounds are stored as given; nothing checks that start is at most end.
         */
        public Builder setRange(int rangeStart, int rangeEnd) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            return this;
        }

        public Builder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public Builder setFinished(boolean finished) {
            this.finished = finished;
            return this;
        }

        /**
         * Each call makes a new segment from the builder's current fields, so one builder can
         * produce several segments.
         */
        public AudioSegment build() {
            return new AudioSegment(this);
        }
    }
}
