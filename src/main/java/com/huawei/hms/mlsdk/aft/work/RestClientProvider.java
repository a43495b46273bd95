package com.huawei.hms.mlsdk.aft.work;

/**
 * Source of the REST clients of the transcription service.
 */
public interface RestClientProvider {
}
