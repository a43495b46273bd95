/*
 * Mutable holder for a transcription result: task ID, text, a completion flag, and three lists of
 * timed Segment entries for segments, words and sentences. The shorter constructors chain into the
 * four-argument one. Words and sentences are set only through their setters.
 */
package com.huawei.hms.mlsdk.aft.cloud;

import java.util.List;

public class MLRemoteAftResult {
    public String taskId;

    public String text;

    /**
     * False unless set through setComplete or the three- or four-argument constructors.
     */
    public boolean isComplete;

    public List<Segment> segments;

    public List<Segment> words;

    public List<Segment> sentences;

    public MLRemoteAftResult() {
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public List<Segment> getSentences() {
        return sentences;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public List<Segment> getWords() {
        return words;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public void setSentences(List<Segment> sentences) {
        this.sentences = sentences;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWords(List<Segment> words) {
        this.words = words;
    }

    /**
     * Leaves taskId and segments null and isComplete false.
     */
    public MLRemoteAftResult(String text) {
        this(null, text, false);
    }


    public MLRemoteAftResult(String taskId, String text, boolean isComplete) {
        this(taskId, text, isComplete, null);
    }


    public MLRemoteAftResult(String taskId, String text, boolean isComplete, List<Segment> segments) {
        this.taskId = taskId;
        this.text = text;
        this.isComplete = isComplete;
        this.segments = segments;
    }

    /**
     * A piece of text with start and end times; no check ensures endTime is not before startTime.
     */
    public static class Segment {
        public int startTime;

        public int endTime;

        public String text;

        public Segment() {
        }

        public int getEndTime() {
            return endTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public String getText() {
            return text;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Segment(int startTime, int endTime, String text) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.text = text;
        }
    }
}
