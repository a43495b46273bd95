/*
 * Holds the outcome of a short transcription: the text, a score, and two separate lists of
 * MLRemoteAftResult.Segment, one for words and one for sentences.
 */
package com.huawei.hms.mlsdk.aft.cloud.bo;

import com.huawei.hms.mlsdk.aft.cloud.MLRemoteAftResult;

import java.util.List;

public class ShortAftResult {
    public String text;
    /**
     * A boxed Double, so it is null when never set and must be checked before unboxing.
     */
    public Double score;
    public List<MLRemoteAftResult.Segment> words;
    public List<MLRemoteAftResult.Segment> sentences;

    public Double getScore() {
        return score;
    }

    public List<MLRemoteAftResult.Segment> getSentences() {
        return sentences;
    }

    public String getText() {
        return text;
    }

    public List<MLRemoteAftResult.Segment> getWords() {
        return words;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setSentences(List<MLRemoteAftResult.Segment> sentences) {
        this.sentences = sentences;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWords(List<MLRemoteAftResult.Segment> words) {
        this.words = words;
    }
}
