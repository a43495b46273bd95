package com.huawei.hms.mlsdk.audio;

/**
 * Marks the TTS wire beans, which convert themselves to and from org.json objects.
 */
public interface TtsSerializable {
}
