/*
 * Declares a work step with no members of its own beyond BaseWork.
 */
package com.huawei.hms.mlsdk.aft.work;

public class FinishWork extends BaseWork {
}
