package com.huawei.hms.mlsdk.aft.work;

/**
 * Adds nothing of its own; all behavior comes from BaseWork.
 */
public class QueryWork extends BaseWork {
}
