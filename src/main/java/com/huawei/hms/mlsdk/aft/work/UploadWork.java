package com.huawei.hms.mlsdk.aft.work;

/**
 * Adds nothing of its own; all behavior comes from TaskFileCleaner.
 */
public class UploadWork extends TaskFileCleaner {
}
