package com.huawei.hms.mlsdk.face.face3d;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class ML3DFaceAnalyzerSetting {
    /**
     * With CLASS retention, the annotation is not visible through runtime reflection, and it does
     * not restrict which values are passed.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface PerformanceType {
    }

    /**
     * Fast detection.
     */
    public static final int TYPE_SPEED = 1;

    /**
     * Precision detection.
     */
    public static final int TYPE_PRECISION = 2;

    /**
     * The fields are final, so a setting used inside an analyzer map key cannot change its hash
     * after insertion.
     */
    public final boolean face3dEnabled;

    @PerformanceType
    public final int performanceType;

    public final boolean isTracingAllowed;

    /**
     * Construction method for a builder.
     *
     * @param performanceType TYPE_SPEED for the speed priority mode, or TYPE_PRECISION for the high-accuracy mode
     * @param face3dEnabled Whether to enable 3D detection: true/false
     * @param isTracingAllowed This can be true (to enable the tracking mode) or false (to disable the tracking mode) based on
     * the application scenario.
     */
    public ML3DFaceAnalyzerSetting(@PerformanceType int performanceType, boolean face3dEnabled, boolean isTracingAllowed) {
        this.performanceType = performanceType;
        this.face3dEnabled = face3dEnabled;
        this.isTracingAllowed = isTracingAllowed;
    }

    /**
     * Construction method for a builder, with 3D detection enabled.
     *
     * @param performanceType TYPE_SPEED for the speed priority mode, or TYPE_PRECISION for the high-accuracy mode
     * @param isTracingAllowed This can be true (to enable the tracking mode) or false (to disable the tracking mode) based on
     * the application scenario.
     */
    public ML3DFaceAnalyzerSetting(@PerformanceType int performanceType, boolean isTracingAllowed) {
        // This delegates with face3dEnabled set to true.
        this(performanceType, true, isTracingAllowed);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ML3DFaceAnalyzerSetting)) {
            return false;
        }
        ML3DFaceAnalyzerSetting otherSetting = (ML3DFaceAnalyzerSetting)obj;
        // All three fields take part in equality, which decides whether two settings share one
        // cached analyzer. Any field added to the class must be added here and in hashCode.
        return this.face3dEnabled == otherSetting.face3dEnabled &&
                this.isTracingAllowed == otherSetting.isTracingAllowed &&
                this.performanceType == otherSetting.performanceType;
    }

    @Override
    public int hashCode() {
        // This must use the same fields as equals so that equal settings land in the same map
        // bucket.
        return Objects.hash(face3dEnabled, isTracingAllowed, performanceType);
    }

    @Override
    public String toString() {
        return com.huawei.hms.mlsdk.internal.client.Objects.toStringHelper(this)
                .attribute("performanceType", performanceType)
                .attribute("face3dEnabled", face3dEnabled)
                .attribute("isTracingAllowed", isTracingAllowed)
                .toString();
    }

    /**
     * Obtain the performance type of the detection.
     *
     * @return int TYPE_SPEED or TYPE_PRECISION
     */
    @PerformanceType
    public int getPerformanceType() {
        return performanceType;
    }

    /**
     * Obtain the mark of whether the tracking is allowed.
     *
     * @return boolean true: Tracking mode; false: Non-tracking mode
     */
    public boolean isTracingAllowed() {
        return isTracingAllowed;
    }

    public static class Factory {
        public boolean face3dEnabled;

        @PerformanceType
        public int performanceType;

        public boolean isTracingAllowed;

        /**
         * Construction method for a builder.
         */
        public Factory() {
            // Defaults are 3D enabled, TYPE_SPEED and tracking off. Factory has no setter for
            // face3dEnabled, so create() yields true unless the public field is assigned directly.
            this.face3dEnabled = true;
            this.performanceType = TYPE_SPEED;
            this.isTracingAllowed = false;
        }


        /**
         * Construct a {@link ML3DFaceAnalyzerSetting}.
         *
         * @return ML3DFaceAnalyzerSetting Return an {@link ML3DFaceAnalyzerSetting} instance with the specified parameters.
         */
        public ML3DFaceAnalyzerSetting create() {
            return new ML3DFaceAnalyzerSetting(this.performanceType, this.face3dEnabled, this.isTracingAllowed);
        }

        /**
         * Set the performance type of the detection.
         *
         * @param performanceType TYPE_SPEED or TYPE_PRECISION
         * @return Factory {@link Factory} instance of the set detection type
         */
        public Factory setPerformanceType(@PerformanceType int performanceType) {
            // No range check is done here. Values other than TYPE_SPEED and TYPE_PRECISION pass
            // through unchanged.
            this.performanceType = performanceType;
            return this;
        }

        /**
         * This can be true (to enable the tracking mode) or false (to disable the tracking mode) based on
         * the application scenario.
         *
         * @param tracingAllowed Specify whether the tracking mode is enabled.
         * @return Factory Return the {@link Factory} instance with the set face detection parameters.
         */
        public Factory setTracingAllowed(boolean tracingAllowed) {
            this.isTracingAllowed = tracingAllowed;
            return this;
        }
    }
}
