package com.huawei.hvi.ability.util.analyze;

/**
 * Wraps a DelayAnalyzer that may be null, so callers record points without checks.
 */
public final class SafeDelayAnalyzerWrapper {
    private final DelayAnalyzer analyzer;

    private SafeDelayAnalyzerWrapper(DelayAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    public static SafeDelayAnalyzerWrapper from(DelayAnalyzer analyzer) {
        return new SafeDelayAnalyzerWrapper(analyzer);
    }

    public void recordPoint(String pointName) {
        if (analyzer != null) {
            analyzer.recordPoint(pointName);
        }
    }
}
