/*
 * Holds the immutable segmentation options (analyzer type, exact flag, scene) built through the
 * nested Factory, with value equality so settings can serve as part of a cache key.
 */
package com.huawei.hms.mlsdk.imgseg;

import java.util.Arrays;

public class MLImageSegmentationSetting {

    public static final int BODY_SEG = 0;

    public static final int IMAGE_SEG = 1;

    public static final int HAIR_SEG = 2;

    public final int analyzerType;

    public final boolean isExact;

    public final int scene;

    private MLImageSegmentationSetting(int type, boolean isExact, int scene) {
        this.analyzerType = type;
        this.isExact = isExact;
        this.scene = scene;
    }

    public int getAnalyzerType() {
        return analyzerType;
    }

    public static class Factory {

        /**
         * Defaults when a setter is not called: exact mode on, analyzer type 0 (BODY_SEG) and
         * scene 0.
         */
        public boolean isExact = true;

        public int analyzerType = 0;

        public int scene = 0;

        public Factory() {
        }

        public Factory setExact(boolean exact) {
            isExact = exact;
            return this;
        }

        /**
         * Any int is accepted; it is not checked against the three type constants.
         */
        public Factory setAnalyzerType(int type) {
            analyzerType = type;
            return this;
        }

        public Factory setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType, isExact, scene);
        }

    }

    public int getScene() {
        return scene;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MLImageSegmentationSetting)) {
            return false;
        }
        MLImageSegmentationSetting other = (MLImageSegmentationSetting) obj;
        // All three fields must match, e.g. BODY_SEG exact scene 0 differs from BODY_SEG non-exact
        // scene 0.
        return other.analyzerType == analyzerType && other.isExact == isExact && other.scene == scene;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal settings get equal hash codes.
        return Arrays.hashCode(new Object[] {analyzerType, isExact, scene});
    }

    public boolean isExact() {
        return isExact;
    }

}
