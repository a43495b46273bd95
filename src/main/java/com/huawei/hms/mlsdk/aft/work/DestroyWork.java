package com.huawei.hms.mlsdk.aft.work;

/**
 * Step that destroys a task; WorkHandler removes its folder, records and blocks.
 */
public class DestroyWork extends BaseWork {
}
