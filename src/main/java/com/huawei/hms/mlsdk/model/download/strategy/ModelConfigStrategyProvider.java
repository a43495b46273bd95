package com.huawei.hms.mlsdk.model.download.strategy;

import com.huawei.hms.mlsdk.model.download.MLRemoteModel;

/**
 * Picks the configuration strategy of a model: the one the model names.
 */
public class ModelConfigStrategyProvider {
    public ModelConfigManagerStrategy getStrategy(MLRemoteModel model) {
        return model.getConfigStrategy();
    }
}
