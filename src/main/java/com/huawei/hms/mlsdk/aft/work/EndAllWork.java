package com.huawei.hms.mlsdk.aft.work;

/**
 * Step that asks whether all blocks of a task arrived; WorkHandler runs the check.
 */
public class EndAllWork extends BaseWork {
}
