/*
 * Carries the state of a long-audio task: its id, a progress value, the text, the sentence
 * segments and a retry flag.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;

import java.util.List;

public class LongAftResult {
    public String taskId;
    /**
     * A boxed Double, so it is null until set, and callers that unbox it must check for null
     * first.
     */
    public Double process;
    public String text;
    public List<MLRemoteAftResult.Segment> sentences;
    /**
     * A primitive, so it reads false when never set.
     */
    public boolean retryFlag;

    public Double getProcess() {
        return process;
    }

    public List<MLRemoteAftResult.Segment> getSentences() {
        return sentences;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public boolean isRetryFlag() {
        return retryFlag;
    }

    public void setProcess(Double process) {
        this.process = process;
    }

    public void setRetryFlag(boolean retryFlag) {
        this.retryFlag = retryFlag;
    }

    public void setSentences(List<MLRemoteAftResult.Segment> sentences) {
        this.sentences = sentences;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
