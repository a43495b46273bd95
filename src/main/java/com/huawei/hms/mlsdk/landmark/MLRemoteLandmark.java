package com.huawei.hms.mlsdk.landmark;

import android.graphics.Rect;

import com.huawei.hms.mlsdk.common.MLCoordinate;

import java.util.List;

/**
 * Landmark detection results on cloud
 *
 */

public class MLRemoteLandmark {
    public Rect border;
    public String landmark;
    /**
     * Defaults to empty, and handleResult also sets it to empty.
     */
    public String landmarkId = "";
    public List<MLCoordinate> positionInfos;
    public float possibility;

    public MLRemoteLandmark() {
    }

    public MLRemoteLandmark(String landmark, float possibility, Rect rect, String landmarkId, List<MLCoordinate> positionInfos) {
        this.border = rect;
        this.landmark = landmark;
        this.landmarkId = landmarkId;
        this.positionInfos = positionInfos;
        // Clamps to [0, 1]: -0.2 becomes 0.0, 1.3 becomes 1.0, and -0.0 becomes 0.0. Float.compare
        // ranks NaN above 1, so NaN becomes 1.0.
        this.possibility = Float.compare(possibility, 0.0f) >= 0 ? Float.compare(possibility, 1.0f) > 0 ? 1.0f : possibility : 0.0f;
    }

    public Rect getBorder() {
        return border;
    }

    public String getLandmark() {
        return landmark;
    }

    /**
     * This identity of the landmark from cloud detection result is empty.
     */
    public String getLandmarkIdentity() {
        return landmarkId;
    }

    /**
     * A list of longitudes and latitudes of the identified landmark in the image.
     */
    public List<MLCoordinate> getPositionInfos() {
        return positionInfos;
    }

    public float getPossibility() {
        return possibility;
    }

    /**
     * The bounding box for the landmark.
     */
    public void setBorder(Rect border) {
        this.border = border;
    }

    /**
     * The landmark detection result.
     */
    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    /**
     * The landmark identify from cloud detection result.
     */
    public void setLandmarkId(String landmarkId) {
        this.landmarkId = landmarkId;
    }

    /**
     * longitudes and latitudes of the identified landmark in the image.
     */
    public void setPositionInfos(List<MLCoordinate> positionInfos) {
        this.positionInfos = positionInfos;
    }

    /**
     * The possibility of the landmark.
     */
    public void setPossibility(float possibility) {
        // Stores the value as given, without the constructor's clamping. handleResult sets scores
        // through this setter.
        this.possibility = possibility;
    }
}
