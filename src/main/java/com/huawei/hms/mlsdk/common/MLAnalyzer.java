package com.huawei.hms.mlsdk.common;

import android.util.SparseArray;

import java.io.IOException;

/**
 * Base of the analyzers. A camera pipeline (LensEngine) hands each frame to obtainPicture, which
 * analyzes it and passes the result to the transactor set by the app.
 */
public abstract class MLAnalyzer<T> {
    private MLTransactor<T> transactor;

    public abstract SparseArray<T> analyseFrame(MLFrame frame);

    public boolean isAvailable() {
        return true;
    }

    public void stop() throws IOException {
    }

    public void destroy() {
        synchronized (this) {
            if (transactor != null) {
                transactor.destroy();
                transactor = null;
            }
        }
    }

    public void setTransactor(MLTransactor<T> transactor) {
        synchronized (this) {
            this.transactor = transactor;
        }
    }

    /**
     * Analyzes a frame of the camera pipeline and hands the result to the transactor.
     */
    public final void obtainPicture(MLFrame frame) {
        SparseArray<T> analyseList = analyseFrame(frame);
        synchronized (this) {
            if (transactor != null) {
                transactor.transactResult(new Result<>(analyseList, frame.acquireProperty(), isAvailable()));
            }
        }
    }

    /**
     * Receives the results of the frames of a camera pipeline.
     */
    public interface MLTransactor<T> {
        void transactResult(Result<T> result);

        void destroy();
    }

    /**
     * The result of one frame, with the frame's properties.
     */
    public static class Result<T> {
        private final SparseArray<T> analyseList;

        private final MLFrame.Property frameProperty;

        private final boolean isAnalyzerAvaliable;

        public Result(SparseArray<T> analyseList, MLFrame.Property frameProperty, boolean isAnalyzerAvaliable) {
            this.analyseList = analyseList;
            this.frameProperty = frameProperty;
            this.isAnalyzerAvaliable = isAnalyzerAvaliable;
        }

        public SparseArray<T> getAnalyseList() {
            return analyseList;
        }

        public MLFrame.Property getFrameProperty() {
            return frameProperty;
        }

        public boolean isAnalyzerAvaliable() {
            return isAnalyzerAvaliable;
        }
    }
}
