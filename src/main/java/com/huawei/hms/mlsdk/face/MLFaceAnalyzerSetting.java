/*
 * Holds the face analyzer's options as an immutable value built through Factory, whose defaults
 * fill any option not set. withPerformanceType rebuilds a copy through a fresh Factory. equals and
 * hashCode cover all eight fields, so two settings with the same options compare equal and hash
 * alike.
 */
package com.huawei.hms.mlsdk.face;

import com.huawei.hms.mlsdk.internal.client.Objects;

/**
 * Options of the face analyzer: which features, key points and shapes to find, the speed or
 * precision mode, pose, tracking and the size limits of the faces.
 */
public class MLFaceAnalyzerSetting {
    /**
     * The constants are grouped per option, and values repeat across groups (TYPE_FEATURES and
     * TYPE_SPEED are both 1), so a value has meaning only for the field it is passed to.
     */
    public static final int TYPE_FEATURES = 1;

    public static final int TYPE_UNSUPPORT_FEATURES = 2;

    public static final int TYPE_UNSUPPORT_KEYPOINTS = 0;

    public static final int TYPE_UNSUPPORT_SHAPES = 3;

    public static final int TYPE_SPEED = 1;

    public static final int TYPE_PRECISION = 2;

    private final int keyPointType;

    private final int shapeType;

    private final int featureType;

    private final int performanceType;

    private final boolean poseDisabled;

    private final boolean tracingAllowed;

    private final boolean maxSizeFaceOnly;

    private final float minFaceProportion;

    /**
     * The fields are copied out of the factory, so changing the factory after create leaves this
     * setting unchanged.
     */
    private MLFaceAnalyzerSetting(Factory factory) {
        keyPointType = factory.keyPointType;
        shapeType = factory.shapeType;
        featureType = factory.featureType;
        performanceType = factory.performanceType;
        poseDisabled = factory.poseDisabled;
        tracingAllowed = factory.tracingAllowed;
        maxSizeFaceOnly = factory.maxSizeFaceOnly;
        minFaceProportion = factory.minFaceProportion;
    }

    public int getKeyPointType() {
        return keyPointType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getFeatureType() {
        return featureType;
    }

    public int getPerformanceType() {
        return performanceType;
    }

    public boolean isPoseDisabled() {
        return poseDisabled;
    }

    public boolean isTracingAllowed() {
        return tracingAllowed;
    }

    public boolean isMaxSizeFaceOnly() {
        return maxSizeFaceOnly;
    }

    public float getMinFaceProportion() {
        return minFaceProportion;
    }

    /**
     * The same setting with another performance type.
     */
    public MLFaceAnalyzerSetting withPerformanceType(int type) {
        // Every field is copied by name, so a new option must be added here as well as to the
        // constructor, equals and hashCode, or copies and comparisons would drop it.
        return new Factory().setKeyPointType(keyPointType).setShapeType(shapeType).setFeatureType(featureType)
            .setPerformanceType(type).setPoseDisabled(poseDisabled).setTracingAllowed(tracingAllowed)
            .setMaxSizeFaceOnly(maxSizeFaceOnly).setMinFaceProportion(minFaceProportion).create();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MLFaceAnalyzerSetting)) {
            return false;
        }
        MLFaceAnalyzerSetting other = (MLFaceAnalyzerSetting) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
        // matches how hashCode hashes the boxed float.
        return keyPointType == other.keyPointType && shapeType == other.shapeType && featureType == other.featureType
            && performanceType == other.performanceType && poseDisabled == other.poseDisabled
            && tracingAllowed == other.tracingAllowed && maxSizeFaceOnly == other.maxSizeFaceOnly
            && Float.compare(minFaceProportion, other.minFaceProportion) == 0;
    }

    @Override
    public int hashCode() {
        // The arguments are boxed and hashed in this order, so equal settings give equal hashes.
        return Objects.hashCode(keyPointType, shapeType, featureType, performanceType, poseDisabled, tracingAllowed,
            maxSizeFaceOnly, minFaceProportion);
    }

    /**
     * Builder of MLFaceAnalyzerSetting; by default no key points, no shapes, all features, speed
     * mode, pose on, no tracking, all faces of at least a tenth of the image.
     */
    public static class Factory {
        private int keyPointType = TYPE_UNSUPPORT_KEYPOINTS;

        private int shapeType = TYPE_UNSUPPORT_SHAPES;

        private int featureType = TYPE_FEATURES;

        private int performanceType = TYPE_SPEED;

        private boolean poseDisabled;

        private boolean tracingAllowed;

        private boolean maxSizeFaceOnly;

        private float minFaceProportion = 0.1f;

        /**
         * Setters store their argument without checking it against the constants, and each returns
         * this so that calls can chain.
         */
        public Factory setKeyPointType(int keyPointType) {
            this.keyPointType = keyPointType;
            return this;
        }

        public Factory setShapeType(int shapeType) {
            this.shapeType = shapeType;
            return this;
        }

        public Factory setFeatureType(int featureType) {
            this.featureType = featureType;
            return this;
        }

        public Factory setPerformanceType(int performanceType) {
            this.performanceType = performanceType;
            return this;
        }

        public Factory setPoseDisabled(boolean poseDisabled) {
            this.poseDisabled = poseDisabled;
            return this;
        }

        public Factory setTracingAllowed(boolean tracingAllowed) {
            this.tracingAllowed = tracingAllowed;
            return this;
        }

        public Factory setMaxSizeFaceOnly(boolean maxSizeFaceOnly) {
            this.maxSizeFaceOnly = maxSizeFaceOnly;
            return this;
        }

        /**
         * Any float is accepted here, including values outside 0 to 1.
         */
        public Factory setMinFaceProportion(float minFaceProportion) {
            this.minFaceProportion = minFaceProportion;
            return this;
        }

        /**
         * Each call returns a new setting, so one factory can produce several settings as its
         * fields change.
         */
        public MLFaceAnalyzerSetting create() {
            return new MLFaceAnalyzerSetting(this);
        }
    }
}
