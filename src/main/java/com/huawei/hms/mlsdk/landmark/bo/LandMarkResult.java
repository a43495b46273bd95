package com.huawei.hms.mlsdk.landmark.bo;

import java.util.List;

/**
 * A landmark of the cloud answer: name, score, box corners (top-left, bottom-right) and positions.
 */
public class LandMarkResult {
    private String description;

    private float score;

    private List<Vertex> vertices;

    private List<Location> locations;

    public String getDescription() {
        return description;
    }

    public float getScore() {
        return score;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
