package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * asyc detect product list of what objects in given image
 *
 */
public class AnalyseFrameTask implements Callable<List<MLProductVisionSearch>> {
    public final MLRemoteProductVisionSearchAnalyzer analyzer;

    public final MLFrame frame;

    /**
     * asyc detect constructor
     *
     * @param analyzer remote analyzer
     * @param frame image
     */
    public AnalyseFrameTask(MLRemoteProductVisionSearchAnalyzer analyzer, MLFrame frame) {
        this.analyzer = analyzer;
        this.frame = frame;
    }

    @Override
    public List<MLProductVisionSearch> call() throws Exception {
        // Runs the analyzer's synchronous search on the task's thread. Any exception, including
        // MLException, propagates out of call.
        return MLRemoteProductVisionSearchAnalyzer.analyseFrameOf(analyzer, frame);
    }
}
