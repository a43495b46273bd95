package com.huawei.hms.videoeditor.sdk.store.file.bean.template;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The relay.json of a relay template: the number of rounds (maxNum), the round now due (order),
 * the slots each round fills (elements), the material ids uploaded per round (videoId) and the
 * users who took part (players).
 */
@KeepOriginal
public class HVEDataTemplateRelaysProperty {
    public int order;

    public int maxNum;

    public List<List<Integer>> elements;

    public Map<Integer, List<String>> videoId;

    public LinkedList<String> players;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public List<List<Integer>> getElements() {
        return elements;
    }

    public void setElements(List<List<Integer>> elements) {
        this.elements = elements;
    }

    public Map<Integer, List<String>> getVideoId() {
        return videoId;
    }

    public void setVideoId(Map<Integer, List<String>> videoId) {
        this.videoId = videoId;
    }

    public LinkedList<String> getPlayers() {
        return players;
    }

    public void setPlayers(LinkedList<String> players) {
        this.players = players;
    }

    @Override
    public String toString() {
        return "HVEDataTemplateRelaysProperty{order=" + order + ", maxNum=" + maxNum + ", elements=" + elements
            + ", videoId=" + videoId + ", players=" + players + '}';
    }
}
