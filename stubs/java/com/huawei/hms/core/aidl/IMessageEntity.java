package com.huawei.hms.core.aidl;

/**
 * Stands in for the HMS core SDK's IMessageEntity: marks a request or response sent to the
 * platform service, whose fields marked Packed are carried.
 */
public interface IMessageEntity {
}
